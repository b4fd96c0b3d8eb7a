/*
 * Models one step of a directions route: its distance and duration elements, start and end
 * locations, and the encoded polyline string. The constructor reads these from the step JSON, and
 * getPoiLines decodes the polyline only when asked, keeping the result for getDecoded.
 */
package com.seldatix.sdk.common.model.googlelocation;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.common.model.place.APlaceLatLong;

import java.util.List;

import org.json.JSONObject;

public class AStep extends JsonObj {

    /**
     * Null until getPoiLines is first called; getDecoded only returns this cached list.
     */
    private List<LatLng> decoded;

    private GoogleElement aDistance;
    private GoogleElement aDuration;

    private APlaceLatLong aStartLocation;
    private APlaceLatLong aEndLocation;

    private String encodedData;



    public AStep(JSONObject json) {
        super(json);
        if(isEmpty)
            return;

        // The polyline object is read last, so if it is missing the exception leaves encodedData
        // null, while the distance, duration and locations set before it are kept.
        try {
            JSONObject aPOIDetails = json.optJSONObject("polyline");

            aDistance = new GoogleElement(json.optJSONObject("distance"));
            aDuration = new GoogleElement(json.optJSONObject("duration"));

            aStartLocation = new APlaceLatLong(json.optJSONObject("start_location"));
            aEndLocation = new APlaceLatLong(json.optJSONObject("end_location"));


            encodedData = aPOIDetails.optString("points");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getEncodedData() {
        return encodedData;
    }

    public List<LatLng> getPoiLines()
    {
        // A null encoded string is decoded as empty, which gives an empty list instead of handing
        // null to the decoder; each call decodes again and replaces the cache.
        decoded = PolyUtil.decode(encodedData == null ? "" : encodedData);
        return decoded;
    }

    public GoogleElement getDistance() {
        return aDistance;
    }

    public GoogleElement getDuration() {
        return aDuration;
    }

    public APlaceLatLong getStartLocation() {
        return aStartLocation;
    }

    public APlaceLatLong getEndLocation() {
        return aEndLocation;
    }

    public List<LatLng> getDecoded() {
        return decoded;
    }
}
