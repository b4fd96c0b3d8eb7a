package com.seldatix.customer.common.models;

/**
 * One time slot, such as "08:30", and whether it is the highlighted one.
 */
public class TimeSlotModel {

    private String time;
    private boolean selected;

    public TimeSlotModel(String time, boolean selected) {
        this.time = time;
        this.selected = selected;
    }

    public String getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
