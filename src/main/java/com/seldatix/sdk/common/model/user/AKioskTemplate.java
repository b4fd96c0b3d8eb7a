/*
 * Holds the kiosk start-up payload: a user, lists of current rides, recent places and gates, two
 * encoded region strings, a referral amount and a notification count. The constructor turns each
 * JSON array into a list of model objects, and toJson rebuilds the arrays under the same keys. A
 * list field stays null when its array is absent, and in that case toJson leaves the key out.
 */
package com.seldatix.sdk.common.model.user;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.common.model.TGate;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AKioskTemplate extends JsonObj {
    public AUser user;
    public ArrayList<ABooking> currentRides;
    public ArrayList<APlace> recentPlaces;
    public ArrayList<TGate> gates;

    public String regionEncodedString;
    public String dropoffRegionEncodedString;

    public String referralAmount;
    public String notificationCount;

    public AKioskTemplate(JSONObject js) {
        super(js);
        if (!super.isEmpty) {
            user = new AUser(AJSONObject.optJSONObject(js, "user"));

            // "currentRide" is read here as an array, giving a list of bookings, unlike
            // AUserTemplate, which reads the same key as a single object.
            if (js.has("currentRide")) {
                JSONArray ary = AJSONObject.optJSONArray(js, "currentRide");
                // The list is created only if the value really is an array, so a present but
                // non-array "currentRide" leaves currentRides null.
                if (ary != null) {
                    currentRides = new ArrayList<>();
                    for (int i = 0; i < ary.length(); i++) {
                        // JSONArray.optJSONObject returns null for an element that is not an
                        // object, so such an element reaches the ABooking constructor as null;
                        // list order follows array order.
                        currentRides.add(new ABooking(ary.optJSONObject(i)));
                    }
                }
            }

            // Unlike "currentRide", there is no has() check here; the null test on the array alone
            // decides whether the list exists.
            JSONArray ary = AJSONObject.optJSONArray(js, "recentPlaces");
            if (ary != null) {
                recentPlaces = new ArrayList<>();

                for (int i = 0; i < ary.length(); i++) {
                    recentPlaces.add(new APlace(ary.optJSONObject(i)));
                }
            }

            ary = AJSONObject.optJSONArray(js, "gate");
            if (ary != null) {
                gates = new ArrayList<>();

                for (int i = 0; i < ary.length(); i++) {
                    gates.add(new TGate(ary.optJSONObject(i)));
                }
            }

            regionEncodedString = AJSONObject.optString(js, "regionEncodedString");
            // The field name and the JSON key differ: the key is "regionDropOffEncodedString".
            dropoffRegionEncodedString = AJSONObject.optString(js, "regionDropOffEncodedString");

            referralAmount = AJSONObject.optString(js, "referralAmount");
            // An explicit "" default is given here, unlike referralAmount, which uses the helper's
            // default.
            notificationCount = AJSONObject.optString(js, "notification_count", "");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject js = super.toJson();

        try {
            if (user != null) js.putOpt("user", user.toJson());

            // An empty but non-null list is still written, as [], so a list that was parsed from
            // [] round-trips as [].
            if (currentRides != null) {
                JSONArray ary = new JSONArray();
                for (ABooking data : currentRides) {
                    ary.put(data.toJson());
                }
                js.putOpt("currentRide", ary);
            }

            if (recentPlaces != null) {
                JSONArray ary = new JSONArray();
                for (APlace data : recentPlaces) {
                    ary.put(data.toJson());
                }
                js.putOpt("recentPlaces", ary);
            }

            if (gates != null) {
                JSONArray ary = new JSONArray();
                for (TGate data : gates) {
                    ary.put(data.toJson());
                }
                js.putOpt("gate", ary);
            }

            // The string values go through putOpt without checks, since a null value just drops
            // its key.
            js.putOpt("regionEncodedString", regionEncodedString);
            js.putOpt("regionDropOffEncodedString", dropoffRegionEncodedString);

            js.putOpt("referralAmount", referralAmount);
            js.putOpt("notification_count", notificationCount);

        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AUserTemplate toJson Module!!");
            e.printStackTrace();
        }

        return js;
    }
}
