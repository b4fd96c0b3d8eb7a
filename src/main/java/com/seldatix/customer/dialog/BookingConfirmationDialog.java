/*
 * Asks the user to confirm a booking by showing pickup and destination addresses, travel time,
 * distance and estimated price, and lets them attach a promo code first. The constructor stores
 * the places, price, time-distance data and ConfirmationCallback. onCreateView binds the views,
 * wires the clicks and fills the views through setView, and onResume stretches the window to full
 * width. Tapping the promo row or its text opens PromoCodeDialog. An applied code replaces the
 * shown amount, is kept in selectedPromoCode and is later handed to onConfirmPressed. A forced
 * logout from the promo dialog is passed on to the callback and closes both dialogs.
 */
package com.seldatix.customer.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.googlelocation.GoogleTimeDistance;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.price.APrice;
import com.seldatix.sdk.common.model.price.APromoCode;
import com.seldatix.sdk.utils.Utils;

public class BookingConfirmationDialog extends DialogFragment {

    /**
     * Cast to FragmentActivity and to Activity in showPromoCodeDialog, so it must be an activity
     * for the promo flow to open.
     */
    Context context;
    private TextView destinationLocationTxt;
    private TextView timeTxt;
    private TextView distanceTxt;
    private TextView amountTxt;
    private TextView pickupLocationTxt;
    private Button cancelBtn, confirmBtn;
    private RelativeLayout destinationLayout;
    private APlace pickupLocation;
    private APlace destinationLocation;
    private ConfirmationCallback confirmationCallback;
    private GoogleTimeDistance googleTimeDistance;
    private APrice expectedPriceObj;
    private LinearLayout tripInfoLayout;
    private RelativeLayout promoCodeLayout;
    private TextView promoCodeTxt;
    private PromoCodeDialog promoCodeDialog;
    /**
     * Stays null until a promo is applied, so confirming without one passes null to
     * onConfirmPressed.
     */
    private APromoCode selectedPromoCode;

    /**
     * Every input stays null here: setView then shows N/A for pickup, hides the destination and
     * trip rows, and both buttons do nothing without a callback.
     */
    public BookingConfirmationDialog() {

    }

    public BookingConfirmationDialog(
            Context context, APlace pickupLocation,
            APlace destinationLocation,
            APrice expectedPriceObj,
            GoogleTimeDistance googleTimeDistance,
            ConfirmationCallback confirmationCallback) {
        this.context = context;
        this.pickupLocation = pickupLocation;
        this.destinationLocation = destinationLocation;
        this.confirmationCallback = confirmationCallback;
        this.googleTimeDistance = googleTimeDistance;
        this.expectedPriceObj = expectedPriceObj;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirmation_pupop, container, false);
        cancelBtn = view.findViewById(R.id.cancel_btn);
        confirmBtn = view.findViewById(R.id.confirm_btn);
        destinationLayout = view.findViewById(R.id.destination_layout);
        pickupLocationTxt = view.findViewById(R.id.pickup_location_txt);
        destinationLocationTxt = view.findViewById(R.id.destination_location_txt);
        timeTxt = view.findViewById(R.id.time_txt);
        distanceTxt = view.findViewById(R.id.distance_txt);
        amountTxt = view.findViewById(R.id.amount_txt);
        tripInfoLayout = view.findViewById(R.id.trip_info_layout);
        promoCodeLayout = view.findViewById(R.id.promo_code_layout);
        promoCodeTxt = view.findViewById(R.id.promo_code_txt);
        initializeListener();
        setView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog's window is sized here, after it exists, with width MATCH_PARENT and height
        // WRAP_CONTENT; any failure is only printed.
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params =
                        getDialog().getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getDialog().getWindow().setAttributes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setView() {
        // A missing place and an empty address both fall back to the N/A string.
        if (pickupLocation != null && !pickupLocation.getAddress().equalsIgnoreCase("")) {
            pickupLocationTxt.setText(pickupLocation.getAddress());
        } else {
            pickupLocationTxt.setText(getString(R.string.n_a));
        }

        // The destination row appears only when a destination was passed, and its address is shown
        // as given.
        if (destinationLocation != null) {
            destinationLayout.setVisibility(View.VISIBLE);
            destinationLocationTxt.setText(destinationLocation.getAddress());
        }else {
            destinationLayout.setVisibility(View.GONE);
        }

        // The whole time, distance and price block hinges on googleTimeDistance alone.
        if (googleTimeDistance != null){
            tripInfoLayout.setVisibility(View.VISIBLE);

            try {
                // The duration value is a string of seconds; it is parsed to long, formatted by
                // Utils, and put above the minutes label. A non-numeric value leaves timeTxt as
                // inflated.
                String timeStr = Utils.getHoursAndMinuteFormatFromSeconds(Long.parseLong(googleTimeDistance.getDuration()
                        .getValue())) + "\n" + getString(R.string.mins);
                timeTxt.setText(timeStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Any failure here, such as missing distance data, leaves distanceTxt unchanged.
            try {
                String distanceStr = googleTimeDistance.getDistance().getDistanceInKMRoundOff() +"\n" + getString(R.string.km_str_txt);
                distanceTxt.setText(distanceStr);
            }catch (Exception e){
                e.printStackTrace();
            }

            // This is the pre-promo estimate; onPromoApplied later overwrites it with the
            // discounted figure.
            String amountStr = expectedPriceObj.getEstimatedTotalAmount() + "\n" + expectedPriceObj.getCurrency();
            amountTxt.setText(amountStr);

        }else {
            tripInfoLayout.setVisibility(View.GONE);
        }

    }

    private void initializeListener() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss only when a callback exists, so without one a tap leaves
                // the dialog open.
                if (confirmationCallback != null) {
                    confirmationCallback.onCancelPressed();
                    dismiss();
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmationCallback != null) {
                    confirmationCallback.onConfirmPressed(selectedPromoCode);
                    dismiss();
                }
            }
        });

        // The row and the text open the same flow; each tap builds a new PromoCodeDialog and
        // replaces the field.
        promoCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromoCodeDialog();
            }
        });

        promoCodeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromoCodeDialog();
            }
        });
    }

    private void showPromoCodeDialog(){
        try {
            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager()
                    .beginTransaction();
            // Empty strings are sent to the promo dialog when no price object was given.
            String amount =  "";
            String currency = "";
            if (expectedPriceObj != null){
                amount =   expectedPriceObj.getEstimatedTotalAmount();
                currency = expectedPriceObj.getCurrency();
            }

            promoCodeDialog = new PromoCodeDialog(context, amount, currency,
                    new PromoCodeDialog.PromoCodeCallback() {
                        @Override
                        public void onPromoApplied(final APromoCode aPromoCode) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    promoCodeTxt.setText(aPromoCode.getPromoCode());
                                    selectedPromoCode = aPromoCode;
                                    // The new amount uses the promo's estimate but keeps the
                                    // original price's currency.
                                    if (expectedPriceObj != null) {
                                        String amountStr = aPromoCode.getEstimatePriceAfterPromoCode() +
                                                "\n" + expectedPriceObj.getCurrency();
                                        amountTxt.setText(amountStr);
                                    }
                                }
                            });
                            // Runs straight after posting the update, not inside the runnable, so
                            // the promo dialog may close before the text changes.
                            promoCodeDialog.dismiss();
                        }

                        @Override
                        public void onBackPressed() {
                            promoCodeDialog.dismiss();
                        }

                        @Override
                        public void onForceLogout(Exception error) {
                            // Without a callback the logout is dropped and the promo dialog stays
                            // open.
                            if (confirmationCallback != null) {
                                confirmationCallback.onForceLogout(error);
                                promoCodeDialog.dismiss();
                                dismiss();
                            }
                        }
                    });
            // Shown with an empty tag; any exception, such as a context that is not a
            // FragmentActivity, is printed and no dialog appears.
            promoCodeDialog.show(ft, "");
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * onConfirmPressed receives null when no promo was applied. Cancel and confirm are each
     * followed by dismissing the dialog.
     */
    public interface ConfirmationCallback {
        void onCancelPressed();

        void onConfirmPressed(APromoCode promoCode);

        void onForceLogout(Exception error);
    }
}
