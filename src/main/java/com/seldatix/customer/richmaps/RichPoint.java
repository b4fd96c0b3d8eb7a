package com.seldatix.customer.richmaps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point of a RichShape with its own color. A null color means the shape's stroke color.
 */
public class RichPoint {

    private LatLng position;
    private Integer color;

    public RichPoint(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public Integer getColor() {
        return color;
    }

    public RichPoint color(Integer color) {
        this.color = color;
        return this;
    }
}
