/*
 * Holds one notification read from eight string keys and exposed through getters. toJson writes
 * back only the identifier, the two timestamps and status on top of the base object.
 */
package com.seldatix.sdk.common.model.notification;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ANotification extends JsonObj {

	private String _id, updated_at, created_at, status, title, description, type, imageUrl;


	public ANotification(JSONObject obj) {
		super(obj);

		if (isEmpty) {
			return;
		}

		// The key is _id with the underscore, matching the key that toJson writes.
		_id = AJSONObject.optString(obj, "_id");
		updated_at = AJSONObject.optString(obj, "updated_at");
		created_at = AJSONObject.optString(obj, "created_at");
		status = AJSONObject.optString(obj, "status");
		title = AJSONObject.optString(obj, "title");
		description = AJSONObject.optString(obj, "description");
		type = AJSONObject.optString(obj, "type");
		imageUrl = AJSONObject.optString(obj, "imageUrl");

	}

	@Override
	public JSONObject toJson() {
		JSONObject obj = super.toJson();

		// title, description, type and imageUrl are not added here, so they stay only in memory
		// and are not carried through toJson. Null values among the four written fields are
		// skipped by putOpt.
		try {
			obj.putOpt("_id", _id);
			obj.putOpt("updated_at", updated_at);
			obj.putOpt("created_at", created_at);
			obj.putOpt("status", status);
		} catch (JSONException e) {
			Log.d("zhr_json", e.getMessage() + " at ANotification toJson Module!!");
			e.printStackTrace();
		}

		return obj;
	}

	public String get_id() {
		return _id;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
