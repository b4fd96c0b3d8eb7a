/*
 * Shows one past booking in a dialog without a title: a map with pickup and destination markers,
 * addresses, driver and vehicle details, pickup and drop-off times, and then, by booking status,
 * either the trip summary with its fare breakdown or the cancellation details. onCreateView binds
 * every view and fills it through setView, which onBookingUpdated also calls to redraw after the
 * booking changes. The MapView is driven by hand from onActivityCreated and onDestroyView, and
 * onMapReady places the markers a second later through addMarkers. The booking lives in aBooking;
 * it is saved as JSON in onSaveInstanceState and rebuilt in onCreate, so a dialog recreated by the
 * system still has its data.
 */
package com.seldatix.customer.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.seldatix.customer.R;
import com.seldatix.customer.common.CircleTransform;
import com.seldatix.customer.fragments.HomeFragment;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.booking.cancellation.ACancellationTemplate;
import com.seldatix.sdk.common.model.booking.transaction.AFare;
import com.seldatix.sdk.common.model.booking.transaction.AFareBreakup;
import com.seldatix.sdk.common.model.booking.transaction.ATransaction;
import com.seldatix.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingHistoryDetail extends DialogFragment implements OnMapReadyCallback {

    /**
     * Used by getBreakdownView to get a LayoutInflater; set by the two-argument constructor or,
     * failing that, by onAttach.
     */
    Context ctx;
    /**
     * Single source of every value shown; setView, addMarkers and onSaveInstanceState all read it,
     * and it is expected to be non-null by the time the view is built.
     */
    private ABooking aBooking;
    /**
     * Null until onMapReady runs, so addMarkers must only be reached from the delayed task posted
     * there.
     */
    private GoogleMap mMap;

    private MapView mapView;
    private ImageView leftIcon;
    private TextView distanceTxt;
    private TextView timeTxt;
    private TextView amountTxt;
    private TextView titletxt;
    private LinearLayout priceBreakdownLayout;
    private LinearLayout priceBreakdownParentLayout;
    private LinearLayout cancellationParentLayout;
    private TextView pickupLocationTxt;
    private TextView destinationLocationTxt;
    private TextView carManufacturerTxt;
    private TextView carModelTxt;
    private TextView carPlateNumberTxt;
    private TextView driverNameTxt;
    private ImageView driverImage;
    private RatingBar driverRatingBar;
    private ImageView carImage;
    private LinearLayout tripInfoLayout;
    private LinearLayout driverDetailParentLayout;
    private ImageView unpaidImgvTag;
    private TextView pickupTimeTxt;
    private TextView dropoffTimeTxt;
    private TextView cancelledAtTxt;
    private TextView cancellationReasonTxt;
    private TextView cancelledByTxt;

    /**
     * Default constructor
     */
    public BookingHistoryDetail() {
    }

    /**
     * Constructor
     *
     * @param ctx Context
     */
    public BookingHistoryDetail(Context ctx, ABooking aBooking) {
        // The no-argument constructor, used when the system rebuilds the dialog, leaves both
        // null; onAttach and onCreate set them again.
        this.ctx = ctx;
        this.aBooking = aBooking;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The style must be set before super.onCreate so the dialog window is created with it;
        // Lollipop and later get the Material full-screen theme, older versions the device default
        // light theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        else
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);

        super.onCreate(savedInstanceState);
        // A detail rebuilt by the system after a rotation gets its booking back from the saved state.
        if (savedInstanceState != null) {
            try {
                aBooking = new ABooking(new JSONObject(savedInstanceState.getString("booking")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps a context passed to the constructor and falls back to the attached one only when
        // none was given, as after a rebuild through the no-argument constructor.
        if (ctx == null) {
            ctx = context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same "booking" key that onCreate reads back, so the two must stay in
        // step.
        outState.putString("booking", aBooking.toJson().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.booking_history_detail, container, false);


        mapView = (MapView) rootView.findViewById(R.id.map_detail_view);
        titletxt = rootView.findViewById(R.id.title_txt);

        priceBreakdownLayout = rootView.findViewById(R.id.price_breakdown_layout);
        priceBreakdownParentLayout = rootView.findViewById(R.id.price_breakdown_parent_layout);
        cancellationParentLayout = rootView.findViewById(R.id.cancellation_parent_layout);

        pickupLocationTxt = rootView.findViewById(R.id.pickup_location_txt);
        destinationLocationTxt = rootView.findViewById(R.id.destination_location_txt);

        carManufacturerTxt = rootView.findViewById(R.id.car_manufacturer_txt);
        carModelTxt = rootView.findViewById(R.id.car_model_txt);
        carPlateNumberTxt = rootView.findViewById(R.id.car_plate_number_txt);
        carImage = rootView.findViewById(R.id.car_image);

        driverNameTxt = rootView.findViewById(R.id.driver_name_txt);
        driverImage = rootView.findViewById(R.id.driver_img_imageview);
        driverRatingBar = rootView.findViewById(R.id.rating_bar);
        driverDetailParentLayout = rootView.findViewById(R.id.driver_detail_parent_layout);

        tripInfoLayout = (LinearLayout) rootView.findViewById(R.id.trip_info_layout);
        leftIcon = (ImageView) rootView.findViewById(R.id.left_icon);
        unpaidImgvTag = (ImageView) rootView.findViewById(R.id.unpaid_imgv_tag);

        cancelledAtTxt = rootView.findViewById(R.id.cancelled_at_txt);
        cancelledByTxt = rootView.findViewById(R.id.cancelled_by_txt);
        cancellationReasonTxt = rootView.findViewById(R.id.cancellation_reason_txt);

        timeTxt = (TextView) rootView.findViewById(R.id.time_txt);
        distanceTxt = (TextView) rootView.findViewById(R.id.distance_txt);
        amountTxt = (TextView) rootView.findViewById(R.id.amount_txt);

        pickupTimeTxt = (TextView) rootView.findViewById(R.id.pickup_time_txt);
        dropoffTimeTxt = (TextView) rootView.findViewById(R.id.dropoff_time_txt);

        // The close listener and the data are attached only after every findViewById above,
        // because both read the fields they fill.
        initializeListener();

        setView();

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A MapView inside a fragment does not follow the fragment lifecycle on its own, so it is
        // created and resumed here and paused and destroyed in onDestroyView.
        mapView.onCreate(null);
        mapView.onResume();
        // The map arrives asynchronously in onMapReady; markers cannot be placed before that.
        mapView.getMapAsync(this);
    }

    @Override
    public void onDestroyView() {
        // Pausing and destroying the map before super.onDestroyView releases it while the view
        // still exists.
        mapView.onPause();
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if (mMap != null) {
            // Hides the map toolbar that would otherwise appear when a marker is tapped.
            mMap.getUiSettings().setMapToolbarEnabled(false);
        }

        // Add a delay of 1000ms (1sec)
        new Handler().postDelayed(
                new Runnable() {

                    // Runs on the thread that created the Handler, here the main thread, so adding
                    // markers and moving the camera are allowed.
                    public void run() {
                        addMarkers();
                    }
                }, 1000L);
    }

    private void initializeListener() {
        // The back icon simply closes the dialog; nothing is returned to the caller.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the shown booking and refreshes the text and layout sections; markers are not
     * redrawn. It writes into the view fields, so onCreateView must already have run.
     */
    public void onBookingUpdated(ABooking aBooking) {
        this.aBooking = aBooking;
        setView();
    }

    /**
     * Each section sits in its own try block so that a missing part of the booking, for example no
     * transaction, stops only that section and the rest still fills in.
     */
    private void setView() {
        try {
            leftIcon.setImageResource(R.drawable.icn_back_a);

            titletxt.setText(Utils.getDateSeldatixStandard(aBooking.getCreated_at()));

            pickupLocationTxt.setText(aBooking.getaOrigin().getAddress());
            // A destination that is null, has a null address or an empty address shows the
            // unnamed-location text instead.
            if (aBooking.getaDestination() != null
                    && aBooking.getaDestination().getAddress() != null
                    && !aBooking.getaDestination().getAddress().equalsIgnoreCase(""))
                destinationLocationTxt.setText(aBooking.getaDestination().getAddress());
            else {
                destinationLocationTxt.setText(getString(R.string.unnamed_location));
            }

            // The driver block is shown only when the driver has a non-empty first name; the same
            // block is also hidden further down when the vehicle has no plate.
            if (aBooking.getaDriverInfo() != null
                    && aBooking.getaDriverInfo().getFirst_name() != null
                    && !aBooking.getaDriverInfo().getFirst_name().equalsIgnoreCase("")) {
                driverNameTxt
                        .setText(String.format("%s %s", aBooking.getaDriverInfo().getFirst_name(), aBooking.getaDriverInfo().getLast_name()));
                // The rating is turned into text and parsed back, so any numeric type returned by
                // getRatingToDriver becomes a float; for example 4 becomes "4" and then 4.0.
                driverRatingBar.setRating(Float.parseFloat("" + aBooking.getRatingToDriver()));
            } else {
                driverDetailParentLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Loads the driver photo as a 40 by 40 circle, never scaled up; a failed load shows
            // the male avatar, and a null driver info throws here and is caught, leaving the image
            // unchanged.
            Picasso.get().load(aBooking.getaDriverInfo().getImage_url())
                    .error(R.drawable.icz_avatar_male_25x25)
                    .placeholder(R.drawable.progress_animation)
                    .resize(40, 40)
                    .onlyScaleDown()
                    .transform(new CircleTransform()).into(driverImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (aBooking.getaVehicle() != null
                    && aBooking.getaVehicle().getLicense_plate() != null
                    && !aBooking.getaVehicle().getLicense_plate().equalsIgnoreCase("")) {
                carManufacturerTxt.setText(aBooking.getaVehicle().getManufacturer());
                carModelTxt.setText(aBooking.getaVehicle().getModel());
                carPlateNumberTxt.setText(aBooking.getaVehicle().getLicense_plate());
            } else {
                // With no vehicle or an empty plate the whole driver section is hidden, even when
                // a driver name was set above.
                driverDetailParentLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Picasso.get().load(aBooking.getaVehicle().getImage_url())
                    .error(R.drawable.icz_car_avatar25x25)
                    .placeholder(R.drawable.progress_animation)
                    .resize(40, 40)
                    .onlyScaleDown()
                    .transform(new CircleTransform()).into(carImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A cancelled booking shows no pickup or drop-off times; otherwise each time is shown
            // only when its model exists.
            if (aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.cancelled.toString())) {
                pickupTimeTxt.setVisibility(View.GONE);
                dropoffTimeTxt.setVisibility(View.GONE);
            } else {
                if (aBooking.getPickupModel() != null) {
                    pickupTimeTxt.setText(Utils.getDateSeldatixStandard(aBooking.getPickupModel().getTime()));
                } else {
                    pickupTimeTxt.setVisibility(View.GONE);

                }
                if (aBooking.getDropOffModel() != null) {
                    dropoffTimeTxt.setText(Utils.getDateSeldatixStandard(aBooking.getDropOffModel().getTime()));
                } else {
                    dropoffTimeTxt.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Ongoing statuses (accepted, arrived, pickedUp) show neither trip info, fare
            // breakdown nor cancellation details, since none are final yet.
            if (aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.accepted.toString())
                    || aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.arrived.toString())
                    || aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.pickedUp.toString())) {

                cancellationParentLayout.setVisibility(View.GONE);
                tripInfoLayout.setVisibility(View.GONE);
                priceBreakdownParentLayout.setVisibility(View.GONE);

            } else if (aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.dropedOff.toString())) {

                // For a dropedOff booking everything comes from the transaction: fare rows, trip
                // time, distance and total bill, each shown with its unit or currency.
                cancellationParentLayout.setVisibility(View.GONE);
                priceBreakdownParentLayout.setVisibility(View.VISIBLE);
                setPriceBreakDown(aBooking.getaTransaction().getFareBreakup(), aBooking.getaTransaction().getCurrency());

                tripInfoLayout.setVisibility(View.VISIBLE);
                timeTxt.setText(String.format("%s %s", Utils
                                .getHoursAndMinuteFormat(aBooking.getaTransaction().getTripInfo().getTripTime().getValue()),
                        aBooking.getaTransaction().getTripInfo().getTripTime().getUnit()));

                distanceTxt.setText(String.format("%s %s", aBooking.getaTransaction().getTripInfo().getDistance().getValue(), aBooking.getaTransaction().getTripInfo().getDistance().getUnit()));
                amountTxt.setText(String.format("%s %s", aBooking.getaTransaction().getFareBreakup().getTotalBill().getValue(), aBooking.getaTransaction().getCurrency()));

                // An unpaid transaction turns the total red and shows the unpaid tag; any other
                // transaction status only hides the tag.
                if (aBooking.getaTransaction().getStatus().equalsIgnoreCase(ATransaction.TransactionStatus.unpaid.toString())) {
                    amountTxt.setTextColor(getResources().getColor(R.color.colorRed));
                    unpaidImgvTag.setVisibility(View.VISIBLE);
                } else {
                    unpaidImgvTag.setVisibility(View.GONE);
                }

            } else if (aBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.cancelled.toString())) {
                // A cancelled trip shows fallback zero time and distance and the cancelled label
                // in red instead of an amount.
                tripInfoLayout.setVisibility(View.VISIBLE);
                timeTxt.setText(getString(R.string.fallback_zero_min));
                distanceTxt.setText(getString(R.string.fallback_zero_km));
                amountTxt.setTextColor(Color.RED);
                amountTxt.setText(R.string.cancelled);
                priceBreakdownParentLayout.setVisibility(View.GONE);
                cancellationParentLayout.setVisibility(View.VISIBLE);
                unpaidImgvTag.setVisibility(View.GONE);

                // Any other status matches none of these branches and leaves the sections as the
                // layout defines them.
                setCancellationInfo(aBooking.getCancellation());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPriceBreakDown(AFareBreakup aFareBreakup,
                                   String currency) {
        // Clearing first keeps the rows from doubling when setView runs again through
        // onBookingUpdated.
        priceBreakdownLayout.removeAllViews();

        // The true argument is passed to getFareBreakupList on every call; the same list is read
        // for the size, the row and the last-row check.
        for (int i = 0; i < aFareBreakup.getFareBreakupList(true).size(); i++) {
            AFare aFare = (AFare) aFareBreakup.getFareBreakupList(true).get(i);
            boolean isLast = false;
            // Only the final row is marked; with three fares, rows 0 and 1 are normal with a
            // divider and row 2 is bold without one, which sets the total apart.
            if (i == aFareBreakup.getFareBreakupList(true).size() - 1)
                isLast = true;

            priceBreakdownLayout.addView(getBreakdownView(aFare, currency, isLast));
        }
    }

    private void setCancellationInfo(ACancellationTemplate cancellation) {
        cancelledAtTxt.setText(Utils.getDateSeldatixStandard(cancellation.getCancelledAt()));
        cancelledByTxt.setText(cancellation.getCancelledBy());
        cancellationReasonTxt.setText(cancellation.getCancellationReason());
    }

    private View getBreakdownView(AFare aFare, String currency, boolean isBold) {

        // Uses ctx rather than the fragment inflater, so ctx must be set by the constructor or
        // onAttach before this runs.
        LayoutInflater inflater =
                (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.price_breakdown_row, null);

        TextView fareDisplayTxt = (TextView) view.findViewById(R.id.fare_display_text);
        TextView fareTxt = (TextView) view.findViewById(R.id.fare_value);
        View dividerView = (View) view.findViewById(R.id.view3);


        // The typeface is set in both branches so a row always ends in a known weight and divider
        // state.
        if (isBold) {
            fareDisplayTxt.setTypeface(fareDisplayTxt.getTypeface(), Typeface.BOLD);
            fareTxt.setTypeface(fareTxt.getTypeface(), Typeface.BOLD);

            dividerView.setVisibility(View.GONE);
        } else {
            fareDisplayTxt.setTypeface(fareDisplayTxt.getTypeface(), Typeface.NORMAL);
            fareTxt.setTypeface(fareTxt.getTypeface(), Typeface.NORMAL);

            dividerView.setVisibility(View.VISIBLE);
        }

        fareDisplayTxt.setText(aFare.getDisplayText());
        // Shows the value followed by the currency code, for example 12.50 and USD become "12.50
        // USD".
        fareTxt.setText(String.format("%s %s", aFare.getValue(), currency));

        return view;
    }

    private void addMarkers() {

        // Two markers are placed only when the destination has coordinates; otherwise only the
        // pickup is shown, centred at a fixed zoom.
        if (aBooking.getaDestination() != null
                && aBooking.getaDestination().getLatLong() != null) {
            try {

                BitmapDescriptor pickupDescriptor =
                        BitmapDescriptorFactory.fromResource(R.mipmap.pickup_location_icn);

                BitmapDescriptor destinationDescriptor =
                        BitmapDescriptorFactory.fromResource(R.mipmap.destination_location_icn);


                MarkerOptions sourcMarOptions = new MarkerOptions()
                        .position(aBooking.getaOrigin().getLatLong())
                        .icon(pickupDescriptor);

                MarkerOptions destinationMarOptions = new MarkerOptions()
                        .position(aBooking.getaDestination().getLatLong())
                        .icon(destinationDescriptor);


                // The bounds are built from the positions of the added markers, so the camera
                // frames both points.
                Marker origin = mMap.addMarker(sourcMarOptions);
                Marker destination = mMap.addMarker(destinationMarOptions);

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(origin.getPosition());
                builder.include(destination.getPosition());

                LatLngBounds bounds = builder.build();
                // Padding of 100 pixels keeps both markers clear of the map edges after the camera
                // fits the bounds.
                int padding = 100;
                CameraUpdate cu;
                cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                mMap.animateCamera(cu);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No try block guards this branch, so a booking without origin coordinates throws out
            // of addMarkers here.
            BitmapDescriptor pickupDescriptor =
                    BitmapDescriptorFactory.fromResource(R.mipmap.pickup_location_icn);

            MarkerOptions originMarOptions = new MarkerOptions()
                    .position(aBooking.getaOrigin().getLatLong())
                    .icon(pickupDescriptor);

            mMap.addMarker(originMarOptions);

            // Zoom 13 centres on the single pickup point with its surroundings, since there is no
            // second point to fit.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(aBooking.getaOrigin().getLatLong())
                    .zoom(13)
                    .build();

            CameraUpdate cameraUpdate =
                    CameraUpdateFactory.newCameraPosition(cameraPosition);

            mMap.animateCamera(cameraUpdate);
        }

        // Turns off every gesture in both branches so the map stays fixed on the chosen view.
        mMap.getUiSettings().setAllGesturesEnabled(false);
    }
}
