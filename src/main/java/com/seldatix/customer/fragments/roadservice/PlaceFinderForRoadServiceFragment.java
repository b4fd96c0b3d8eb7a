/*
 * Lets the user choose a road-service location, either by typing a query that becomes Places
 * autocomplete predictions or by dragging the map so that the point under the pin is
 * reverse-geocoded. Both paths end in selectedPlace. A tapped prediction is fetched for its
 * coordinates and moves the camera there. Camera movement updates pickedLatLong, and once moves
 * pause, it builds selectedPlace from the geocoded address. Each path checks the point against the
 * service region and enables confirm only when it lies inside, and confirm navigates onward with
 * the road-service item from the arguments.
 */
package com.seldatix.customer.fragments.roadservice;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.seldatix.customer.R;
import com.seldatix.customer.adapter.AutocompleteAdapter;
import com.seldatix.customer.manager.TLocationManager;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.prediction.APrediction;
import com.seldatix.sdk.common.model.roadservice.ARoadServiceItem;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts the map as a child fragment and receives it through onMapReady; mMap stays null until
 * then, so map actions are guarded or only run from that callback.
 */
public class PlaceFinderForRoadServiceFragment extends Fragment implements OnMapReadyCallback {

    private Button confirmBtn;
    private ListView placeAutocompleteListView;
    private EditText searchPlaceEdt;
    private ImageView myCurrentLocationBtn, backBtn, clearTextBtn;
    /**
     * Starting location from the navigation arguments; it centres the map at startup and is the
     * target of the my-location button. Null when no source argument was given.
     */
    APlace sourceLocation;
    private RelativeLayout noDataAutoFilterLayout;
    /**
     * Coordinates currently under the pin. Written on the main thread by camera moves and read by
     * the pin worker thread, hence volatile.
     */
    private volatile LatLng pickedLatLong;
    private SupportMapFragment mapFragment;

    private PlacesClient placesClient;
    private ARoadServiceItem roadServiceItem;
    private AutocompleteAdapter autocompleteAdapter;
    private TextWatcher sourceTextWatcher;
    private ArrayList<APrediction> predictionsList;
    /**
     * Pending search for the search field; each text change cancels the previous timer and
     * afterTextChanged schedules a new one.
     */
    private Timer timer;
    /**
     * Autocomplete session token, created on the first query and then reused for every later query
     * of this fragment instance.
     */
    private AutocompleteSessionToken token;
    /**
     * Place sent onward by confirm; set either from a fetched prediction or from the
     * reverse-geocoded pin.
     */
    private APlace selectedPlace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.place_finder_on_map_fragment_layout, container, false);
        // mapFragment lives on the fragment instance, so the map is created and requested only
        // once even when the view is recreated; the replace below reattaches it to the new
        // container each time.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            mapFragment.getMapAsync(this);
        }
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();
        if (getContext() != null) {
            // Places must be initialised with the API key before a client can be created; without
            // a context placesClient stays null.
            Places.initialize(getContext(), getString(R.string.google_maps_key));
            placesClient = Places.createClient(getContext());
        }
        searchPlaceEdt = rootView.findViewById(R.id.searchPlaceEdt);
        backBtn = rootView.findViewById(R.id.backBtn);
        clearTextBtn = rootView.findViewById(R.id.clear_text);
        confirmBtn = rootView.findViewById(R.id.confirmBtn);
        myCurrentLocationBtn = rootView.findViewById(R.id.my_location_enabled_imgbtn);
        placeAutocompleteListView = rootView.findViewById(R.id.place_autocomplete_listview);
        noDataAutoFilterLayout = rootView.findViewById(R.id.no_data_layout);

        searchPlaceEdt.setSelectAllOnFocus(true);
        // Confirm starts disabled until a location inside the service region has been chosen.
        enableDisableConfirmButton(false);
        searchPlaceEdt.clearFocus();
        Utils.hideKeyboard(getActivity());

        // Both calls use the views found above, so they must come after the lookups.
        initializeAdapter();
        initializeListeners();
        return rootView;
    }

    /**
     * Binds predictionsList to the list view. Tapping a prediction hides the keyboard, fetches
     * that place by its id through getDestinationInfo and hides the list.
     */
    private void initializeAdapter() {
        if (getContext() != null) {
            predictionsList = new ArrayList<>();
            autocompleteAdapter = new AutocompleteAdapter(
                    getContext(), predictionsList,
                    prediction -> {
                        Log.e(" v  getPlace_id  v " + prediction.get_id());
                        if (getActivity() != null)
                            Utils.hideKeyboard(getActivity());
                        getDestinationInfo(prediction.getPlace_id());
                        placeAutocompleteListView.setVisibility(View.GONE);
                    });
            placeAutocompleteListView.setAdapter(autocompleteAdapter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes the system back press to the same navController pop as the on-screen back button;
        // registered with this fragment as lifecycle owner, so it is only active while the
        // fragment is started.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                getBack();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    NavController navController;

    /**
     * navController is set in onViewCreated, so back must not be triggered before the view exists.
     */
    void getBack() {
        navController.popBackStack();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);

        try {
            if (getArguments() != null) {
                // Arguments come from the generated navigation args class; the road-service item
                // is passed unchanged to the confirmation screen.
                PlaceFinderForRoadServiceFragmentArgs args = PlaceFinderForRoadServiceFragmentArgs.fromBundle(getArguments());
                roadServiceItem = args.getRoadServiceItem();
                sourceLocation = args.getSource();

                // Seeds the pin with the source so the pin path has coordinates before the user
                // moves the map.
                if (sourceLocation != null)
                    pickedLatLong = sourceLocation.getLatLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getActivity() != null) {
                // The screen has its own search bar and back button, so the activity's action bar
                // is hidden while it shows.
                ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending search so it does not fire after the views are gone.
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.hideKeyboard(getActivity());
    }

    private void initializeListeners() {
        backBtn.setOnClickListener(v -> getBack());
        sourceTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Runs the search 600 ms after the last edit. Because onTextChanged cancels the
                // previous timer first, typing three characters quickly schedules three timers but
                // only the last one fires. The task runs on a timer thread, so its work is posted
                // to the UI thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty query is searched regardless of connectivity, a
                                    // non-empty one only when the network check passes; both also
                                    // require location permission.
                                    if (s.toString().equals("") || Utils.isNetworkConnected(getContext(), true)) {
                                        if (TLocationManager.isLocationPermissionGranted(getActivity())) {
                                            getAutoCompletePlaces(s.toString());
                                            manageNoDataMsg();
                                        }
                                    }
                                }
                            });
                    }
                }, 600);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels the earlier timer before afterTextChanged schedules a fresh one.
                if (timer != null)
                    timer.cancel();
            }
        };

        searchPlaceEdt.addTextChangedListener(sourceTextWatcher);

        searchPlaceEdt.setOnFocusChangeListener((v, hasFocus) -> {

        });

        clearTextBtn.setOnClickListener(v -> {
            // Clearing bypasses the watcher, so no search runs on the emptied field; focus and
            // keyboard are then restored for typing.
            setTextOnSearchWithoutNotifyingTextWatcher("");
            searchPlaceEdt.requestFocus();
            Utils.openKeyboardForEditText(searchPlaceEdt);
        });

        confirmBtn.setOnClickListener(v -> {

            // Confirm is only enabled right after one of the two paths that set selectedPlace, so
            // this passes the place last resolved.
            PlaceFinderForRoadServiceFragmentDirections.ActionPlaceFinderForRoadServiceFragmentToRoadServiceConfirmationFragment
                    action = PlaceFinderForRoadServiceFragmentDirections.actionPlaceFinderForRoadServiceFragmentToRoadServiceConfirmationFragment(roadServiceItem, selectedPlace);

            navController.navigate(action);
        });


        myCurrentLocationBtn.setOnClickListener(v -> {
            // Needs both the map and a source location; animating the camera also fires the move
            // listeners, which disable confirm and later resolve the pin again.
            if (mMap != null && sourceLocation != null) {
                CameraPosition cameraPosition = new CameraPosition.Builder().target(
                        new LatLng(sourceLocation.getLatitude(), sourceLocation.getLongitude())) // Sets the center of the map to location user
                        .zoom(15).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // Sets the pin straight to the source instead of waiting for the animation to
                // report camera moves.
                setCurrentLocationAsPickedLatLong();
            }
        });
    }

    private void setCurrentLocationAsPickedLatLong() {
        try {
            pickedLatLong = new LatLng(sourceLocation.getLatitude(), sourceLocation.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the pin worker thread. When pickedLatLong lies inside the service area, builds
     * selectedPlace from it with a reverse-geocoded address, then on the UI thread shows that
     * address in the search field and enables confirm. The blocking Geocoder lookup thus stays off
     * the main thread.
     */
    private void updatePinUI() {
        try {
            if (pickedLatLong != null) {
                if (isInsideTheServiceArea()) {
                    selectedPlace = new APlace(
                            pickedLatLong.latitude,
                            pickedLatLong.longitude, getPickupAddress(pickedLatLong)
                    );

                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> {
                            setTextOnSearchWithoutNotifyingTextWatcher(selectedPlace.getAddress());
                            enableDisableConfirmButton(true);
                        });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabled state and tint change together so the button looks exactly as usable as it is;
     * skipped when detached because the colours need a context.
     */
    void enableDisableConfirmButton(boolean enable) {
        if (getContext() == null) {
            return;
        }
        if (enable) {
            confirmBtn.setEnabled(true);
            confirmBtn.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.colorPrimary));
        } else {
            confirmBtn.setEnabled(false);
            confirmBtn.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.gray_n));
        }
    }

    /**
     * Clears the backing list at once, but empties the adapter and hides the list on the UI
     * thread.
     */
    private void resetPredictionsList() {
        if (predictionsList != null) {
            predictionsList.clear();
            try {
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        autocompleteAdapter.clearAll();
                        placeAutocompleteListView.setVisibility(View.GONE);
                    });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps pickedLatLong as a place with the short address from getCurrentCity; returns null when
     * no pin has been set.
     */
    private APlace getPlaceSelectedByPin() {
        if (pickedLatLong != null) {
            return new APlace(
                    pickedLatLong.latitude,
                    pickedLatLong.longitude, getCurrentCity(pickedLatLong));
        }
        return null;
    }

    /**
     * Joins the first reverse-geocoded result's feature name, locality, admin area and country
     * with ", ", skipping nulls; feature 12, locality A and country B give "12, A, B", and a null
     * feature name makes the text start with ", ". Returns the pickup-location string on I/O
     * failure and an empty string when nothing is found.
     */
    private String getCurrentCity(LatLng latLng) {
        String currentAddress = "";
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addressList.size() > 0) {
                if (addressList.get(0).getFeatureName() != null)
                    currentAddress += addressList.get(0).getFeatureName();
                if (addressList.get(0).getLocality() != null)
                    currentAddress += ", " + addressList.get(0).getLocality();
                if (addressList.get(0).getAdminArea() != null)
                    currentAddress += ", " + addressList.get(0).getAdminArea();
                if (addressList.get(0).getCountryName() != null)
                    currentAddress += ", " + addressList.get(0).getCountryName();
                return currentAddress;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return getString(R.string.pickup_location);
        }
        return currentAddress;
    }



    /**
     * Joins the same four fields as getCurrentCity and logs each one. Falls back to the
     * pickup-location string when the lookup returns nothing or throws, and returns an empty
     * string for a null point.
     */
    private String getPickupAddress(LatLng latLng) {
        Log.i("ADRS getPickupAddress IN ");
        String selectedAddress = "";
        if (latLng != null) {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(getContext(), Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (!addresses.isEmpty()) {

                    try {
                        String address = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName(); // Only if available else return NULL

                        Log.i("ADRS ");
                        Log.i("ADRS address    : " + address);
                        Log.i("ADRS city       : " + city);
                        Log.i("ADRS state      : " + state);
                        Log.i("ADRS country    : " + country);
                        Log.i("ADRS postalCode : " + postalCode);
                        Log.i("ADRS knownName  : " + knownName);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    Log.i("ADRS ");
                    // Kept in its own try so a failure part-way keeps the pieces already appended.
                    try {
                        Log.i("ADRS getFeatureName  : " + addresses.get(0).getFeatureName());
                        if (addresses.get(0).getFeatureName() != null)
                            selectedAddress += addresses.get(0).getFeatureName();

                        Log.i("ADRS getLocality  : " + addresses.get(0).getLocality());
                        if (addresses.get(0).getLocality() != null)
                            selectedAddress += ", " + addresses.get(0).getLocality();

                        Log.i("ADRS getAdminArea  : " + addresses.get(0).getAdminArea());
                        if (addresses.get(0).getAdminArea() != null)
                            selectedAddress += ", " + addresses.get(0).getAdminArea();

                        Log.i("ADRS getCountryName  : " + addresses.get(0).getCountryName());
                        if (addresses.get(0).getCountryName() != null)
                            selectedAddress += ", " + addresses.get(0).getCountryName();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else
                    selectedAddress = getString(R.string.pickup_location);
            } catch (Exception e) {
                e.printStackTrace();
                selectedAddress = getString(R.string.pickup_location);
            }
        }
        Log.i("ADRS ");
        Log.i("ADRS selectedAddress : " + selectedAddress);
        return selectedAddress;
    }

    private void getAutoCompletePlaces(String query) {
        Log.e("getAutoCompletePlaces IN ");
        if (token == null)
            token = AutocompleteSessionToken.newInstance();

        // Predictions are limited to one country code and to establishments, and all queries share
        // the session token.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder().setCountry("kw")
                .setTypeFilter(TypeFilter.ESTABLISHMENT)
                .setSessionToken(token)
                .setQuery(query)
                .build();

        // On success the old predictions are dropped and replaced by a new list; each entry keeps
        // the place id and the primary, secondary and full text.
        placesClient.findAutocompletePredictions(request).addOnSuccessListener(response -> {

            if (predictionsList != null)
                predictionsList.clear();

            if (response.getAutocompletePredictions().size() > 0) {
                try {
                    ArrayList<APrediction> resultDrivers = new ArrayList<>();
                    for (AutocompletePrediction obj : response.getAutocompletePredictions()) {
                        resultDrivers.add(new APrediction(obj.getPlaceId(),
                                obj.getPrimaryText(null).toString(), obj.getSecondaryText(null).toString(), obj.getFullText(null).toString()));
                    }
                    // predictionsList now refers to the new list, which manageNoDataMsg later
                    // checks for emptiness.
                    predictionsList = resultDrivers;

                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> autocompleteAdapter.addAll(predictionsList));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> autocompleteAdapter.clearAll());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after both outcomes so the no-results message matches the latest response.
            manageNoDataMsg();

        }).addOnFailureListener(e -> {
            // Only ApiException failures clear the adapter and refresh the message; other failures
            // leave the previous predictions in place.
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                Log.e("apiException " + apiException.getStatusCode());
                try {
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> autocompleteAdapter.clearAll());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                manageNoDataMsg();
            }
        });
    }

    /**
     * Fetches id, name, coordinates and address for a tapped prediction. With coordinates present,
     * builds selectedPlace from them with the place name as its third value. Inside the service
     * region it writes the place to the field, clears the predictions, moves the camera there and
     * enables confirm; outside, the validation method shows the no-service message instead.
     */
    private void getDestinationInfo(String placeId) {

        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);

        FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();

        placesClient.fetchPlace(request).addOnSuccessListener(response -> {
            try {
                if (response.getPlace().getLatLng() != null) {

                    selectedPlace = new APlace(response.getPlace().getLatLng().latitude,
                            response.getPlace().getLatLng().longitude, response.getPlace().getName());
                    // Check service at the selected place
                    if (validateLocationRegionWhenPlaceSelectedFromAutocomplete(selectedPlace.getLatLong())) {
                        try {
                            setTextOnSearchWithoutNotifyingTextWatcher(selectedPlace.getAddress());
                            resetPredictionsList();
                            noDataAutoFilterLayout.setVisibility(View.GONE);

                            // Zoom 15 is the level used elsewhere when centring the map.
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(selectedPlace.getLatLong())
                                    .zoom(15)
                                    .build();
                            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                            enableDisableConfirmButton(true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).addOnFailureListener(exception -> Log.e("Place onFailure " + exception.getMessage()));
    }

    /**
     * Detaches the watcher while setting the text so programmatic updates, such as a resolved
     * address, do not start a new search; focus and keyboard are dropped afterwards.
     */
    private void setTextOnSearchWithoutNotifyingTextWatcher(String text) {
        searchPlaceEdt.removeTextChangedListener(sourceTextWatcher);
        searchPlaceEdt.setText(text);
        searchPlaceEdt.addTextChangedListener(sourceTextWatcher);
        searchPlaceEdt.clearFocus();
        if (getContext() != null)
            Utils.hideKeyboardFrom(getContext(), searchPlaceEdt);
    }

    /**
     * When the point is outside the region, the search field shows the no-service message and
     * confirm is disabled, both on the UI thread.
     */
    private boolean validateLocationRegionWhenPlaceSelectedFromAutocomplete(LatLng latLng) {
        boolean isInsideTheRegion = Utils.checkIsInsideTheRegion(getContext(), latLng);
        if (!isInsideTheRegion) {
            if (getActivity() != null)
                getActivity().runOnUiThread(() -> {
                    setTextOnSearchWithoutNotifyingTextWatcher(getString(R.string.no_service_at_pickup_msg));
                    enableDisableConfirmButton(false);
                });
        }
        return isInsideTheRegion;
    }

    /**
     * Posts the no-service message and a disabled confirm to the UI thread first, then tests the
     * pin against the region. When inside, updatePinUI posts the address and an enabled confirm
     * after it, so the later post wins. Any exception in the check yields true.
     */
    private boolean isInsideTheServiceArea() {
        try {
            if (getActivity() != null)
                getActivity().runOnUiThread(() -> {
                    setTextOnSearchWithoutNotifyingTextWatcher(getString(R.string.no_service_at_pickup_msg));
                    enableDisableConfirmButton(false);
                });
            return Utils.checkIsInsideTheRegion(getContext(), getPlaceSelectedByPin().getLatLong());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Decides 1.5 s later between the no-results layout and the list, giving the prediction
     * request time to answer. Handler() binds to the calling thread's looper, so callers must be
     * on the main thread.
     */
    private void manageNoDataMsg() {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            try {
                // Query "xyz" with zero predictions shows the no-results layout; an emptied field
                // hides it and shows the list.
                if (predictionsList.size() < 1 && !searchPlaceEdt.getText().toString().equalsIgnoreCase("")) {
                    noDataAutoFilterLayout.setVisibility(View.VISIBLE);
                    placeAutocompleteListView.setVisibility(View.GONE);
                } else {
                    noDataAutoFilterLayout.setVisibility(View.GONE);
                    placeAutocompleteListView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1500);
    }

    /**
     * Null until onMapReady, which sets it on the main thread.
     */
    private GoogleMap mMap;

    /**
     * Configures map controls and style, centres on the source location, then installs listeners:
     * any move start disables confirm and hides the no-results layout, and ongoing moves feed the
     * pin worker.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        if (getContext() != null)
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.customer_map_confogration));

        moveCamera(this.sourceLocation);

        mMap.setOnCameraMoveStartedListener(i -> {
            Log.e("setOnCameraMoveStartedListener reason " + i);
            // Keyboard is hidden for user gestures and for API animations such as the my-location
            // button; other reasons only disable confirm.
            if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                Utils.hideKeyboard(getActivity());
            } else if (i == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
                Utils.hideKeyboard(getActivity());
            }
            enableDisableConfirmButton(false);
            noDataAutoFilterLayout.setVisibility(View.GONE);
        });

        // Resolves the pin on a single worker thread: each move records its time in after, and a
        // worker starts only when none is running.
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            // Time of the latest camera move; written on the main thread and read by the worker.
            private volatile long after;
            // Current worker, or null when none is running; guarded by lock together with the
            // check that ends the worker.
            private Thread t;
            private final Object lock = new Object();

            @Override
            public void onCameraMove() {
                try {
                    CameraPosition cameraPosition = mMap.getCameraPosition();
                    // The pin is the camera's centre point.
                    pickedLatLong = cameraPosition.target;
                    synchronized (lock) {
                        after = System.currentTimeMillis();
                        if (t == null) {
                            t = new Thread(runnable_EditTextWatcher);
                            t.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private final Runnable runnable_EditTextWatcher = new Runnable() {
                @Override
                public void run() {
                    boolean condition = true;
                    while (condition) {
                        // Once 600 ms have passed since the last recorded move, the pin is
                        // resolved on this thread. The loop exits if no move came in meanwhile.
                        if (System.currentTimeMillis() - after <= 600) {
                            // Keep waiting until the camera has stopped moving for 600 ms
                        } else {
                            // Remembers which move was resolved; if another move arrived during
                            // updatePinUI, after differs and the loop waits again. A move at 0 ms
                            // resolves after about 601 ms; a further move at 700 ms keeps the
                            // worker alive and it resolves again after about 1300 ms.
                            long resolvedAfter = after;
                            updatePinUI();
                            synchronized (lock) {
                                if (after == resolvedAfter) {
                                    // Clearing t under the same lock as the check in onCameraMove
                                    // means a later move is either seen here or starts a new
                                    // worker.
                                    t = null;
                                    condition = false;
                                }
                            }
                        }
                    }
                }
            };
        });
    }

    /**
     * Animates to the given location at zoom 15 and does nothing for null. Needs mMap to be set,
     * so it is called from onMapReady.
     */
    void moveCamera(APlace location) {
        if (location != null) {
            CameraPosition cameraPosition = new CameraPosition
                    .Builder()
                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                    .zoom(15).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

}
