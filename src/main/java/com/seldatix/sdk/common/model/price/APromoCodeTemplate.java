/*
 * Unpacks a promo-code response envelope: its data object becomes an APromoCode, kept beside the
 * status, message and success fields.
 */
package com.seldatix.sdk.common.model.price;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class APromoCodeTemplate extends JsonObj {

    private APromoCode aPromoCode;
    /**
     * For empty input these keep their defaults: status 0, success false, and message and
     * aPromoCode null.
     */
    private int status;
    private String message;
    private boolean success;

    public APromoCodeTemplate(JSONObject jsonObject){
        super(jsonObject);
        if(!isEmpty){
            aPromoCode = new APromoCode(AJSONObject.optJSONObject(jsonObject, "data"));
            // Status and success are typed as int and boolean here, while the rating envelope
            // keeps the same keys as strings.
            status = AJSONObject.optInt(jsonObject, "status");
            message = AJSONObject.optString(jsonObject, "message");
            success = AJSONObject.optBoolean(jsonObject, "success");
        }
    }

    public APromoCode getaPromoCode() {
        return aPromoCode;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
