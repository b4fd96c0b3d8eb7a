/*
 * Parses a paged notification list: nextPage and pages as ints, and notificationList as
 * ANotification objects kept in array order.
 */
package com.seldatix.sdk.common.model.notification;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ANotificationTemplate extends JsonObj {
	public ArrayList<ANotification> notificationList;
	/**
	 * Both counters are primitive ints and stay 0 when the constructor returns early on an empty
	 * input.
	 */
	public int nextPage, pages;

	public ANotificationTemplate(JSONObject obj) {
		super(obj);

		if (isEmpty) {
			return;
		}
		nextPage = AJSONObject.optInt(obj, "nextPage");
		pages = AJSONObject.optInt(obj, "pages");
		JSONArray jsonArray = AJSONObject.optJSONArray(obj, "notificationList");

		// With no array, notificationList stays null rather than empty.
		if (jsonArray != null) {

			notificationList = new ArrayList<>();

			for (int i = 0; i < jsonArray.length(); i++) {
				notificationList.add(new ANotification(jsonArray.optJSONObject(i)));
			}
		}

	}
}
