/*
 * Represents one driver position with an id and a distance string, built either straight from two
 * coordinates or from a JSONObject, and convertible to a map LatLng.
 */
package com.seldatix.sdk.common.model.nearbydriver;

import com.google.android.gms.maps.model.LatLng;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ANearbyDriver extends JsonObj {

	public String driverId;
	public Double latitude;
	public Double longitude;
	public String distance;

	/**
	 * Only the coordinates are set here; driverId and distance stay null, so toJson omits them.
	 */
	public ANearbyDriver(Double latitude, Double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public ANearbyDriver(JSONObject obj) {
		super(obj);

		if (isEmpty) {
			return;
		}

		driverId = AJSONObject.optString(obj, "driverId");
		distance = AJSONObject.optString(obj, "distance");
		latitude = AJSONObject.optDouble(obj, "latitude");
		longitude = AJSONObject.optDouble(obj, "longitude");
	}

	@Override
	public JSONObject toJson() {
		JSONObject obj = super.toJson();

		// A non-finite coordinate such as NaN makes putOpt throw, which skips any later puts and
		// returns what was added so far.
		try {
			obj.putOpt("driverId", driverId);
			obj.putOpt("distance", distance);
			obj.putOpt("latitude", latitude);
			obj.putOpt("longitude", longitude);
		} catch (JSONException e) {
			Log.d("zhr_json", e.getMessage() + " at ANearbyDriver toJson Module!!");
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * Both coordinates are unboxed from Double, so a null latitude or longitude throws a
	 * NullPointerException here.
	 */
	public LatLng getLatLong() {
		return new LatLng(latitude, longitude);
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

}
