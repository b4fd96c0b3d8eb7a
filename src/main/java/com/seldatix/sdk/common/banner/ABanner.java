/*
 * Mutable pair of a banner URL and its display time, both kept as strings exactly as given;
 * nothing parses or checks either value.
 */
package com.seldatix.sdk.common.banner;

public class ABanner {

    String url;
    String displayTime;

    public ABanner(String url, String displayTime) {
        this.url = url;
        this.displayTime = displayTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }
}
