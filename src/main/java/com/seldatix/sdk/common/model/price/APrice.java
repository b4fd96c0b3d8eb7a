/*
 * Carries one fare estimate for a ride type, with every amount, distance and flag kept as the text
 * received. It is filled from JSON, written back with toJson, and passed between Android
 * components as a Parcelable, where writeToParcel and the Parcel constructor must handle the
 * eleven fields in the same order. getTotalAmountWithCurrency joins the total and the currency for
 * display.
 */
package com.seldatix.sdk.common.model.price;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class APrice extends JsonObj implements Parcelable {

    /**
     * Required by Parcelable; Android calls createFromParcel to rebuild an instance from the data
     * that writeToParcel produced.
     */
    public static final Creator<APrice> CREATOR = new Creator<APrice>() {
        @Override
        public APrice createFromParcel(Parcel parcel) {
            return new APrice(parcel);
        }

        @Override
        public APrice[] newArray(int size) {
            return new APrice[size];
        }
    };

    /**
     * Every field is a string, including the numbers and the peak-hour flag, so callers must parse
     * them before doing arithmetic or tests.
     */
    private String rideType;
    private String displayName;
    private String bookingCharges;
    private String chargePerKilometer;
    private String estimatedDistanceInMeter;
    private String estimatedDistanceInKilometer;
    private String isPeakHour;
    private String peakHourPercentage;
    private String currency;
    private String estimatedTotalChargeInKilometer;
    private String estimatedTotalAmount;

    public APrice(JSONObject jsonObject){
        super(jsonObject);
        if(!isEmpty){
            rideType = AJSONObject.optString(jsonObject, "ride_type");
            displayName = AJSONObject.optString(jsonObject, "display_name");
            bookingCharges = AJSONObject.optString(jsonObject, "booking_charges");
            chargePerKilometer = AJSONObject.optString(jsonObject, "charge_per_kilometer");
            estimatedDistanceInMeter = AJSONObject.optString(jsonObject, "estimated_distance_in_meter");
            // Two source keys feed this field: estimated_distance_in_kilometer is used when
            // present, otherwise distance_covered_in_kilometer. For input holding only
            // distance_covered_in_kilometer of 4.2, the field holds 4.2.
            estimatedDistanceInKilometer = AJSONObject.optString(jsonObject, jsonObject.has("estimated_distance_in_kilometer") ? "estimated_distance_in_kilometer" : "distance_covered_in_kilometer");
            isPeakHour = AJSONObject.optString(jsonObject, "is_peak_hour");
            peakHourPercentage = AJSONObject.optString(jsonObject, "peak_hour_percentage");
            currency = AJSONObject.optString(jsonObject, "currency");
            estimatedTotalChargeInKilometer = AJSONObject.optString(jsonObject, "estimated_total_charge_in_kilometer");
            estimatedTotalAmount = AJSONObject.optString(jsonObject, "estimated_total_amount");
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; parcel data carries no keys, so
     * reordering either side puts each value into the wrong field.
     */
    protected APrice(Parcel in) {
        rideType = in.readString();
        displayName = in.readString();
        bookingCharges = in.readString();
        chargePerKilometer = in.readString();
        estimatedDistanceInMeter = in.readString();
        estimatedDistanceInKilometer = in.readString();
        isPeakHour = in.readString();
        peakHourPercentage = in.readString();
        currency = in.readString();
        estimatedTotalChargeInKilometer = in.readString();
        estimatedTotalAmount = in.readString();
    }

    public JSONObject toJson(){
        JSONObject jsonObject = super.toJson();
        try{
            jsonObject.putOpt("ride_type", rideType);
            jsonObject.putOpt("display_name", displayName);
            jsonObject.putOpt("booking_charges", bookingCharges);
            jsonObject.putOpt("charge_per_kilometer", chargePerKilometer);
            jsonObject.putOpt("estimated_distance_in_meter", estimatedDistanceInMeter);
            // Always written under distance_covered_in_kilometer, whichever key it was read from;
            // the constructor's fallback key means that re-parsing this output still restores the
            // value.
            jsonObject.putOpt("distance_covered_in_kilometer", estimatedDistanceInKilometer);
            jsonObject.putOpt("is_peak_hour", isPeakHour);
            jsonObject.putOpt("peak_hour_percentage", peakHourPercentage);
            jsonObject.putOpt("currency", currency);
            jsonObject.putOpt("estimated_total_charge_in_kilometer", estimatedTotalChargeInKilometer);
            jsonObject.putOpt("estimated_total_amount", estimatedTotalAmount);
        }catch (JSONException e){
            Log.d("zhr_json", e.getMessage() + " at APrice toJson Module!!");
            e.printStackTrace();
        }

        return jsonObject;
    }
    /**
     * Joins with one space, so an amount of 12.50 and a currency of USD give 12.50 USD; a null
     * field shows as the word null.
     */
    public String getTotalAmountWithCurrency() {
        return this.estimatedTotalAmount + " " + this.currency;
    }

    public String getRideType() { return rideType; }

    public String getDisplayName() {
        return displayName;
    }

    public String getBookingCharges() {
        return bookingCharges;
    }

    public String getChargePerKilometer() {
        return chargePerKilometer;
    }

    public String getEstimatedDistanceInMeter() {
        return estimatedDistanceInMeter;
    }

    public String getEstimatedDistanceInKilometer() {
        return estimatedDistanceInKilometer;
    }

    public String getIsPeakHour() {
        return isPeakHour;
    }

    public String getPeakHourPercentage() {
        return peakHourPercentage;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEstimatedTotalChargeInKilometer() {
        return estimatedTotalChargeInKilometer;
    }

    public String getEstimatedTotalAmount() {
        return estimatedTotalAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(rideType);
        parcel.writeString(displayName);
        parcel.writeString(bookingCharges);
        parcel.writeString(chargePerKilometer);
        parcel.writeString(estimatedDistanceInMeter);
        parcel.writeString(estimatedDistanceInKilometer);
        parcel.writeString(isPeakHour);
        parcel.writeString(peakHourPercentage);
        parcel.writeString(currency);
        parcel.writeString(estimatedTotalChargeInKilometer);
        parcel.writeString(estimatedTotalAmount);
    }
}
