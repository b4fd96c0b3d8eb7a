/*
 * Holds the message, status and success strings of a JSON response. The constructor reads them,
 * and toJson adds them back onto whatever the JsonObj base produces.
 */
package com.seldatix.sdk.common.model;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ABasicMessageCode extends JsonObj {

    private String message;
    private String status;
    private String success;


    public ABasicMessageCode(JSONObject jsonObject) {
        super(jsonObject);

        // isEmpty is set by the JsonObj constructor; when it is true, all three fields stay null.
        if (!isEmpty) {
            message = AJSONObject.optString(jsonObject, "message");
            status = AJSONObject.optString(jsonObject, "status");
            success = AJSONObject.optString(jsonObject, "success");


        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // putOpt skips null values, so fields that were never read or set are left out of the
            // output rather than written as null.
            jsonObject.putOpt("message", message);
            jsonObject.putOpt("status", status);
            jsonObject.putOpt("success", success);

        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage()+" at ABasicMessageCode toJson Module!!");
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
