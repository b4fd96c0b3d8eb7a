/*
 * Parses a driver profile from a JSON object into string fields, nested model objects and lists,
 * and serializes most of it back. The constructor reads the plain strings first and always builds
 * the mobile, user-action, country, OTP, name and image sub-objects. It builds balance, current
 * ride, current order and company only when their keys exist and leaves them null otherwise.
 * toJson writes the strings, then each non-null nested object or list under the key it was read
 * from. Values are exposed through getters only; there are no setters.
 */
package com.seldatix.sdk.common.model.driver;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.booking.cancellation.AReason;
import com.seldatix.sdk.common.model.mobile.AMobile;
import com.seldatix.sdk.common.model.order.AOrderAcceptedTemplate;
import com.seldatix.sdk.common.model.user.ACountry;
import com.seldatix.sdk.common.model.user.AImageTemplate;
import com.seldatix.sdk.common.model.user.AOtp;
import com.seldatix.sdk.common.model.user.AUserAction;
import com.seldatix.sdk.common.model.user.AUserName;
import com.seldatix.sdk.common.model.zone.AZone;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADriver extends JsonObj {
    private String _id;
    private String accountStatus;
    private String lang;
    private String updatedAt;
    private String createdAt;
    private AUserName userName;
    private ACountry country;
    private AOtp otp;
    private String email;
    private String totalEarning;
    private AUserAction userAction;
    private String referenceId;
    private String referralCode;
    private String status;
    private String activeSessionId;
    private String referralAmount;
    /**
     * Null when the JSON had no cancellation_reasons array; an empty array gives an empty list.
     */
    private ArrayList<AReason> cancellationReasons;
    /**
     * Same rule as cancellationReasons, for the zones array.
     */
    private ArrayList<AZone> zones;
    private ABalance balance;
    /**
     * currentRide and currentOrder share the ABooking type and are told apart by the booking type
     * set on each during parsing.
     */
    private ABooking currentRide;
    private ABooking currentOrder;
    private AImageTemplate imageTemplate;
    private ACompany company;
    private AMobile mobileNumber;

    /**
     * JSON initializer
     *
     * @param jsonObject - JSON Object
     */
    public ADriver(JSONObject jsonObject) {
        super(jsonObject);
        // With isEmpty true, every field stays null.
        if (!isEmpty) {
            this._id = AJSONObject.optString(jsonObject, "_id");
            this.accountStatus = AJSONObject.optString(jsonObject, "account_status");
            this.lang = AJSONObject.optString(jsonObject, "lang");
            this.updatedAt = AJSONObject.optString(jsonObject, "updated_at");
            this.createdAt = AJSONObject.optString(jsonObject, "created_at");
            this.email = AJSONObject.optString(jsonObject, "email");
            this.totalEarning = AJSONObject.optString(jsonObject, "totalEarning");
            this.referenceId = AJSONObject.optString(jsonObject, "reference_id");
            this.referralCode = AJSONObject.optString(jsonObject, "referral_code");
            this.status = AJSONObject.optString(jsonObject, "status");
            this.activeSessionId = AJSONObject.optString(jsonObject, "active_session_id");
            this.referralAmount = AJSONObject.optString(jsonObject, "referralAmount");
            // These six sub-objects are constructed whether or not their key is present, so their
            // getters return an object even for a sparse payload. What that object holds then
            // depends on how each constructor treats the value passed in.
            this.mobileNumber = new AMobile(AJSONObject.optJSONObject(jsonObject, "mobile_number"));
            this.userAction = new AUserAction(AJSONObject.optJSONObject(jsonObject, "user_action_status"));
            this.country = new ACountry(AJSONObject.optJSONObject(jsonObject, "country"));
            this.otp = new AOtp(AJSONObject.optJSONObject(jsonObject, "otp"));
            this.userName = new AUserName(AJSONObject.optJSONObject(jsonObject, "full_name"));
            this.imageTemplate = new AImageTemplate(AJSONObject.optJSONObject(jsonObject, "image"));
            // The has check keeps balance null when the key is absent, so callers and toJson can
            // test for null instead of getting an empty balance.
            if (jsonObject.has("balance")) {
                this.balance = new ABalance(AJSONObject.optJSONObject(jsonObject, "balance"));
            }
            if (jsonObject.has("currentRide")) {
                this.currentRide = new ABooking(AJSONObject.optJSONObject(jsonObject, "currentRide"));
                // Tagging the type here lets code that receives an ABooking tell a ride from an
                // order.
                currentRide.setBookingType(ABooking.BookingType.booking);
            }

            if (jsonObject.has("currentOrder")) {
                // The order payload arrives wrapped: the ABooking is taken out of the template
                // through getaOrder, and the wrapper itself is not kept.
                AOrderAcceptedTemplate aOrderAcceptedTemplate = new AOrderAcceptedTemplate(AJSONObject.optJSONObject(jsonObject, "currentOrder"));
                this.currentOrder = aOrderAcceptedTemplate.getaOrder();
                currentOrder.setBookingType(ABooking.BookingType.order);
            }

            if (jsonObject.has("company")) {
                this.company = new ACompany(AJSONObject.optJSONObject(jsonObject, "company"));
            }
            JSONArray cancellationReasons = AJSONObject.optJSONArray(jsonObject, "cancellation_reasons");

            // A null array leaves the field null. For example, an array of two objects gives a
            // two-element list in the same order.
            if (cancellationReasons != null) {
                this.cancellationReasons = new ArrayList<AReason>();
                for (int i = 0; i < cancellationReasons.length(); i++) {
                    // org.json optJSONObject returns null for an element that is not an object, so
                    // AReason can receive null for such an entry.
                    this.cancellationReasons.add(new AReason(cancellationReasons.optJSONObject(i)));
                }
            }

            JSONArray jsonArrayZones = AJSONObject.optJSONArray(jsonObject, "zones");
            if (jsonArrayZones != null) {
                this.zones = new ArrayList<AZone>();
                for (int i = 0; i < jsonArrayZones.length(); i++) {
                    this.zones.add(new AZone(jsonArrayZones.optJSONObject(i)));
                }
            }

        }
    }

    @Override

    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("_id", _id);
            jsonObject.putOpt("account_status", accountStatus);
            jsonObject.putOpt("lang", lang);
            jsonObject.putOpt("updated_at", updatedAt);
            jsonObject.putOpt("created_at", createdAt);
            jsonObject.putOpt("email", email);
            jsonObject.putOpt("totalEarning", totalEarning);
            jsonObject.putOpt("reference_id", referenceId);
            jsonObject.putOpt("referral_code", referralCode);
            jsonObject.putOpt("status", status);
            jsonObject.putOpt("active_session_id", activeSessionId);
            jsonObject.putOpt("referralAmount", referralAmount);
            // Each nested object is written as its own toJson result, so every sub-model controls
            // its own keys.
            if (mobileNumber != null)
                jsonObject.putOpt("mobile_number", mobileNumber.toJson());
            if (userAction != null)
                jsonObject.putOpt("user_action_status", userAction.toJson());
            if (country != null)
                jsonObject.putOpt("country", country.toJson());
            if (otp != null)
                jsonObject.putOpt("otp", otp.toJson());
            if (userName != null) {
                jsonObject.putOpt("full_name", userName.toJson());
            }
            if (imageTemplate != null)
                jsonObject.putOpt("image", imageTemplate.toJson());
            if (company != null)
                jsonObject.putOpt("company", company.toJson());
            if (balance != null)
                jsonObject.putOpt("balance", balance.toJson());

            if (cancellationReasons != null) {
                // The local array shadows the field, so the source list is named explicitly with
                // this. An empty list is written as [].
                JSONArray cancellationReasons = new JSONArray();
                for (AReason o : this.cancellationReasons) {
                    cancellationReasons.put(o.toJson());
                }
                jsonObject.putOpt("cancellation_reasons", cancellationReasons);
            }

            if (zones != null) {
                // Same shadowing pattern as above; the source list is this.zones.
                JSONArray zones = new JSONArray();
                for (AZone z : this.zones
                ) {
                    zones.put(z.toJson());
                }
                jsonObject.putOpt("zones", zones);
            }
        } catch (JSONException e) {
            // On a JSONException the keys added so far stay in the object, and the partial object
            // is still returned.
            Log.d("zhr_json", e.getMessage() + " at ADriver toJson Module!!");
            e.printStackTrace();
        }

        return jsonObject;

    }

    public String get_id() {
        return _id;
    }

    public AMobile getMobileNumber() {
        return mobileNumber;
    }

    public AUserName getaUserName() {
        return userName;
    }

    public String getReferralAmount() {
        return referralAmount;
    }

    public String getTotalEarning() {
        return totalEarning;
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this driver's data.
     */
    public ArrayList<AReason> getCancellationReasons() {
        return cancellationReasons;
    }

    public AImageTemplate getaImageTemplate() {
        return imageTemplate;
    }

    public ABooking getCurrentRide() {
        return currentRide;
    }

    public ABooking getCurrentOrder() {
        return currentOrder;
    }

    public ABalance getaBalance() {
        return balance;
    }

    public String getStatus() {
        return status;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getEmail() {
        return email;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public ACompany getaCompany() {
        return company;
    }

    public ArrayList<AZone> getZones() {
        return zones;
    }

    /**
     * Driver status
     */

    public enum DriverStatus {
        active,
        inactive
    }
}
