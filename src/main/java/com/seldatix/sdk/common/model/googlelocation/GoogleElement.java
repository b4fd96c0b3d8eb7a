/*
 * Holds one text/value pair, as found in the distance and duration entries of map service
 * responses. The value is kept as a string and parsed only when a kilometre figure is asked for.
 */
package com.seldatix.sdk.common.model.googlelocation;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleElement extends JsonObj {

	// ** ATTRIBUTES **//
	private String text;
	private String value;


	// ** CONSTRUCTORS **//
	public GoogleElement(String text, int distanceInMeters, String value) {
		this.text = text;
		this.value = value;
	}

	public GoogleElement(JSONObject json) {
		super(json);
		if (isEmpty)
			return;

		text = AJSONObject.optString(json, "text");
		value = AJSONObject.optString(json, "value");
	}

	// ** METHODS **//
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {

			json.putOpt("text", text);
			json.putOpt("value", value);

		} catch (JSONException e) {
			Log.d("zhr_json", e.getMessage() + " at GoogleElement toJson Module!!");
			e.printStackTrace();
		}
		return json;
	}

	// * GETTERS & SETTERS *//
	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}


	public String getDistanceInKM() {
		try {
			// Integer division drops the fraction, so a value of 2700 metres gives 2 and anything
			// below 1000 gives 0.
			int valInMeter = Integer.parseInt(value) / 1000;
			return "" + valInMeter;

		} catch (Exception e) {
			e.printStackTrace();
			// A null or non-numeric value ends here, so "0" covers both bad input and short
			// distances.
			return "0";
		}
	}

	public String getDistanceInKMRoundOff() {
		try {
			// The division is done in float and then rounded, so 2700 gives 3. Anything under
			// 1000 is raised to 1, so only a parse failure returns "0".
			float valInMeter = Integer.parseInt(value) / 1000f;
			if (valInMeter < 1) valInMeter = 1;
			return "" + Math.round(valInMeter);

		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}
}
