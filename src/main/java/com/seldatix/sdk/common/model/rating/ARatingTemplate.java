/*
 * Unpacks a rating response envelope, turning its data object into an ABooking and keeping
 * message, status and success as text.
 */
package com.seldatix.sdk.common.model.rating;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.common.model.booking.ABooking;

import org.json.JSONObject;

public class  ARatingTemplate extends JsonObj {
    /**
     * Public as well as returned by getaBooking, so callers can replace it directly; it stays null
     * for empty input.
     */
    public ABooking aBooking;
    private String message;
    private String status;
    private String success;

    public ARatingTemplate(JSONObject jsonObject){
        super(jsonObject);
        if(!isEmpty){
            aBooking = new ABooking(AJSONObject.optJSONObject(jsonObject, "data"));
            message = AJSONObject.optString(jsonObject,"message");
            status = AJSONObject.optString(jsonObject,"status");
            // Kept as a string, so callers compare text such as true rather than testing a
            // boolean.
            success = AJSONObject.optString(jsonObject, "success");
        }
    }

    public ABooking getaBooking() {
        return aBooking;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getSuccess() {
        return success;
    }
}
