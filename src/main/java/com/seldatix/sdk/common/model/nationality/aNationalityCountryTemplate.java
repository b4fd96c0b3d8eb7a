/*
 * Wraps a list of country records held under the key countrieslist. On read it builds one
 * ANationalityCountry per array element, and on write it serialises each element back through that
 * element's own toJson.
 */
package com.seldatix.sdk.common.model.nationality;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class aNationalityCountryTemplate extends JsonObj {

	private ArrayList<ANationalityCountry> countryList;

	public aNationalityCountryTemplate(JSONObject obj) {
		super(obj);

		if (isEmpty) {
			return;
		}

		JSONArray jsonArray = AJSONObject.optJSONArray(obj, "countrieslist");

		// Without the array the list stays null rather than empty, and toJson then leaves the key
		// out; an empty array gives an empty list and writes an empty array.
		if (jsonArray != null) {
			countryList = new ArrayList<>();

			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject returns null for an element that is not an object, and that null
				// is passed to the element constructor as it is.
				countryList.add(new ANationalityCountry(jsonArray.optJSONObject(i)));
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject obj = super.toJson();

		try {
			if (countryList != null) {
				JSONArray jsonArray = new JSONArray();

				for (ANationalityCountry aNationality : countryList) {
					jsonArray.put(aNationality.toJson());
				}
				obj.putOpt("countrieslist", jsonArray);
			}
		} catch (JSONException e) {
			Log.d("zhr_json", e.getMessage() + " at aNationalityCountryTemplate toJson Module!!");
			e.printStackTrace();
		}

		return obj;
	}

	public ArrayList<ANationalityCountry> getCountryList() {
		return countryList;
	}
}
