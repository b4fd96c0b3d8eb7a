/*
 * Maps one country record between a JSONObject and fields: the constructor reads seven string
 * keys, and toJson adds the same keys onto whatever the base class toJson returns, so the keys
 * written out match the keys read in.
 */
package com.seldatix.sdk.common.model.nationality;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ANationalityCountry extends JsonObj {

	private String id;
	private String name;
	private String code;
	private String currencyCode;
	private String currencyDecimalDigit;
	private String created_at;
	private String updated_at;

	public ANationalityCountry(JSONObject obj) {
		super(obj);

		// When super(obj) sets the inherited isEmpty flag, no key is read and every field stays
		// null.
		if (isEmpty) {
			return;
		}

		id = AJSONObject.optString(obj, "id");
		name = AJSONObject.optString(obj, "name");
		code = AJSONObject.optString(obj, "code");
		currencyCode = AJSONObject.optString(obj, "currencyCode");
		currencyDecimalDigit = AJSONObject.optString(obj, "currencyDecimalDigit");
		created_at = AJSONObject.optString(obj, "created_at");
		updated_at = AJSONObject.optString(obj, "updated_at");
	}

	@Override
	public JSONObject toJson() {
		JSONObject obj = super.toJson();

		// putOpt skips null values, so fields that were never read, as after an empty input, are
		// left out of the output. A JSONException stops the remaining puts, and the partly filled
		// object is still returned.
		try {
			obj.putOpt("id", id);
			obj.putOpt("name", name);
			obj.putOpt("code", code);
			obj.putOpt("currencyCode", currencyCode);
			obj.putOpt("currencyDecimalDigit", currencyDecimalDigit);
			obj.putOpt("created_at", created_at);
			obj.putOpt("updated_at", updated_at);
		} catch (JSONException e) {
			Log.d("zhr_json", e.getMessage() + " at ANationalityCountry toJson Module!!");
			e.printStackTrace();
		}

		return obj;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
