/*
 * Asks the user to confirm booking a package for a chosen date and time from a pickup place,
 * optionally with a promo code, and then sends the booking request. The constructor supplies the
 * data and callback. onCreateView binds the views, wires the buttons and writes the summary text,
 * and onResume stretches the window to full width. Confirm builds a JSON request in createRequest,
 * and hitBookFDSAPI sends it through FDSService behind a progress dialog. A booking with an id
 * goes to onFDSBooked and closes the popup; failures show an alert. selectedPromoCode is the state
 * that the promo dialog sets and createRequest reads.
 */
package com.seldatix.customer.dialog.packages;

import android.app.Activity;
import android.app.ProgressDialog;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seldatix.customer.R;
import com.seldatix.customer.dialog.PromoCodeDialog;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.packages.APackage;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.price.APromoCode;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.BookingService;
import com.seldatix.sdk.webservice.api.fds.FDSService;

import org.json.JSONObject;

public class PackageConfirmationDialog extends DialogFragment {
    /**
     * Cast to FragmentActivity to show the promo dialog and to Activity for UI-thread posting. It
     * is also passed to FDSService and the alert helpers.
     */
    Context context;
    private Button confirmBtn;
    private Button cancelBtn;

    private TextView infoTxt;

    private RelativeLayout destinationLayout;
    private RelativeLayout promoCodeLayout;

    private TextView pickupLocationTxt;
    private TextView destinationLocationTxt;
    private TextView timeTxt;
    private TextView distanceTxt;
    private TextView promoCodeTxt;
    private TextView amountTxt;

    private LinearLayout tripInfoLayout;
    private ConfirmationCallback confirmationCallback;
    private APlace pickupLocation;
    APackage aPackage;
    /**
     * date and time are put into scheduled_at joined by one space: date D and time T give "D T".
     * They are used exactly as the caller formats them.
     */
    String date;
    String time;
    private APlace destinationLocation;

    private PromoCodeDialog promoCodeDialog;

    /**
     * Set only by the promo dialog callback, on the UI thread. While it is null, the request
     * carries no promo fields.
     */
    private APromoCode selectedPromoCode;

    /**
     * No-argument constructor, as fragments need. It leaves context null, which onCreate uses to
     * close a restored instance.
     */
    public PackageConfirmationDialog() {
    }

    public PackageConfirmationDialog(Context ctx, APackage aPackage, String date, String time, APlace pickupLocation, APlace destinationLocation, ConfirmationCallback confirmationCallback) {
        this.context = ctx;
        this.pickupLocation = pickupLocation;
        this.destinationLocation = destinationLocation;
        this.confirmationCallback = confirmationCallback;
        this.aPackage = aPackage;
        this.date = date;
        this.time = time;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A popup restored by the system has none of its booking data, so it is closed.
        if (savedInstanceState != null && context == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.package_confirmation_pupop, container, false);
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
        infoTxt = view.findViewById(R.id.info_txt);
        initializeListener();
        setView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the height and the width of the DialogFragment
        try {
            // The transparent window background leaves only the layout's own background visible.
            // The window is resized here, after the dialog window exists, to full width and
            // content height.
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getDialog().getWindow().setAttributes(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setView() {
        // A null pickup, or an empty address, shows n/a.
        if (pickupLocation != null && !pickupLocation.getAddress().equalsIgnoreCase("")) {
            pickupLocationTxt.setText(pickupLocation.getAddress());
        } else {
            pickupLocationTxt.setText(getString(R.string.n_a));
        }
        // The destination row and trip info are always hidden; destinationLocation is stored but
        // never shown.
        destinationLayout.setVisibility(View.GONE);
        tripInfoLayout.setVisibility(View.GONE);
        // The summary names the package, its price, the date and time, then a fixed notice.
        // Without a package, fixed wording replaces the package part.
        if (aPackage != null) {
            infoTxt.setText("You have selected " + aPackage.getName() + " Worth of " + aPackage.getPriceWithCurrency() + " \nSelected date " + date + " and selected time " + time + "\n" + getString(R.string.temp_msg_before_booking));
        } else {
            infoTxt.setText("You have selected fullday service Worth of 35 KWD \nSelected date " + date + " and selected time " + time + "\n" + getString(R.string.temp_msg_before_booking));
        }
    }

    private void initializeListener() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button does something only when a callback exists: it notifies the
                // callback, then closes. With no callback, pressing it does nothing.
                if (confirmationCallback != null) {
                    confirmationCallback.onCancelPressed();
                    dismiss();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createRequest();
            }
        });
        // Both the promo row and its text open the same promo dialog, so a tap on either works.
        promoCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromoCodeDialog();
            }
        });
        promoCodeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromoCodeDialog();
            }
        });
    }

    /**
     * Any failure while building or showing the promo dialog, such as a context that is not a
     * FragmentActivity, is caught and logged.
     */
    private void showPromoCodeDialog() {
        try {
            final FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Kept in a field so its own callbacks can dismiss it. The two empty strings are
            // passed as they stand.
            promoCodeDialog = new PromoCodeDialog(context, "", "", new PromoCodeDialog.PromoCodeCallback() {
                @Override
                public void onPromoApplied(final APromoCode aPromoCode) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            promoCodeTxt.setText(aPromoCode.getPromoCode());
                            selectedPromoCode = aPromoCode;
                        }
                    });
                    promoCodeDialog.dismiss();
                }

                @Override
                public void onBackPressed() {
                    promoCodeDialog.dismiss();
                }

                @Override
                public void onForceLogout(Exception e) {
                    // Both dialogs close only when a callback exists; otherwise the force logout
                    // is ignored here.
                    if (confirmationCallback != null) {
                        confirmationCallback.onForceLogout(e);
                        promoCodeDialog.dismiss();
                        dismiss();
                    }
                }
            });
            promoCodeDialog.show(ft, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The origin coordinates and address always go first. Promo fields are added only for a
     * selected promo code with a non-empty code, package_id only when a package is set, and
     * scheduled_at last. If a put throws, for example on a null pickup, the error is logged and
     * the request is still sent with the fields put so far.
     */
    void createRequest() {
        JSONObject bookingReqObj = new JSONObject();
        try {
            bookingReqObj.put("origin_latitude", pickupLocation.getLatLong().latitude);
            bookingReqObj.put("origin_longitude", pickupLocation.getLatLong().longitude);
            bookingReqObj.put("origin_address", pickupLocation.getAddress());
            if (selectedPromoCode != null && !selectedPromoCode.getPromoCode().equalsIgnoreCase("")) {
                bookingReqObj.put("is_promocode_available", true);
                bookingReqObj.put("promocode", selectedPromoCode.getPromoCode());
            }
            if (aPackage != null) {
                bookingReqObj.put("package_id", aPackage.getId());
            }
            bookingReqObj.put("scheduled_at", date + " " + time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hitBookFDSAPI(bookingReqObj);
    }

    private void hitBookFDSAPI(JSONObject aData) {
        // The progress dialog is closed in every callback below. It is also closed when bookFDSAPI
        // returns false.
        final ProgressDialog aProgress = Utils.getProgress(getActivity(), getString(R.string.preparing_req), getString(R.string.wait));
        if (!new FDSService(context).bookFDSAPI(aData, new BookingService.BookingReqListeners() {
            @Override
            public void onSuccess(final ABooking aBooking) {
                aProgress.dismiss();
                // A null booking, or one with a missing or empty id, is treated as a failure and
                // shows the default error message. The popup stays open.
                if (aBooking == null || aBooking.get_id() == null || aBooking.get_id().equalsIgnoreCase("")) {
                    Exception aException = new Exception(getString(R.string.default_response_error_msg));
                    Utils.showAlertOnMainThread(context, aException.getMessage());
                    return;
                }
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (confirmationCallback != null) {
                                confirmationCallback.onFDSBooked(aBooking);
                                dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Utils.showAlertOnMainThread(context, e.getMessage());
                aProgress.dismiss();
            }

            @Override
            public void onForceLogout(final Exception error) {
                // The callback hears of the force logout only after the user presses OK on the
                // alert. The progress dialog closes straight away.
                Utils.showCustomAlertOnMainThread(context, false, error.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        if (confirmationCallback != null) {
                            confirmationCallback.onForceLogout(error);
                        }
                    }
                });

                aProgress.dismiss();
            }
        })) {
            aProgress.dismiss();
        }

    }

    /**
     * Implemented by the opener. onCancelPressed comes from the cancel button, onFDSBooked carries
     * the booking with a non-empty id, and onForceLogout carries the exception from the promo
     * dialog or the booking service.
     */
    public interface ConfirmationCallback {

        void onCancelPressed();

        void onFDSBooked(ABooking aBooking);

        void onForceLogout(Exception exception);
    }
}
