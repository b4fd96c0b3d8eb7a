/*
 * One spinner entry, holding the value, label and target text and the is_price flag. The
 * constructor reads these four keys and toJson writes the same four keys back, so converting an
 * entry and parsing it again keeps the values.
 */
package com.seldatix.sdk.common.model.spinwin;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ASpinnerData extends JsonObj {

    private String value, label, target;
    private boolean isPrice;

    public ASpinnerData(JSONObject obj) {
        super(obj);

        if (!isEmpty) {
            value = AJSONObject.optString(obj, "value");
            label = AJSONObject.optString(obj, "label");
            target = AJSONObject.optString(obj, "target");
            isPrice = AJSONObject.optBoolean(obj, "is_price");

        }
    }


    /**
     * convert object to json.
     *
     * @return {@link JSONObject}
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {

            object.putOpt("value", value);
            object.putOpt("label", label);
            object.putOpt("target", target);
            // The boolean is always written, whereas putOpt leaves out any of the three strings
            // that is null.
            object.putOpt("is_price", isPrice);

        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at ASpinnerData toJson Module!!");
            e.printStackTrace();
        }
        return object;
    }



    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getTarget() {
        return target;
    }

    public boolean isPrice() {
        return isPrice;
    }
}
