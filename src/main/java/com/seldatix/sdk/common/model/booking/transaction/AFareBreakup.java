/*
 * Groups the named fare lines of a booking (minimum fare, total bill, booking charges, ride fare,
 * discount, wallet deduction, round off, hotel bill) as AFare objects. Each line is read from a
 * JSON object or a Firebase snapshot under the same snake_case key that toJson writes, and the two
 * list methods pick and order lines for display. Any field may be null, so toJson and the list
 * builders check each one before use.
 */
package com.seldatix.sdk.common.model.booking.transaction;

import com.google.firebase.database.DataSnapshot;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AFareBreakup extends JsonObj {

    private AFare minimumFare;
    private AFare totalBill;
    private AFare bookingCharges;
    private AFare rideFare;
    private AFare discount;
    private AFare walletDeduction;
    private AFare roundOff;
    private AFare hotelBill;

    AFareBreakup(JSONObject jsonObject) {
        super(jsonObject);
        if (isEmpty) return;
        // The first five lines are built whatever the input holds, while hotel_bill, round_off and
        // wallet_deduction are built only when their key is present, leaving those fields null
        // otherwise.
        minimumFare =  new AFare(AJSONObject.optJSONObject(jsonObject,"minimum_fare"));
        totalBill =  new AFare(AJSONObject.optJSONObject(jsonObject,"total_bill"));
        bookingCharges =  new AFare(AJSONObject.optJSONObject(jsonObject,"booking_charges"));
        rideFare =  new AFare(AJSONObject.optJSONObject(jsonObject,"ride_fare"));
        discount =  new AFare(AJSONObject.optJSONObject(jsonObject,"discount"));
        if (jsonObject.has("hotel_bill"))
            hotelBill =  new AFare(AJSONObject.optJSONObject(jsonObject,"hotel_bill"));

        if (jsonObject.has("round_off"))
            roundOff =  new AFare(AJSONObject.optJSONObject(jsonObject,"round_off"));

        if (jsonObject.has("wallet_deduction"))
            walletDeduction =  new AFare(AJSONObject.optJSONObject(jsonObject,"wallet_deduction"));
    }



    /**
     * Takes no hotel bill, so hotelBill stays null and neither toJson nor getKioskFareBreakupList
     * will include it.
     */
    public AFareBreakup(AFare bookingCharges, AFare discount,AFare minimumFare, AFare rideFare, AFare walletDeduction, AFare totalBill, AFare roundOff) {
        this.bookingCharges = bookingCharges;
        this.discount = discount;
        this.minimumFare = minimumFare;
        this.rideFare = rideFare;
        this.totalBill = totalBill;
        this.walletDeduction = walletDeduction;
        this.roundOff = roundOff;
    }



    AFareBreakup(DataSnapshot dataSnapshot){
        // Every line except hotel_bill is built without a presence check; an absent child makes
        // the nested AFare catch its own exception and keep null strings, so these fields are
        // non-null objects here even when the snapshot lacks the key.
        try {
            this.bookingCharges = new AFare(dataSnapshot.child("booking_charges"));
            this.minimumFare = new AFare(dataSnapshot.child("minimum_fare"));
            this.rideFare = new AFare(dataSnapshot.child("ride_fare"));
            this.totalBill = new AFare(dataSnapshot.child("total_bill"));
            this.discount = new AFare(dataSnapshot.child("discount"));
            this.walletDeduction = new AFare(dataSnapshot.child("wallet_deduction"));
            this.roundOff = new AFare(dataSnapshot.child("round_off"));
            if (dataSnapshot.hasChild("hotel_bill"))
                this.hotelBill = new AFare(dataSnapshot.child("hotel_bill"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            // Each line is checked before toJson is called on it, so a null line is simply left
            // out instead of throwing.
            if (minimumFare != null)
                object.putOpt("minimum_fare",minimumFare.toJson());
            if (totalBill != null)
                object.putOpt("total_bill",totalBill.toJson());
            if (bookingCharges != null)
                object.putOpt("booking_charges",bookingCharges.toJson());
            if (rideFare != null)
                object.putOpt("ride_fare",rideFare.toJson());
            if (discount != null)
                object.putOpt("discount",discount.toJson());
            if (hotelBill != null)
                object.putOpt("hotel_bill",hotelBill.toJson());
            if (walletDeduction != null)
                object.putOpt("wallet_deduction",walletDeduction.toJson());
            if (roundOff != null)
                object.putOpt("round_off",roundOff.toJson());
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AFareBreakup toJson Module!!");
            e.printStackTrace();
        }
        return object;
    }



    /**
     * Returns lines in display order: with isFullDetails true, booking charges, minimum fare, ride
     * fare, discount, wallet deduction and round off come first, then the total bill last; with
     * false, the list holds at most the total bill. The hotel bill is never included. Null lines
     * are skipped, so the list can be empty.
     */
    public ArrayList<AFare> getFareBreakupList(boolean isFullDetails){
        ArrayList<AFare> fares = new ArrayList<AFare>();
        if (isFullDetails){
            if (bookingCharges!=null)
                fares.add(bookingCharges);
            if (minimumFare!= null)
                fares.add(minimumFare);
            if (rideFare != null)
                fares.add(rideFare);
            if (discount != null)
                fares.add(discount);
            if (walletDeduction != null)
                fares.add(walletDeduction);
            if (roundOff != null)
                fares.add(roundOff);
        }
        if (totalBill != null)
        fares.add(totalBill);
        return fares;
    }

    /**
     * Like the full list but without the total bill, and with the hotel bill appended at the end
     * when present; for example, a breakup holding only ride fare, discount and hotel bill yields
     * those three in that order.
     */
    public ArrayList<AFare> getKioskFareBreakupList(){
        ArrayList<AFare> fares = new ArrayList<AFare>();
            if (bookingCharges!=null)
                fares.add(bookingCharges);
            if (minimumFare!= null)
                fares.add(minimumFare);
            if (rideFare != null)
                fares.add(rideFare);
            if (discount != null)
                fares.add(discount);
            if (walletDeduction != null)
                fares.add(walletDeduction);
            if (roundOff != null)
                fares.add(roundOff);
        if (hotelBill != null)
            fares.add(hotelBill);
        return fares;
    }

    public AFare getMinimumFare() {
        return minimumFare;
    }

    public void setMinimumFare(AFare minimumFare) {
        this.minimumFare = minimumFare;
    }

    public AFare getTotalBill() {
        return totalBill;
    }

    public void setTotalBill(AFare totalBill) {
        this.totalBill = totalBill;
    }

    public AFare getBookingCharges() {
        return bookingCharges;
    }

    public void setBookingCharges(AFare bookingCharges) {
        this.bookingCharges = bookingCharges;
    }

    public AFare getRideFare() {
        return rideFare;
    }

    public void setRideFare(AFare rideFare) {
        this.rideFare = rideFare;
    }

    public AFare getDiscount() {
        return discount;
    }

    public AFare getWalletDeduction() {
        return walletDeduction;
    }

    public AFare getRoundOff() {
        return roundOff;
    }

    public AFare getHotelBill() {
        return hotelBill;
    }
}
