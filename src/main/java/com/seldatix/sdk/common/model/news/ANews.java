/*
 * Read-only news item parsed from a JSONObject into seven strings, each exposed through a getter;
 * it defines no toJson of its own.
 */
package com.seldatix.sdk.common.model.news;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class ANews extends JsonObj {

	private String _id, title, description, status, newsImage, created_at, updated_at;


	public ANews(JSONObject obj) {
		super(obj);

		// An empty input leaves every field null, so each getter then returns null.
		if (isEmpty) {
			return;
		}

		// The identifier comes from the key id, unlike ANotification, which reads _id, even though
		// this field is named _id.
		_id = AJSONObject.optString(obj, "id");
		title = AJSONObject.optString(obj, "title");
		description = AJSONObject.optString(obj, "description");
		status = AJSONObject.optString(obj, "status");
		newsImage = AJSONObject.optString(obj, "newsImage");
		created_at = AJSONObject.optString(obj, "created_at");
		updated_at = AJSONObject.optString(obj, "updated_at");
	}

	public String get_id() {
		return _id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getStatus() {
		return status;
	}

	public String getNewsImage() {
		return newsImage;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}
}
