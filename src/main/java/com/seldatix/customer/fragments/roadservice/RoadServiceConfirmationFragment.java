/*
 * Shows the confirmation screen for a road-service order: the item's name, price with currency,
 * quantity and image, the pickup address, and a map with a pickup pin. onViewCreated reads the
 * source and roadServiceItem arguments, and the confirm button later turns them into a JSON
 * request through createBookingRequest and hitBookingRequestAPI. The MapView gets the fragment's
 * lifecycle calls forwarded by hand and passes its map to onMapReady, which styles it, places
 * markers and pads it above the bottom card. The booking reply's status picks the next screen:
 * pending or denied opens the finding screen with the booking and request JSON, and accepted,
 * arrived, pickedUp, dropedOff or cancelled go home.
 */
package com.seldatix.customer.fragments.roadservice;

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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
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
import com.squareup.picasso.Picasso;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.common.CircleTransform;
import com.seldatix.customer.common.JsonObjectHolder;
import com.seldatix.customer.dialog.PromoCodeDialog;
import com.seldatix.customer.fragments.BookingConfirmationFragmentDirections;
import com.seldatix.customer.fragments.HomeFragment;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.price.APromoCode;
import com.seldatix.sdk.common.model.roadservice.ARoadServiceItem;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.roadservice.RoadService;

import org.json.JSONObject;

public class RoadServiceConfirmationFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Set in onViewCreated from the view; the back button, the system back callback and the
     * booking listener all navigate through it.
     */
    NavController navController;
    private APlace destination;
    private APlace source;
    private APromoCode selectedPromoCode;
    private ARoadServiceItem roadServiceItem;


    private PromoCodeDialog promoCodeDialog;
    /**
     * Extra bottom padding in pixels added to the bottom card's height when the map is padded; at
     * 0 the padding equals the card height.
     */
    int GOOGLE_TEXT_BOTTOM_MARGIN = 0;

    /**
     * Null until onMapReady receives a map; the delayed padding task checks it before use.
     */
    private GoogleMap mMap;

    public RoadServiceConfirmationFragment() {
        // Required empty public constructor
    }

    /**
     * Widget references bound in onCreateView; each new inflation of the layout replaces them.
     */
    private ImageView backBtn;
    private ImageView imageView7;
    private Button confirmBtn;
    private MapView mapView;
    private TextView sourceTxt;
    private TextView expectedPriceTxt;
    private TextView estimatedTimeTxt;
    private TextView estimatedDistanceTxt;
    private ConstraintLayout bottomCard;


    /**
     * Only binds widgets and wires listeners; the argument values are filled in later in
     * onViewCreated, once the nav controller can be found from the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.road_service_confirmation_fragment_layout, container, false);
        backBtn = view.findViewById(R.id.backBtn);
        confirmBtn = view.findViewById(R.id.confirmBtn);
        mapView = view.findViewById(R.id.mapView);
        sourceTxt = view.findViewById(R.id.sourceTxt);
        expectedPriceTxt = view.findViewById(R.id.expectedPriceTxt);
        estimatedTimeTxt = view.findViewById(R.id.estimatedTimeTxt);
        estimatedDistanceTxt = view.findViewById(R.id.estimatedDistanceTxt);
        imageView7 = view.findViewById(R.id.imageView7);
        bottomCard = view.findViewById(R.id.bottomCard);
        // Must follow the lookups above, since the listeners are set on confirmBtn and backBtn.
        initializeListener();


        return view;
    }

    private void initializeListener() {
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so repeated taps do not send a second booking; it is enabled
                // again only when bookServiceAPI returns false or the listener reports a failure.
                confirmBtn.setEnabled(false);
                // The request body comes from the source and road-service item read from the
                // arguments.
                createBookingRequest(source, destination);

            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToHome();
            }
        });
    }
    /**
     * Hides the support action bar and routes system back to home instead of popping this screen.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast to AppCompatActivity throws for other hosts; the catch keeps that from stopping
        // creation.
        try {
            if (getActivity() != null) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                navigateToHome();
            }
        };
        // With this fragment as owner, the callback is active only while the fragment is at least
        // started and is removed when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MapView needs its lifecycle calls forwarded by hand. onResume and onPause follow the
        // fragment, onDestroy runs with the view, and getMapAsync hands the map to onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // Paused before the fragment itself, the reverse of the order in onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Forwarded here rather than in onDestroy because the MapView belongs to the view, which
        // is torn down at this point.
        mapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * If fromBundle throws because an argument is missing or null, the outer catch prints it and
     * the texts keep their layout defaults.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up first so navigation works even when argument parsing fails below.
        navController = Navigation.findNavController(view);
        try {
            if (getArguments() != null) {
                RoadServiceConfirmationFragmentArgs args = RoadServiceConfirmationFragmentArgs.fromBundle(getArguments());
                source = args.getSource();
                roadServiceItem = args.getRoadServiceItem();
                estimatedDistanceTxt.setText(roadServiceItem.getName());
                expectedPriceTxt.setText(roadServiceItem.getPriceWithCurrency());
                // For example, a quantity of 2 shows as "Quantity : 2".
                estimatedTimeTxt.setText("Quantity : " + roadServiceItem.getQuantity());
                sourceTxt.setText(source.getAddress());
                try {
                    // Loads the item image shrunk to fit 100x100, never enlarged because of
                    // onlyScaleDown, and passed through CircleTransform; the animation shows while
                    // loading and the avatar drawable on error. Its own catch leaves the texts set
                    // above in place if loading fails.
                    Picasso.get()
                            .load(roadServiceItem.getUrl())
                            .error(R.drawable.icz_avatar_male_25x25)
                            .placeholder(R.drawable.progress_animation_2)
                            .resize(100, 100)
                            .onlyScaleDown()
                            .transform(new CircleTransform())
                            .into(imageView7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    /**
     * Keeps the map in mMap, turns off the compass and map toolbar, applies the raw style resource
     * while a context is still present, and places markers. The padding step runs even when the
     * map is null, but its task then does nothing.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            mMap = googleMap;
            mMap.getUiSettings().setCompassEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);

            if (getContext() != null)
                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.customer_map_confogration));
            addMarkers(googleMap);
        }

        setGoogleTextVisibility();
    }

    /**
     * Pads the map so its controls and the Google logo sit above the bottom card. Worked case: a
     * 300 px card with the margin at 0 gives padding 10, 10, 10, 300. The Handler is built on the
     * calling thread's looper, the main thread when reached from onMapReady.
     */
    private void setGoogleTextVisibility() {
        try {
            // Delay so the bottom card has been measured before padding the map
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mMap != null) {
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
     * Shared by the back button and the system back callback, so both leave this screen for home
     * the same way.
     */
    void navigateToHome() {
        NavDirections action = BookingConfirmationFragmentDirections.actionBookingConfirmationFragmentToNavHome();
        navController.navigate(action);
    }


    /**
     * With a destination position, it adds pickup and destination pins and fits the camera to both
     * with 200 px padding. Otherwise it adds only the pickup pin, with a different icon, and
     * centers the camera on it at zoom 13. Each branch catches its own exceptions, so the map
     * stays shown even without markers.
     */
    private void addMarkers(GoogleMap googleMap) {
        if (destination != null && destination.getLatLong() != null)
            try {
                BitmapDescriptor pickUpMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icn_pickup_location_icn);
                BitmapDescriptor destinationMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.destination_location_icnn);


                MarkerOptions pickUpMarker = new MarkerOptions().position(source.getLatLong()).icon(pickUpMarkerIcon);
                MarkerOptions destinationMarker = new MarkerOptions().position(destination.getLatLong()).icon(destinationMarkerIcon);


                Marker pickupPinMarker = googleMap.addMarker(pickUpMarker);
                Marker destinationPinMarker = googleMap.addMarker(destinationMarker);

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(pickupPinMarker.getPosition());
                builder.include(destinationPinMarker.getPosition());
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));

            } catch (Exception e) {
                e.printStackTrace();
            }
        else {
            try {
                BitmapDescriptor pickUpMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.pickup_location_icnn);

                googleMap.addMarker(new MarkerOptions().position(source.getLatLong()).icon(pickUpMarkerIcon));
                CameraPosition cameraPosition = new CameraPosition.Builder().target(source.getLatLong()).zoom(13).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fills the JSON body from the origin's coordinates and address and the item's price, id, url,
     * name and quantity. If a put throws, the keys added so far are still sent.
     */
    private void createBookingRequest(APlace origin, APlace destin) {
        JSONObject param = new JSONObject();

        try {
            param.put("origin_latitude", origin.getLatLong().latitude);
            param.put("origin_longitude", origin.getLatLong().longitude);
            param.put("origin_address", origin.getAddress());
            param.put("price", roadServiceItem.getPrice());
            param.put("type_id", roadServiceItem.getId());
            param.put("url", roadServiceItem.getUrl());
            param.put("name", roadServiceItem.getName());
            param.put("quantity", roadServiceItem.getQuantity());


        } catch (Exception e) {
            e.printStackTrace();
        }
        hitBookingRequestAPI(param);

    }

    /**
     * Shows a progress dialog, starts the call through RoadService.bookServiceAPI and handles the
     * reply in the listener; the boolean it returns tells whether the call was started.
     */
    private void hitBookingRequestAPI(JSONObject param) {
        if (getContext() == null)
            return;
        ProgressDialog progressDialog = Utils.getProgress(getContext(), getString(R.string.preparing_req), getString(R.string.wait));
        boolean result = new RoadService(getContext()).bookServiceAPI(param, new RoadService.BookRoadServiceListeners() {
            @Override
            public void onSuccess(ABooking bookingData) {
                progressDialog.dismiss();
                // A null booking only closes the dialog; the confirm button stays disabled.
                if (bookingData == null) return;
                try {
                    String status = bookingData.getStatus();
                    // Statuses are compared case-insensitively with the names of
                    // HomeFragment.BookingStatus values. Any status not listed only closes the
                    // dialog, and a null status throws into the catch below.
                    if (status.equalsIgnoreCase(HomeFragment.BookingStatus.pending.toString()) ||
                            status.equalsIgnoreCase(HomeFragment.BookingStatus.denied.toString())) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The request JSON is wrapped in JsonObjectHolder so it can travel
                                // as a navigation argument next to the booking.
                                JsonObjectHolder jsonObjectHolder = new JsonObjectHolder(param);
                                RoadServiceConfirmationFragmentDirections.ActionRoadServiceConfirmationFragmentToFindingTaxiForRoadServiceFragment action = RoadServiceConfirmationFragmentDirections.actionRoadServiceConfirmationFragmentToFindingTaxiForRoadServiceFragment(bookingData, jsonObjectHolder);
                                navController.navigate(action);
                            }
                        });
                    } else if (status.equalsIgnoreCase(HomeFragment.BookingStatus.accepted.toString()) ||
                            status.equalsIgnoreCase(HomeFragment.BookingStatus.arrived.toString()) ||
                            status.equalsIgnoreCase(HomeFragment.BookingStatus.pickedUp.toString()) ||
                            status.equalsIgnoreCase(HomeFragment.BookingStatus.dropedOff.toString()) ||
                            status.equalsIgnoreCase(HomeFragment.BookingStatus.cancelled.toString())) {

                        NavDirections action = BookingConfirmationFragmentDirections.actionBookingConfirmationFragmentToNavHome();
                        navController.navigate(action);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (getContext() != null)
                    Utils.showAlertOnMainThread(getContext(), e.getMessage());
                // Re-enabled on the main thread so the user can retry after the error alert.
                confirmBtn.post(() -> confirmBtn.setEnabled(true));
                progressDialog.dismiss();
            }

            @Override
            public void onForceLogout(Exception e) {
                if (getContext() != null)
                    Utils.showCustomAlertOnMainThread(getContext(), false, e.getMessage(), new CustomDialogInterface() {
                        @Override
                        public void onOkPressed() {
                            try {
                                if (getActivity() != null)
                                    ((HomeN) getActivity()).performLogoutOperation();

                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    });
                progressDialog.dismiss();
            }
        });
        // The call was not started, so the dialog is closed and the button enabled again for
        // another try.
        if (!result) {
            progressDialog.dismiss();
            confirmBtn.setEnabled(true);
        }
    }

}
