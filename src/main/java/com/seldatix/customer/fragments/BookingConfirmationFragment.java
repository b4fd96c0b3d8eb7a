/*
 * Shows the confirmation step of a ride booking: it reads the pickup place, an optional
 * destination, a price estimate, distance and duration from navigation arguments, fills the
 * summary card, and draws one or two markers on a styled map. The place and price fields set in
 * onViewCreated are shared by the map callback, the promo dialog and the booking request. The map
 * fields are filled in time because getMapAsync is started from onActivityCreated, which runs
 * after onViewCreated. Confirming disables the button and sends a JSON request that may carry a
 * chosen promo code. The service reply then opens the taxi-search screen, returns home, or
 * re-enables the button so the user can retry.
 */
package com.seldatix.customer.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.common.JsonObjectHolder;
import com.seldatix.customer.dialog.PromoCodeDialog;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.price.APrice;
import com.seldatix.sdk.common.model.price.APromoCode;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.BookingService;

import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so the fragment itself receives the map from getMapAsync and can
 * place markers once it is ready.
 */
public class BookingConfirmationFragment extends Fragment implements OnMapReadyCallback {

    private ImageView backBtn;
    private View blackLine;
    private ConstraintLayout bottomCard;
    private ImageView destinationIcon;
    /**
     * A null destination means a booking without a drop-off point; the UI, the markers and the
     * request body each branch on it.
     */
    private APlace source, destination;
    /**
     * May be null; the price text then keeps its layout default, and the promo dialog receives
     * empty strings.
     */
    private APrice expectedPrice;
    private TextView sourceTxt, destinationTxt, expectedPriceTxt, estimatedTimeTxt, estimatedDistanceTxt,
            promoLbl, promoTxt;
    private Button confirmBtn;
    private CardView estimationCardView;
    /**
     * Stays null until onMapReady runs; the delayed padding task checks it before use.
     */
    private GoogleMap mMap;
    private MapView mapView;
    /**
     * Assigned in onViewCreated; navigateToHome and the booking callbacks all navigate through it.
     */
    NavController navController;
    /**
     * Extra pixels added below the bottom card's height when padding the map; at 0 the bottom
     * padding equals the card height.
     */
    int GOOGLE_TEXT_BOTTOM_MARGIN = 0;
    private PromoCodeDialog promoCodeDialog;
    /**
     * Set only when the dialog reports a non-null code and never cleared here; while set, it adds
     * the promo keys to the booking request.
     */
    private APromoCode selectedPromoCode;
    private ImageView promoCodeIcon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up before initializeListener runs, because the listeners
        // dereference these fields.
        View root = inflater.inflate(R.layout.booking_confirmation_fragment_layout, container, false);
        backBtn = root.findViewById(R.id.backBtn);
        confirmBtn = root.findViewById(R.id.confirmBtn);
        mapView = root.findViewById(R.id.mapView);
        sourceTxt = root.findViewById(R.id.sourceTxt);
        destinationTxt = root.findViewById(R.id.destinationTxt);
        expectedPriceTxt = root.findViewById(R.id.expectedPriceTxt);
        estimatedTimeTxt = root.findViewById(R.id.estimatedTimeTxt);
        estimatedDistanceTxt = root.findViewById(R.id.estimatedDistanceTxt);
        promoLbl = root.findViewById(R.id.promoLbl);
        promoCodeIcon = root.findViewById(R.id.promoCodeIcon);
        promoTxt = root.findViewById(R.id.promoTxt);
        estimationCardView = root.findViewById(R.id.estimationCardView);
        destinationIcon = root.findViewById(R.id.destinationIcon);
        blackLine = root.findViewById(R.id.blackLine);
        bottomCard = root.findViewById(R.id.bottomCard);
        initializeListener();
        return root;
    }

    private void initializeListener() {
        confirmBtn.setOnClickListener(v -> {
            // Disabling first stops a second tap from sending a duplicate booking; only a failure
            // or a request that never started turns the button back on.
            confirmBtn.setEnabled(false);
            createBookingRequest(source, destination);
        });

        backBtn.setOnClickListener(v -> navigateToHome());
        // The label, the code text and the icon all open the same dialog.
        promoLbl.setOnClickListener(v -> showPromoCodeDialog());

        promoTxt.setOnClickListener(v -> showPromoCodeDialog());

        promoCodeIcon.setOnClickListener(v -> showPromoCodeDialog());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes an AppCompatActivity host; any error while hiding the action bar is
        // only logged.
        try {
            if (getActivity() != null) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null)
                    actionBar.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered with the fragment as lifecycle owner, so it is active only while the fragment
        // is started and is dropped when the fragment is destroyed; it replaces the default back
        // behaviour with navigation home.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                navigateToHome();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MapView needs its host's lifecycle forwarded: onCreate with the saved state, onResume so
        // it draws, then getMapAsync, which later calls onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment's own pause.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroyed with the view rather than the fragment, because the MapView belongs to the
        // view hierarchy being discarded.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NavController navController = Navigation.findNavController(view);
        this.navController = navController;
        try {
            if (getArguments() != null) {
                BookingConfirmationFragmentArgs bookingConfirmationFragmentArgs = BookingConfirmationFragmentArgs.fromBundle(getArguments());
                source = bookingConfirmationFragmentArgs.getSource();
                destination = bookingConfirmationFragmentArgs.getDestination();
                expectedPrice = bookingConfirmationFragmentArgs.getExpectedPrice();
                String distance = bookingConfirmationFragmentArgs.getDistance();
                String duration = bookingConfirmationFragmentArgs.getDuration();
                bookingConfirmationFragmentArgs.getMapType();

                // A null source throws here, and the outer catch leaves the rest of the card
                // unfilled.
                sourceTxt.setText(source.getAddress());
                // With no destination the card shows the book-without-destination text in the
                // primary colour, hides the connector line and destination icon, and removes the
                // estimate card entirely.
                if (destination == null) {
                    destinationTxt.setText(getString(R.string.book_without_destination));
                    destinationTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
                    blackLine.setVisibility(View.INVISIBLE);
                    destinationIcon.setVisibility(View.INVISIBLE);
                    estimationCardView.setVisibility(View.GONE);
                } else {
                    destinationTxt.setText(destination.getAddress());
                }
                if (expectedPrice != null) {
                    expectedPriceTxt.setText(expectedPrice.getTotalAmountWithCurrency());
                }
                try {
                    // Duration is taken as seconds and distance as metres, both truncated by
                    // integer division: "754" gives 12 mins and "2999" gives 2 km. A null or
                    // non-numeric string throws before either setText, so both texts stay unset.
                    int time = Integer.parseInt(duration) / 60;
                    int distanceVal = (Integer.parseInt(distance)) / 1000; // in km
                    estimatedTimeTxt.setText(String.format("%s %s", time, getString(R.string.mins)));
                    estimatedDistanceTxt.setText(String.format("%s %s", distanceVal, getString(R.string.km_str_txt)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Compass and map toolbar are turned off. The custom style loads only while a context is
        // attached.
        if (googleMap != null) {
            mMap = googleMap;

            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            if (getContext() != null) {
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.customer_map_confogration));
            }
            addMarkers(googleMap);
        }
        // Runs even when no map was delivered; the delayed task then finds mMap null and does
        // nothing.
        setGoogleTextVisibility();
    }


    private void setGoogleTextVisibility() {
        try {
            // The Handler binds to the calling thread's looper, which is the main thread for map
            // callbacks. The short delay lets layout measure the bottom card first; if it ran
            // before layout, getHeight would return 0 and the bottom inset would be lost.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mMap != null) {
                            // Bottom padding lifts the map's logo and controls above the card.
                            // Example: a card 420 px tall with a margin of 0 gives a bottom
                            // padding of 420.
                            mMap.setPadding(10, 10, 10, bottomCard.getHeight() + GOOGLE_TEXT_BOTTOM_MARGIN);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the generated directions to go home; navController must already be set by
     * onViewCreated.
     */
    void navigateToHome() {
        NavDirections action = BookingConfirmationFragmentDirections.actionBookingConfirmationFragmentToNavHome();
        navController.navigate(action);
    }


    private void addMarkers(GoogleMap googleMap) {
        // A destination without coordinates is treated like no destination: one pickup marker with
        // the camera centred on it at zoom 13.
        if (destination == null || destination.getLatLong() == null) {
            try {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.pickup_location_icnn);
                googleMap.addMarker(new MarkerOptions()
                        .position(source.getLatLong())
                        .icon(icon));
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(source.getLatLong()).zoom(13).build()));
            } catch (Exception io) {
                io.printStackTrace();
            }
            return;
        }
        // With both points present, each gets its own icon, and the camera is fitted to the bounds
        // of both with 200 px of padding. Failures while adding markers or moving the camera are
        // only logged.
        try {
            BitmapDescriptor sourceIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icn_pickup_location_icn);
            BitmapDescriptor destinationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.destination_location_icnn);
            MarkerOptions sourceMarker = new MarkerOptions()
                    .position(source.getLatLong())
                    .icon(sourceIcon);
            MarkerOptions destinationMarker = new MarkerOptions()
                    .position(destination.getLatLong())
                    .icon(destinationIcon);


            Marker sourceMark = googleMap.addMarker(sourceMarker);
            Marker destinationMark = googleMap.addMarker(destinationMarker);

            // Create bounds that include all locations of the map
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Add all markers to the bounds builder
            builder.include(sourceMark.getPosition());
            builder.include(destinationMark.getPosition());
            // Construct the Latitude Longitude Bounds upto the marked points
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Returns at once when detached. The cast assumes the context is a FragmentActivity, and the
     * dialog is shown through that activity's fragment manager.
     */
    private void showPromoCodeDialog() {
        try {
            if (getContext() == null) {
                return;
            }

            FragmentTransaction ft = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
            // Empty strings are passed when there is no estimate, so the dialog always receives
            // non-null values.
            String estimatedPrice = "";
            String currency = "";
            if (expectedPrice != null) {
                estimatedPrice = expectedPrice.getEstimatedTotalAmount();
                currency = expectedPrice.getCurrency();
            }
            promoCodeDialog = new PromoCodeDialog(getContext(), estimatedPrice, currency, new PromoCodeDialog.PromoCodeCallback() {
                @Override
                public void onPromoApplied(APromoCode promoCode) {
                    // The UI update is posted to the UI thread, since the callback thread is not
                    // assumed. A null code changes nothing on screen.
                    if (getContext() != null) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (promoCode != null) {
                                    selectedPromoCode = promoCode;
                                    promoTxt.setVisibility(View.VISIBLE);
                                    promoTxt.setText(promoCode.getPromoCode());
                                    promoLbl.setText(R.string.promo_code_);

                                    if (expectedPrice != null) {
                                        // Replaces the shown total with the discounted estimate
                                        // and the original currency, for example "8.50 USD" in the
                                        // "%s %s" pattern.
                                        expectedPriceTxt.setText(String.format("%s %s", promoCode.getEstimatePriceAfterPromoCode(), expectedPrice.getCurrency()));
                                    }
                                }
                            }
                        });
                    }
                    // Dismissed whether or not a code came back and whether or not a context is
                    // still attached.
                    promoCodeDialog.dismiss();
                }

                @Override
                public void onBackPressed() {
                    promoCodeDialog.dismiss();
                }

                @Override
                public void onForceLogout(Exception e) {
                    promoCodeDialog.dismiss();
                    if (getContext() != null) {
                        Utils.showCustomAlertOnMainThread(getContext(), false, e.getMessage(), new CustomDialogInterface() {
                            @Override
                            public void onOkPressed() {
                                if (getActivity() != null) {
                                    ((HomeN) getActivity()).performLogoutOperation();
                                }
                            }
                        });
                    }
                }
            });
            promoCodeDialog.show(ft, "promoCodeDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Origin coordinates and address are always sent. The promo flag and code are sent only when a
     * code was chosen, and the destination keys only when a destination exists. With neither, the
     * body holds just the three origin keys. If any put throws, the error is logged and the partly
     * filled object is still sent.
     */
    private void createBookingRequest(APlace source, APlace destinationPlace) {
        JSONObject params = new JSONObject();
        try {
            params.put("origin_latitude", source.getLatLong().latitude);
            params.put("origin_longitude", source.getLatLong().longitude);
            params.put("origin_address", source.getAddress());

            if (selectedPromoCode != null) {
                params.put("is_promocode_available", true);
                params.put("promocode", selectedPromoCode.getPromoCode());
            }

            if (destinationPlace != null) {
                params.put("destination_latitude", destinationPlace.getLatLong().latitude);
                params.put("destination_longitude", destinationPlace.getLatLong().longitude);
                params.put("destination_address", destinationPlace.getAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hitBookingRequestAPI(params);
    }

    private void hitBookingRequestAPI(JSONObject params) {
        // When detached it returns before any request is made, so the confirm button stays
        // disabled.
        if (getContext() == null) {
            return;
        }

        // Every outcome below dismisses this progress dialog: success, failure, forced logout, or
        // a request that never started.
        final ProgressDialog progress = Utils.getProgress(getContext(), getString(R.string.preparing_req), getString(R.string.wait));
        BookingService bookingService = new BookingService(getContext());
        // The boolean tells whether the request thread was started. The listener callbacks may run
        // off the main thread, so navigation is posted with runOnUiThread.
        boolean isThreadStarted = bookingService.bookRideFBAPI(params, new BookingService.BookingReqListeners() {

            @Override
            public void onSuccess(ABooking booking) {
                progress.dismiss();
                // A null booking only dismisses the progress and leaves the button disabled.
                if (booking != null) {

                    try {
                        String status = booking.getStatus();
                        // Statuses are compared case-insensitively with the enum names' toString
                        // values. Pending or denied leads to the taxi-search screen. Any status
                        // outside the two listed groups leads nowhere and leaves the button
                        // disabled.
                        if (status.equalsIgnoreCase(HomeFragment.BookingStatus.pending.toString()) ||
                                status.equalsIgnoreCase(HomeFragment.BookingStatus.denied.toString())) {
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The original request body travels with the booking, wrapped
                                    // in a holder, so the next screen can reuse it.
                                    JsonObjectHolder jsonObjectHolder = new JsonObjectHolder(params);
                                    BookingConfirmationFragmentDirections.ActionBookingConfirmationFragmentToFindingTaxiFragment findingTaxiFragment =
                                            BookingConfirmationFragmentDirections.actionBookingConfirmationFragmentToFindingTaxiFragment(booking, jsonObjectHolder);
                                    navController.navigate(findingTaxiFragment);
                                }
                            });
                        } else if (status.equalsIgnoreCase(HomeFragment.BookingStatus.accepted.toString()) ||
                                status.equalsIgnoreCase(HomeFragment.BookingStatus.arrived.toString()) ||
                                status.equalsIgnoreCase(HomeFragment.BookingStatus.pickedUp.toString()) ||
                                status.equalsIgnoreCase(HomeFragment.BookingStatus.dropedOff.toString()) ||
                                status.equalsIgnoreCase(HomeFragment.BookingStatus.cancelled.toString())) {
                            // Accepted, arrived, picked-up, dropped-off and cancelled bookings all
                            // return home.
                            NavDirections action =
                                    BookingConfirmationFragmentDirections.actionBookingConfirmationFragmentToNavHome();
                            ((Activity) getContext()).runOnUiThread(() -> navController.navigate(action));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                if (getContext() != null) {
                    Utils.showAlertOnMainThread(getContext(), e.getMessage());
                }
                // Lets the user retry after the error alert; onFailure runs on the request thread.
                confirmBtn.post(() -> confirmBtn.setEnabled(true));
                progress.dismiss();
            }

            @Override
            public void onForceLogout(Exception e) {
                // The alert is shown only while attached; pressing OK triggers logout through the
                // HomeN host, and any error from that is logged.
                if (getContext() != null) {
                    Utils.showCustomAlertOnMainThread(getContext(), false, e.getMessage(), new CustomDialogInterface() {
                        @Override
                        public void onOkPressed() {
                            try {
                                if (getActivity() != null) {
                                    ((HomeN) getActivity()).performLogoutOperation();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                progress.dismiss();
            }
        });
        // When the thread never started, no callback will follow, so the dialog is dismissed and
        // the button re-enabled here on the calling thread.
        if (!isThreadStarted) {
            progress.dismiss();
            confirmBtn.setEnabled(true);
        }
    }


}
