/*
 * Shows one booking's details in a full-screen dialog: its package and price, pickup address,
 * driver, vehicle, places and, for a cancelled booking, who cancelled it, when and why. The user
 * can also open a cancellation dialog from it. The three-argument constructor supplies the
 * context, booking and listener. onCreateView looks up every view, wires the two header icons and,
 * when a booking is held, fills the views through setView. setView colours the status, shows or
 * hides the driver and cancellation sections by status and sets the cancel icon's visibility. When
 * Cancellation reports success, the booking is marked cancelled, handed to the listener, and this
 * dialog closes.
 */
package com.seldatix.customer.dialog.packages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;
import com.seldatix.customer.R;
import com.seldatix.customer.common.CircleTransform;
import com.seldatix.customer.dialog.Cancellation;
import com.seldatix.customer.fragments.HomeFragment;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.booking.cancellation.ACancellationTemplate;
import com.seldatix.sdk.common.model.packages.ATPlace;
import com.seldatix.sdk.utils.Utils;

import java.util.ArrayList;

/**
 * Every view field is assigned in onCreateView and read only after that, so setView and the click
 * handlers rely on onCreateView having run first.
 */
public class FDSBookingHistoryDetailE extends DialogFragment {
    /**
     * Read only by createPlaceView to get a LayoutInflater. It stays null when the fragment is
     * built through the empty constructor.
     */
    Context ctx;
    private TextView titletxt;
    private TextView packageNameTxt;
    private TextView packagePriceTxt;
    private TextView packagePriceInPaymentTxt;
    private TextView packageCurrencyTxt;
    private TextView pickupLocationTxt;
    private TextView bookingDateTxt;
    private TextView bookingTimeTxt;
    private TextView bookingStatusTxt;
    private TextView carManufacturerTxt;
    private TextView carModelTxt;
    private TextView carPlateNumberTxt;
    private TextView driverNameTxt;
    private RatingBar driverRatingBar;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView driverImage;
    /**
     * The booking on display. It is null after the empty constructor, and onCreateView then closes
     * the dialog before setView can read it. The cancel flow changes its status in place.
     */
    private ABooking aBooking;
    /**
     * May be null. In that case a successful cancellation neither changes the booking's status nor
     * closes this dialog, and force-logout events are dropped.
     */
    FDSBookingHistoryDetailListener listener;
    private Cancellation cancellationView;
    private LinearLayout driverDetailParentLayout;
    private LinearLayout placesLayoutParent;
    private LinearLayout placesLayout;
    private LinearLayout cancellationParentLayout;

    private TextView cancelledAtTxt;
    private TextView cancelledByTxt;
    private TextView cancellationReasonTxt;

    /**
     * No-argument constructor, as fragments need. It sets no field, so the aBooking null check in
     * onCreateView closes any instance made this way.
     */
    public FDSBookingHistoryDetailE() {
    }

    public FDSBookingHistoryDetailE(Context ctx, ABooking aBooking, FDSBookingHistoryDetailListener listener) {
        this.ctx = ctx;
        this.aBooking = aBooking;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both themes drop the title bar. setStyle is called before super.onCreate, so the style
        // is set before the dialog window is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fds_history_detail, container, false);
        // View fields are looked up on every creation, including after a restore. setView runs
        // only while a booking is held.
            titletxt = (TextView) view.findViewById(R.id.title_txt);
            cancellationParentLayout = (LinearLayout) view.findViewById(R.id.cancellation_parent_layout);
            pickupLocationTxt = (TextView) view.findViewById(R.id.pickup_location_txt);
            packageNameTxt = (TextView) view.findViewById(R.id.package_name_txt);
            packagePriceTxt = (TextView) view.findViewById(R.id.package_price_txt);
            packagePriceInPaymentTxt = (TextView) view.findViewById(R.id.package_price_in_payment_txt);
            packageCurrencyTxt = (TextView) view.findViewById(R.id.package_currency_txt);
            bookingDateTxt = (TextView) view.findViewById(R.id.booking_date_txt);
            bookingTimeTxt = (TextView) view.findViewById(R.id.booking_time_txt);
            bookingStatusTxt = (TextView) view.findViewById(R.id.booking_status_txt);
            carManufacturerTxt = (TextView) view.findViewById(R.id.car_manufacturer_txt);
            carModelTxt = (TextView) view.findViewById(R.id.car_model_txt);
            carPlateNumberTxt = (TextView) view.findViewById(R.id.car_plate_number_txt);
            driverNameTxt = (TextView) view.findViewById(R.id.driver_name_txt);
            driverImage = (ImageView) view.findViewById(R.id.driver_img_imageview);
            driverRatingBar = (RatingBar) view.findViewById(R.id.rating_bar);
            driverDetailParentLayout = (LinearLayout) view.findViewById(R.id.driver_detail_parent_layout);
            placesLayoutParent = (LinearLayout) view.findViewById(R.id.places_layout_parent);
            placesLayout = (LinearLayout) view.findViewById(R.id.places_layout);
            leftIcon = (ImageView) view.findViewById(R.id.left_icon);
            rightIcon = (ImageView) view.findViewById(R.id.right_icon);
            cancelledAtTxt = view.findViewById(R.id.cancelled_at_txt);
            cancelledByTxt = view.findViewById(R.id.cancelled_by_txt);
            cancellationReasonTxt = view.findViewById(R.id.cancellation_reason_txt);
        // Click handlers are wired before the null check, so the icons have listeners even on the
        // path that dismisses.
        initializeListener();
        // With no booking, the dialog closes itself and returns the inflated view unfilled.
        if (aBooking == null) {
            dismiss();
            return view;
        }
        setView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The left icon closes the dialog and the right icon opens the cancellation dialog. Whether
     * the right icon shows is decided later by setCancelButtonVisibility.
     */
    private void initializeListener() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancellationWindow();
            }
        });
    }

    /**
     * The outer try covers the status, texts, driver and places. If one of them throws, for
     * example on a null origin, the steps after it in that block are skipped. The driver photo,
     * cancellation section and cancel icon have their own blocks, so they are still handled.
     */
    private void setView() {
        try {
            leftIcon.setImageResource(R.drawable.icn_back_a);
            rightIcon.setImageResource(R.drawable.icn_cross_circle);
            titletxt.setText(R.string.fullday_service_history);
            bookingDateTxt.setText(Utils.getDateOnlySeldatixStandard(aBooking.getCreated_at()));
            bookingTimeTxt.setText(Utils.getTimeOnlySeldatixStandard(aBooking.getCreated_at()));
            // The status text is matched to the enum names ignoring case. pending and
            // serviceAssigned show black; accepted, arrived and pickedUp show blue; dropedOff
            // shows green; cancelled shows red. Any other value leaves the text and colour as the
            // layout has them.
            if (aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.pending.toString())
                    || aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.serviceAssigned.toString())) {
                bookingStatusTxt.setTextColor(Color.BLACK);
                bookingStatusTxt.setText(aBooking.getStatus());
            } else if (aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.accepted.toString())
                    || aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.arrived.toString())
                    || aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.pickedUp.toString())) {
                bookingStatusTxt.setTextColor(Color.BLUE);
                bookingStatusTxt.setText(aBooking.getStatus());

            } else if (aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.dropedOff.toString())) {
                bookingStatusTxt.setTextColor(Color.GREEN);
                bookingStatusTxt.setText(aBooking.getStatus());
            } else if (aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.cancelled.toString())) {
                bookingStatusTxt.setTextColor(Color.RED);
                bookingStatusTxt.setText(aBooking.getStatus());
            }
            pickupLocationTxt.setText(aBooking.getaOrigin().getAddress());

            // Without a package, the name and both price fields show n/a, and the currency field
            // keeps the layout's text.
            if (aBooking.getaPackage() != null) {
                packageNameTxt.setText(aBooking.getaPackage().getName());
                packagePriceTxt.setText(aBooking.getaPackage().getPriceWithCurrency());
                packagePriceInPaymentTxt.setText(aBooking.getaPackage().getPrice());
                packageCurrencyTxt.setText(aBooking.getaPackage().getCurrency());
            } else {
                packageNameTxt.setText(getString(R.string.n_a));
                packagePriceTxt.setText(getString(R.string.n_a));
                packagePriceInPaymentTxt.setText(getString(R.string.n_a));
            }

            // The driver section shows only for a driver whose first name is non-empty; otherwise
            // it is hidden as a whole. The name is the first and last name joined by a space.
            if (aBooking.getaDriverInfo() != null
                    && aBooking.getaDriverInfo().getFirst_name() != null
                    && !aBooking.getaDriverInfo().getFirst_name().equalsIgnoreCase("")) {
                driverNameTxt.setText(String.format("%s %s", aBooking.getaDriverInfo().getFirst_name(), aBooking.getaDriverInfo().getLast_name()));
                // The rating is turned into text and parsed back as a float, so 4 becomes 4.0f.
                // Text that does not parse throws and ends the outer block.
                driverRatingBar.setRating(Float.parseFloat("" + aBooking.getRatingToDriver()));


                // Vehicle fields are filled only when the licence plate is non-empty. Otherwise
                // they keep the layout's text while the driver section stays visible.
                if (aBooking.getaVehicle() != null
                        && aBooking.getaVehicle().getLicense_plate() != null
                        && !aBooking.getaVehicle().getLicense_plate().equalsIgnoreCase("")) {
                    carManufacturerTxt.setText(aBooking.getaVehicle().getManufacturer());
                    carModelTxt.setText(aBooking.getaVehicle().getModel());
                    carPlateNumberTxt.setText(aBooking.getaVehicle().getLicense_plate());
                }


            } else {
                driverDetailParentLayout.setVisibility(View.GONE);
            }
            // This has its own try, so a booking with no package or no places only skips the place
            // list.
            try {
                setPlaces(aBooking.getaPackage().getPlaces());
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loads the driver photo with Picasso, cropped to a circle, with an animated placeholder
        // while loading and a default avatar on error. A null driver info throws here, and the
        // exception is caught, leaving the image view as the layout has it.
        try {
            Picasso.get().
                    load(aBooking.getaDriverInfo().getImage_url()).
                    error(R.drawable.icz_avatar_male_25x25).
                    placeholder(R.drawable.progress_animation).
                    transform(new CircleTransform()).
                    into(driverImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cancellation section is shown only for a cancelled booking and is filled from its
        // cancellation record. The other known statuses hide it, and an unmatched status leaves it
        // as the layout has it.
        try {
            if (aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.pending.toString())
                    || aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.serviceAssigned.toString())) {
                cancellationParentLayout.setVisibility(View.GONE);
            } else if (aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.accepted.toString())
                    || aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.arrived.toString())
                    || aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.pickedUp.toString())) {
                cancellationParentLayout.setVisibility(View.GONE);
            } else if (aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.dropedOff.toString())) {
                cancellationParentLayout.setVisibility(View.GONE);
            } else if (aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.cancelled.toString())) {
                cancellationParentLayout.setVisibility(View.VISIBLE);
                setCancellationInfo(aBooking.getCancellation());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The status is matched to the enum ignoring case, like the checks above. An unmatched
        // status leaves the icon as it was.
        for (HomeFragment.BookingStatus aStatus : HomeFragment.BookingStatus.values()) {
            if (aStatus.toString().equalsIgnoreCase(aBooking.getStatus())) {
                setCancelButtonVisibility(aStatus);
            }
        }
    }

    /**
     * Appends one inflated row per place, in list order; an empty list adds nothing.
     */
    private void setPlaces(ArrayList<ATPlace> places) {
        for (ATPlace aPlace : places) {
            placesLayout.addView(createPlaceView(aPlace));
        }
    }

    /**
     * The cancellation time goes through the same Utils date formatting family used for the
     * booking date. The canceller and reason are shown as stored.
     */
    private void setCancellationInfo(ACancellationTemplate aCancellationTemplate) {
        cancelledAtTxt.setText(Utils.getDateSeldatixStandard(aCancellationTemplate.getCancelledAt()));
        cancelledByTxt.setText(aCancellationTemplate.getCancelledBy());
        cancellationReasonTxt.setText(aCancellationTemplate.getCancellationReason());
    }

    /**
     * The row is inflated with no parent, so addView gives it default layout params rather than
     * the root's XML layout attributes.
     */
    private View createPlaceView(ATPlace aPlace) {
        LayoutInflater inflater1 = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View placeview = inflater1.inflate(R.layout.fds_place_row, null);
        TextView placeNameTxt = placeview.findViewById(R.id.place_name_txt);
        placeNameTxt.setText(aPlace.getName());
        return placeview;
    }

    /**
     * Returns without effect when the fragment is detached. The host context is cast to
     * FragmentActivity to get its fragment manager.
     */
    private void showCancellationWindow() {
        if (getContext() == null) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The dialog is kept in a field so its onBackPressed callback can dismiss it.
        cancellationView = new Cancellation(getContext(), aBooking, new Cancellation.CancellationCallback() {
            @Override
            public void onCancelled() {
                if (getContext() == null) {
                    return;
                }
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The status is set to cancelled on the shared booking object before
                            // the listener receives it. A caller holding the same object sees the
                            // change too.
                            aBooking.setStatus(HomeFragment.BookingStatus.cancelled.toString());
                            listener.onFDSCancel(aBooking);
                            dismiss();
                        }
                    }
                });
            }

            @Override
            public void onForceLogout() {
                // The force logout is only forwarded. Neither this dialog nor the cancellation
                // dialog is closed here.
                if (listener != null) {
                    listener.onForceLogout();
                }
            }

            @Override
            public void onBackPressed() {
                if (cancellationView != null) {
                    cancellationView.dismiss();
                }
            }
        });
        // Shown with an empty tag on a transaction from the activity's fragment manager.
        cancellationView.show(ft, "");
    }

    /**
     * pending, serviceAssigned, accepted and arrived show the cancel icon; pickedUp, dropedOff and
     * cancelled hide it. setView calls this only when the status text matches an enum name.
     */
    void setCancelButtonVisibility(HomeFragment.BookingStatus aStatus) {
        switch (aStatus) {
            case pending:
            case serviceAssigned:
            case accepted:
            case arrived:
                rightIcon.setVisibility(View.VISIBLE);
                break;
            case pickedUp:
            case dropedOff:
            case cancelled:
                rightIcon.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Implemented by the opener of this dialog. onFDSCancel receives the same booking object,
     * already set to cancelled. onForceLogout is passed on from the Cancellation dialog.
     */
    public interface FDSBookingHistoryDetailListener {
        void onFDSCancel(ABooking aBooking);

        void onForceLogout();
    }
}
