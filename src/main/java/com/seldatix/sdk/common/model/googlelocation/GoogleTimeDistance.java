/*
 * Reads a distance matrix response, keeping the distance and duration of the first element in the
 * first row. toJson nests each element's own JSON under distance and duration. The Parcelable
 * methods write and read nothing, so an instance rebuilt from a Parcel has both elements null.
 */
package com.seldatix.sdk.common.model.googlelocation;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleTimeDistance extends JsonObj implements Parcelable {

	// ** ATTRIBUTES **//
	private GoogleElement distance;
	private GoogleElement duration;

	// ** CONSTRUCTORS **//
	public GoogleTimeDistance(GoogleElement distance, GoogleElement duration) {
		this.distance = distance;
		this.duration = duration;
	}

	/**
	 * No catch surrounds these reads, so an exception from a missing rows or elements entry leaves
	 * the constructor.
	 */
	public GoogleTimeDistance(JSONObject json) {
		super(json);
		if (isEmpty)
			return;

		JSONArray aRows = AJSONObject.optJSONArray(json, "rows");
		// Only rows[0] and its elements[0] are used; other origin and destination pairs are
		// ignored.
		JSONObject aCurrentRow = aRows.optJSONObject(0);

		JSONArray aElements = AJSONObject.optJSONArray(aCurrentRow, "elements");
		JSONObject aCurrentElement = aElements.optJSONObject(0);


		distance = new GoogleElement(AJSONObject.optJSONObject(aCurrentElement, "distance"));
		duration = new GoogleElement(AJSONObject.optJSONObject(aCurrentElement, "duration"));
	}

	// ** METHODS **//
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			// Both elements must be non-null, since toJson is called on each of them.
			json.putOpt("distance", distance.toJson());
			json.putOpt("duration", duration.toJson());

		} catch (JSONException e) {
			Log.d("zhr_json", e.getMessage() + " at GoogleTimeDistance toJson Module!!");
			e.printStackTrace();
		}
		return json;
	}

	// * GETTERS & SETTERS *//
	public GoogleElement getDistance() {
		return distance;
	}

	public GoogleElement getDuration() {
		return duration;
	}

	// ** PARCELABLE DATA **//
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {

	}

	public static final Parcelable.Creator<GoogleTimeDistance> CREATOR = new Parcelable.Creator<GoogleTimeDistance>() {
		@Override
		public GoogleTimeDistance createFromParcel(Parcel in) {
			return new GoogleTimeDistance(in);
		}

		@Override
		public GoogleTimeDistance[] newArray(int size) {
			return new GoogleTimeDistance[size];
		}
	};

	/**
	 * Reads nothing from the Parcel and leaves both elements null.
	 */
	protected GoogleTimeDistance(Parcel in) {

	}
}
