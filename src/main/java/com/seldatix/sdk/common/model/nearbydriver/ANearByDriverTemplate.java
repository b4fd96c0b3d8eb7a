/*
 * Holds nearby drivers under driverlist together with an integer search radius. Each array element
 * is parsed into an ANearbyDriver and serialised back in the same order.
 */
package com.seldatix.sdk.common.model.nearbydriver;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ANearByDriverTemplate extends JsonObj {

	public ArrayList<ANearbyDriver> nearByDriverList;
	/**
	 * Being a primitive int, the radius stays 0 when the input is empty, and toJson still writes
	 * it as 0 because putOpt only skips null values.
	 */
	public int distanceRadius;

	public ANearByDriverTemplate(JSONObject obj) {
		super(obj);

		if (isEmpty) {
			return;
		}

		distanceRadius = AJSONObject.optInt(obj, "distanceRadius");
		JSONArray jsonArray = AJSONObject.optJSONArray(obj, "driverlist");

		// A missing driverlist leaves nearByDriverList null, and toJson then writes no driverlist
		// key at all.
		if (jsonArray != null) {

			nearByDriverList = new ArrayList<>();

			for (int i = 0; i < jsonArray.length(); i++) {
				nearByDriverList.add(new ANearbyDriver(jsonArray.optJSONObject(i)));
			}
		}

	}

	@Override
	public JSONObject toJson() {
		JSONObject obj = super.toJson();

		try {
			obj.putOpt("distanceRadius", distanceRadius);
			if (nearByDriverList != null) {
				JSONArray jsonArray = new JSONArray();
				for (com.seldatix.sdk.common.model.nearbydriver.ANearbyDriver aNearbyDriver : nearByDriverList) {
					jsonArray.put(aNearbyDriver.toJson());
				}
				obj.putOpt("driverlist", jsonArray);
			}
		} catch (JSONException e) {
			Log.d("zhr_json", e.getMessage() + " at ANearByDriverTemplate toJson Module!!");
			e.printStackTrace();
		}

		return obj;
	}

}
