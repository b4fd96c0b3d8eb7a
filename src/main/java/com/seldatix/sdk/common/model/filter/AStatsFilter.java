/*
 * Holds a statistics date range and the display choice for it, and builds a label for that choice.
 * Both constructors store the fields and then call setDateFilterDisplayText, so the label is fixed
 * when the object is made and does not follow later changes. Preset choices take their label from
 * string resources through the stored Context, while date and between format the stored dates.
 * toJson writes the display choice and the two dates under their own keys.
 */
package com.seldatix.sdk.common.model.filter;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AStatsFilter extends JsonObj {

	public DateFiltersDisplay selectedDateFiltersDisplay;

	private String fromDate;
	private String toDate;
	/**
	 * Filled only by setDateFilterDisplayText; it stays null when building the label throws.
	 */
	private String dateFilterDisplayText;

	private static final String DATE_FROM = "fromDate";
	private static final String DATE_TO = "toDate";
	private static final String DATE_FILTER_DISPLAY = "date_filter_display";

	/**
	 * Read only by setDateFilterDisplayText for the resource labels, and only the four-argument
	 * constructor assigns it.
	 */
	Context context;

	public AStatsFilter(JSONObject json) {
		super(json);
		if (!isEmpty) {
			// The display name must be present and be an exact constant of the nested enum, since
			// valueOf throws otherwise and nothing here catches it.
			selectedDateFiltersDisplay = DateFiltersDisplay.valueOf(AJSONObject.optString(json, DATE_FILTER_DISPLAY));
			fromDate = AJSONObject.optString(json, DATE_FROM);
			toDate = AJSONObject.optString(json, DATE_TO);
			setDateFilterDisplayText();
		}
	}

	public AStatsFilter(Context context, String fromDate, String toDate, DateFiltersDisplay selectedDateFiltersDisplay) {
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.context = context;
		this.selectedDateFiltersDisplay = selectedDateFiltersDisplay;
		setDateFilterDisplayText();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {

			if (selectedDateFiltersDisplay != null) {
				json.putOpt(DATE_FILTER_DISPLAY, selectedDateFiltersDisplay.toString());
			}

			json.putOpt(DATE_FROM, fromDate);
			json.putOpt(DATE_TO, toDate);
		} catch (JSONException e) {
			Log.d("zhr_json", e.getMessage() + " at AUser toJson Module!!");
			e.printStackTrace();
		}
		return json;
	}

	public String getFromDate() {
		return fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	/**
	 * Each case writes one label, and the outer catch turns any failure, such as a null choice in
	 * the switch or a missing Context, into a printed trace with the label unchanged.
	 */
	private void setDateFilterDisplayText() {
		try {

			switch (selectedDateFiltersDisplay) {
				case today:
					dateFilterDisplayText = context.getString(R.string.today);
					break;
				case yesterday:
					dateFilterDisplayText = context.getString(R.string.yesterday);
					break;
				case week:
					dateFilterDisplayText = context.getString(R.string.week);
					break;
				case month:
					dateFilterDisplayText = context.getString(R.string.month);
					break;
				case year:
					dateFilterDisplayText = context.getString(R.string.year);
					break;
				case date:

					try {
						// A single date shows only fromDate; toDate is ignored for this choice.
						dateFilterDisplayText = getDateOnlySeldatixStandard(fromDate);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case between:
					try {
						// A range joins the two formatted dates with " - ", so both must parse for
						// any label to be set.
						dateFilterDisplayText = getDateOnlySeldatixStandard(fromDate) + " - " + getDateOnlySeldatixStandard(toDate);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns yyyy-MM-dd into dd MMM yyyy. The input is read and formatted in UTC, so the day
	 * shown matches the input whatever the device zone.
	 */
	private static String getDateOnlySeldatixStandard(String date) {
		SimpleDateFormat jsonTime = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		jsonTime.setTimeZone(TimeZone.getTimeZone("UTC"));

		SimpleDateFormat localTime = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
		localTime.setTimeZone(TimeZone.getTimeZone("UTC"));

		Date dept = null;
		try {
			dept = jsonTime.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// When parsing fails, dept stays null and format throws, which the callers' catch blocks
		// absorb.
		return localTime.format(dept);
	}

	// ** NESTED ENUMS **//
	public enum SelectedDateType {
		/**
		 * These constants are not read anywhere in this class.
		 */
		custom_single,
		custom_range,
		auto_selected
	}

	public enum DateFiltersDisplay {
		date,
		between,
		today,
		yesterday,
		week,
		month,
		year
	}

	public String getDateFilterDisplayText() {
		return dateFilterDisplayText;
	}
}
