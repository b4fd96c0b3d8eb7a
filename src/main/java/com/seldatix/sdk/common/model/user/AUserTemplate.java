/*
 * Holds the user start-up payload: the user, one active booking, recent places, encoded pickup and
 * drop-off regions, referral and notification values, spinner download data and a config object.
 * The constructor reads each part only when its key or array is present, and toJson writes back
 * only the non-null parts.
 */
package com.seldatix.sdk.common.model.user;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.spinwin.ASpinnerData;
import com.seldatix.sdk.common.model.user.config.AConfig;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AUserTemplate extends JsonObj {
    public AUser user;
    public ABooking activeBooking;
    public ArrayList<APlace> recentPlaces;

    public String regionEncodedString;
    public String dropoffRegionEncodedString;

    public String referralAmount;
    public String notificationCount;

    public boolean downloadSpinner;
    public ArrayList<ASpinnerData> downloadSpinnerData;

    public AConfig aConfig;

    public AUserTemplate(JSONObject js) {
        super(js);
        if (!super.isEmpty) {
            user = new AUser(AJSONObject.optJSONObject(js, "user"));

            // Here "currentRide" is a single object, not the array that AKioskTemplate reads; when
            // the key is absent, activeBooking stays null.
            if (js.has("currentRide")) {
                activeBooking = new ABooking(AJSONObject.optJSONObject(js, "currentRide"));
            }

            // A non-array or absent value leaves recentPlaces null, and a non-object element is
            // passed to APlace as null.
            JSONArray ary = AJSONObject.optJSONArray(js, "recentPlaces");
            if (ary != null) {
                recentPlaces = new ArrayList<>();

                for (int i = 0; i < ary.length(); i++) {
                    recentPlaces.add(new APlace(ary.optJSONObject(i)));
                }
            }

            regionEncodedString = AJSONObject.optString(js, "regionEncodedString");
            // The drop-off field is read from the key "regionDropOffEncodedString", and toJson
            // writes it to the same key.
            dropoffRegionEncodedString = AJSONObject.optString(js, "regionDropOffEncodedString");

            referralAmount = AJSONObject.optString(js, "referralAmount");
            notificationCount = AJSONObject.optString(js, "notification_count", "");

            // A missing "download_spinner" leaves the flag false, and toJson still writes it,
            // since a primitive is never null.
            downloadSpinner = AJSONObject.optBoolean(js, "download_spinner");

            // The same ary variable is reused; it is reassigned before use, so the recentPlaces
            // array does not carry over.
            ary = AJSONObject.optJSONArray(js, "download_spinner_data");
            if (ary != null) {
                downloadSpinnerData = new ArrayList<>();
                for (int i = 0; i < ary.length(); i++) {
                    downloadSpinnerData.add(new ASpinnerData(ary.optJSONObject(i)));
                }
            }

            // config is parsed only when the key exists, so aConfig stays null otherwise and
            // toJson then omits "config".
            if (js.has("config")) {
                aConfig = new AConfig(AJSONObject.optJSONObject(js, "config"));
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject js = super.toJson();

        try {
            if (user != null) js.putOpt("user", user.toJson());
            // activeBooking goes out under "currentRide", the same key it was read from, keeping a
            // parse and serialize pair consistent.
            if (activeBooking != null) js.putOpt("currentRide", activeBooking.toJson());

            if (recentPlaces != null) {
                JSONArray ary = new JSONArray();
                for (APlace data : recentPlaces) {
                    ary.put(data.toJson());
                }
                js.putOpt("recentPlaces", ary);
            }

            js.putOpt("regionEncodedString", regionEncodedString);
            js.putOpt("regionDropOffEncodedString", dropoffRegionEncodedString);

            js.putOpt("referralAmount", referralAmount);
            js.putOpt("notification_count", notificationCount);

            js.putOpt("download_spinner", downloadSpinner);

            // An empty spinner list is still written as [], while a null list drops the key.
            if (downloadSpinnerData != null) {
                JSONArray ary = new JSONArray();

                for (ASpinnerData data : downloadSpinnerData) {
                    ary.put(data.toJson());
                }
                js.putOpt("download_spinner_data", ary);
            }

            if (aConfig != null) js.putOpt("config", aConfig.toJson());

        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AUserTemplate toJson Module!!");
            e.printStackTrace();
        }

        return js;
    }
}
