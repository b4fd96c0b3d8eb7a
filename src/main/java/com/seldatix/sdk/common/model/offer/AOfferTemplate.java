/*
 * Parses the offerList array into ANotification objects, so each offer carries the same eight
 * string fields, and the same limited toJson, as a notification.
 */
package com.seldatix.sdk.common.model.offer;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.common.model.notification.ANotification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AOfferTemplate extends JsonObj {

	private ArrayList<ANotification> offerList;

	public AOfferTemplate(JSONObject obj) {
		super(obj);

		if (isEmpty) {
			return;
		}

		JSONArray jsonArray = AJSONObject.optJSONArray(obj, "offerList");

		// The list is created only when the array is present; otherwise getOfferList returns null.
		if (jsonArray != null) {
			offerList = new ArrayList<>();

			for (int i = 0; i < jsonArray.length(); i++) {
				offerList.add(new ANotification(jsonArray.optJSONObject(i)));
			}
		}
	}

	public ArrayList<ANotification> getOfferList() {
		return offerList;
	}
}
