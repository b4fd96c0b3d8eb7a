/*
 * Holds a list filter made of a date mode, a status and an optional display choice, plus the dates
 * the chosen mode needs. It can be built from JSON or from enum values. toJson writes each enum by
 * its constant name, which the JSON constructor reads back with valueOf, so a written filter
 * parses back to the same values. Which date keys are read or written depends on the date mode:
 * none for all, a from/to pair for date_between, and one date for one_day.
 */
package com.seldatix.sdk.common.model.filter;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AFilter extends JsonObj {
	/**
	 * These three enum fields and the date strings are public, so callers of the enum-only
	 * constructors set startDate, endDate or singleDate directly before calling toJson.
	 */
	public DateFilters dateFilters;
	public StatusFilters statusFilters;
	public DateFiltersDisplay selectedDateFiltersDisplay;

	public String startDate;
	public String endDate;
	public String singleDate;

	private static final String FILTER_BY = "filter_by";
	private static final String DATE_FROM = "date_from";
	private static final String DATE_TO = "date_to";
	private static final String STATUS = "status";
	private static final String DATE_FILTER_DISPLAY = "date_filter_display";

	public AFilter(JSONObject json) {
		super(json);
		if (!isEmpty) {
			// Enum.valueOf throws on a name outside the enum, and on null. Nothing here catches
			// that, so all keys that are present must hold exact constant names. date_filter_display
			// may be absent, as toJson leaves it out when it is null.
			dateFilters = DateFilters.valueOf(AJSONObject.optString(json, FILTER_BY));
			statusFilters = StatusFilters.valueOf(AJSONObject.optString(json, STATUS));
			String display = AJSONObject.optString(json, DATE_FILTER_DISPLAY);
			// An empty string is treated like a missing key, which leaves the display choice null
			// instead of passing it to valueOf.
			if (display != null && !display.isEmpty()) {
				selectedDateFiltersDisplay = DateFiltersDisplay.valueOf(display);
			}

			if(dateFilters != null) {
				switch (dateFilters) {
					case all:
						break;

					case date_between:
						startDate = AJSONObject.optString(json, DATE_FROM);
						endDate = AJSONObject.optString(json, DATE_TO);
						break;

					case one_day:
						// A single day is stored under the same date_from key that a range uses
						// for its start; only the date mode tells the two apart.
						singleDate = AJSONObject.optString(json, DATE_FROM);
						break;
				}
			}
		}
	}

	public AFilter(DateFilters dateFilters, StatusFilters statusFilters, DateFiltersDisplay selectedDateFiltersDisplay) {
		this.dateFilters = dateFilters;
		this.statusFilters = statusFilters;
		this.selectedDateFiltersDisplay = selectedDateFiltersDisplay;
	}

	public AFilter(DateFilters dateFilters, StatusFilters statusFilters) {
		this.dateFilters = dateFilters;
		this.statusFilters = statusFilters;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			// Both dateFilters and statusFilters must be non-null here, since toString is called
			// on each and the switch below reads dateFilters.
			json.putOpt(FILTER_BY, dateFilters.toString());
			json.putOpt(STATUS, statusFilters.toString());

			if (selectedDateFiltersDisplay != null) {
				json.putOpt(DATE_FILTER_DISPLAY, selectedDateFiltersDisplay.toString());
			}

			// For example, with one_day and a singleDate set, the result holds filter_by, status
			// and date_from, and no date_to.
			switch (dateFilters) {
				case all:
					break;

				case date_between:
					json.putOpt(DATE_FROM, startDate);
					json.putOpt(DATE_TO, endDate);
					break;

				case one_day:
					json.putOpt(DATE_FROM, singleDate);
					break;
			}

		} catch (JSONException e) {
			Log.d("zhr_json", e.getMessage() + " at AUser toJson Module!!");
			e.printStackTrace();
		}
		return json;
	}

	public enum DateFilters {
		all,
		one_day,
		date_between
	}

	public enum StatusFilters {
		all,
		cancelled,
		dropedOff
	}

	public enum DateFiltersDisplay {
		all,
		date,
		between,
		today,
		week,
		month
	}
}
