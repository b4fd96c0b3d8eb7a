/*
 * Lets the user pick a pickup or destination point either by typing a search or by dragging the
 * map under a fixed centre pin, then hands the choice back to PlaceFinderFragment. Typed text is
 * debounced by a Timer and sent to KuwaitFinderService.autoSearchAPI; the response fills the
 * AutocompleteAdapter and records mapType, which later decides how a tapped prediction is turned
 * into coordinates. Map drags update pickedLatLong, and once the camera has been still for 600 ms
 * the pin is checked against the service region and reverse-geocoded through geoCoderAPI. Every
 * successful path stores selectedPlace, writes its address into the search box without restarting
 * the search, and enables the confirm button; any camera move disables it again. onMapReady must
 * have set mMap before setPlace or the place-fetch callbacks move the camera.
 */
package com.seldatix.customer.fragments;

import android.app.ProgressDialog;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.adapter.AutocompleteAdapter;
import com.seldatix.customer.manager.TLocationManager;
import com.seldatix.sdk.common.model.kuwaitfinder.AMapData;
import com.seldatix.sdk.common.model.kuwaitfinder.AMapTemplate;
import com.seldatix.sdk.common.model.kuwaitfinder.APlaceKF;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.prediction.APrediction;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.KuwaitFinderService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Also receives the map from SupportMapFragment.getMapAsync through onMapReady.
 */
public class PlaceFinderOnMapFragment extends Fragment implements OnMapReadyCallback {


    private ListView placeAutocompleteListView;
    /**
     * Centre of the map under the pin: seeded from the source argument, rewritten on every camera
     * move and by the my-location button, and read by updatePinUI and getPlaceSelectedByPin.
     */
    private LatLng pickedLatLong;
    private ImageView clearTextBtn, backBtn, myCurrentLocationBtn;
    private EditText searchPlaceEdt;
    private Button confirmBtn;
    private TextWatcher sourceTextWatcher;
    /**
     * Debounce timer for typed text; each keystroke cancels the pending one and afterTextChanged
     * creates a fresh one.
     */
    private Timer timer;
    private RelativeLayout noDataAutoFilterLayout;
    private AutocompleteAdapter autocompleteAdapter;
    /**
     * Backing list of the latest search results; each response replaces it, and manageNoDataMsg
     * uses its size to choose between the list and the no-data layout.
     */
    private ArrayList<APrediction> predictionsList;
    private PlacesClient placesClient;
    /**
     * Created lazily on the first Places autocomplete request and reused for every later request
     * from this fragment.
     */
    private AutocompleteSessionToken token;
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    /**
     * Pickup place passed in through the navigation arguments; it is sent back unchanged on back
     * and on destination confirm, and recentred on by the my-location button.
     */
    APlace sourceLocation;
    /**
     * True when the screen picks a destination, false for pickup; it selects the region check, the
     * error text and the arguments built on confirm.
     */
    private boolean trueIfSelectingPlaceForDestination;
    /**
     * Place the confirm button sends back; set by setPlace, by the reverse-geocode success and by
     * the Places fetch.
     */
    private APlace selectedPlace;
    private ProgressBar progressHorizontal;
    /**
     * Map source reported by the last non-empty auto-search response; only "kuwait_finder" and
     * "google" trigger any action when a prediction is tapped.
     */
    private String mapType;
    NavController navController;

    public PlaceFinderOnMapFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.place_finder_on_map_fragment_layout, container, false);
        // The map fragment is kept on this instance, so a view rebuilt from the back stack reuses
        // it and getMapAsync is requested only once.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            mapFragment.getMapAsync(this);
        }
        // replace re-attaches the same map fragment into the fresh layout on every view creation.
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();

        // The Places client needs a context; if none is attached, placesClient stays null.
        if (getContext() != null) {
            Places.initialize(getContext(), getString(R.string.google_maps_key));
            placesClient = Places.createClient(getContext());
        }

        searchPlaceEdt = view.findViewById(R.id.searchPlaceEdt);
        backBtn = view.findViewById(R.id.backBtn);
        clearTextBtn = view.findViewById(R.id.clear_text);
        confirmBtn = view.findViewById(R.id.confirmBtn);
        myCurrentLocationBtn = view.findViewById(R.id.my_location_enabled_imgbtn);
        placeAutocompleteListView = view.findViewById(R.id.place_autocomplete_listview);
        noDataAutoFilterLayout = view.findViewById(R.id.no_data_layout);
        progressHorizontal = view.findViewById(R.id.progress_horizontal);
        searchPlaceEdt.setSelectAllOnFocus(true);
        // Confirm stays disabled until a place has been resolved and passes the region check.
        enableDisableConfirmButton(false);
        searchPlaceEdt.clearFocus();
        Utils.hideKeyboard(getActivity());
        progressHorizontal.setVisibility(View.INVISIBLE);
        // The adapter is built before the listeners so the list view already has it when the first
        // search result arrives.
        initializeAdapter();
        initializeListeners();

        return view;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Routes the system back press through getBack so the previous screen receives the source
        // again instead of a plain pop.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                getBack();
            }
        };
        // Passing this fragment as the lifecycle owner removes the callback automatically when the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // navController must be set here because getBack and the confirm button navigate with it.
        navController = Navigation.findNavController(view);
        try {
            if (getArguments() != null) {
                // Reads the generated safe-args class; the pin starts on the source location when
                // one is given.
                PlaceFinderOnMapFragmentArgs placeOnMapFinderFragmentArgs = PlaceFinderOnMapFragmentArgs.fromBundle(getArguments());
                sourceLocation = placeOnMapFinderFragmentArgs.getSource();
                if (sourceLocation != null) {
                    pickedLatLong = sourceLocation.getLatLong();
                }
                trueIfSelectingPlaceForDestination = placeOnMapFinderFragmentArgs.getTrueIfDestination();

            }

        } catch (Exception e) {
            // On failure the fields keep their defaults, so the screen behaves as a pickup picker
            // with no source.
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
                // The action bar is hidden while this full-screen map is showing.
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any debounced search still pending so it does not fire after the view is gone.
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.hideKeyboard(getActivity());
    }


    private void initializeAdapter() {
        if (getContext() != null) {
            predictionsList = new ArrayList<>();
            // The listener handles a tapped prediction; how it is resolved depends on mapType from
            // the last search response.
            autocompleteAdapter = new AutocompleteAdapter(getContext(), predictionsList, new AutocompleteAdapter.AutocompletePlaceListener() {
                @Override
                public void onPlaceSelected(APrediction aPrediction) {
                    Log.e(" v  getPlace_id  v " + aPrediction.get_id());
                    if (getActivity() != null) {
                        Utils.hideKeyboard(getActivity());
                    }


                    // "kuwait_finder" predictions already carry coordinates and are used directly;
                    // "google" predictions are looked up by id through placeAPI, with the full
                    // text kept as the place name. Any other mapType does nothing.
                    if (mapType.equalsIgnoreCase("kuwait_finder")) {
                        Log.e("kuwait_finder INN");
                        APlace selectedPlace = new APlace(aPrediction.getLatitude(), aPrediction.getLongitude(), aPrediction.getFullText());
                        setPlace(selectedPlace);
                    } else if (mapType.equalsIgnoreCase("google")) {
                        Log.e("google INN");
                        hitPlaceFromKuwaitFinder(aPrediction.getPlace_id(), aPrediction.getFullText());

                    }
                }
            });
            placeAutocompleteListView.setAdapter(autocompleteAdapter);
        }
    }

    /**
     * Applies a resolved place: validates it, stores it, shows its address, clears the result
     * list, centres the map on it at zoom 15 and enables confirm.
     */
    private void setPlace(APlace aPlace) {
        // When the check fails, the validator has already shown the no-service text and disabled
        // confirm, and selectedPlace is left unchanged.
        if (validateLocationRegionWhenPlaceSelectedFromAutocomplete(aPlace.getLatLong())) {
            try {
                this.selectedPlace = aPlace;
                // Written without the watcher so showing the address does not start a new search.
                setTextOnSearchWithoutNotifyingTextWatcher(aPlace.getAddress());

                resetPredictionsList();
                noDataAutoFilterLayout.setVisibility(View.GONE);

                CameraPosition cameraPosition = new CameraPosition.Builder().target(aPlace.getLatLong()).zoom(15).build();
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // Confirm is enabled only after the camera call has run.
                enableDisableConfirmButton(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void getBack() {
        // Returns with the original source, no destination and the "GETTINGBACKFORSOURCELOCATION"
        // marker string; nothing picked on this screen is passed on.
        PlaceFinderOnMapFragmentDirections.ActionPlaceFinderOnMapFragmentToPlaceFinderFragment toPlaceFinderFragment = PlaceFinderOnMapFragmentDirections.actionPlaceFinderOnMapFragmentToPlaceFinderFragment(sourceLocation, null, "GETTINGBACKFORSOURCELOCATION");
        navController.navigate(toPlaceFinderFragment);
    }

    private void initializeListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBack();
            }
        });

        // Debounce: onTextChanged cancels the pending timer and afterTextChanged schedules a new
        // one, so only a pause of 600 ms fires a search. For example, keystrokes at 0, 200 and 400
        // ms leave one task that runs at about 1000 ms with the full text.
        sourceTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (timer != null)
                    timer.cancel();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                timer = new Timer();
                // TimerTask runs on the timer's own thread, so the work is posted to the UI thread
                // before it touches views or starts the search.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Empty text skips the network check; non-empty text needs a
                                    // connection. Reading s here gives the text as it is when the
                                    // task runs, not when it was scheduled.
                                    if (s.toString().equals("") || Utils.isNetworkConnected(getContext(), true)) {
                                        if (TLocationManager.isLocationPermissionGranted(getActivity())) {
                                            // Empty text sends no request but still refreshes
                                            // which of the list and no-data layout are shown.
                                            if (!s.toString().equalsIgnoreCase("")) {
                                                hitAutoSearchAPI(s.toString());
                                            }
                                            manageNoDataMsg();
                                        }
                                    }

                                }
                            });
                        }

                    }
                }, 600); // 600ms delay before the timer executes the task
            }
        };
        searchPlaceEdt.addTextChangedListener(sourceTextWatcher);

        searchPlaceEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        clearTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing bypasses the watcher, so no search runs for the empty text; the box is
                // then focused and the keyboard opened for new input.
                setTextOnSearchWithoutNotifyingTextWatcher("");
                searchPlaceEdt.requestFocus();
                Utils.openKeyboardForEditText(searchPlaceEdt);
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaceFinderOnMapFragmentDirections.ActionPlaceFinderOnMapFragmentToPlaceFinderFragment toPlaceFinderFragment;
                // Destination mode keeps the source and sends selectedPlace as the destination
                // with an empty marker; pickup mode sends selectedPlace as the new source with no
                // destination and the marker string.
                if (trueIfSelectingPlaceForDestination) {
                    toPlaceFinderFragment = PlaceFinderOnMapFragmentDirections.actionPlaceFinderOnMapFragmentToPlaceFinderFragment(sourceLocation, selectedPlace, "");
                } else {
                    toPlaceFinderFragment = PlaceFinderOnMapFragmentDirections.actionPlaceFinderOnMapFragmentToPlaceFinderFragment(selectedPlace, null, "GETTINGBACKFORSOURCELOCATION");
                }
                navController.navigate(toPlaceFinderFragment);
            }
        });


        myCurrentLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recentres on the source passed in, not on a live device fix, and does nothing
                // before the map is ready or when no source was given.
                if (mMap != null && sourceLocation != null) {
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(sourceLocation.getLatitude(), sourceLocation.getLongitude())).zoom(15).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    // Sets the pin straight away; the camera move listener also updates it while
                    // the animation runs.
                    setCurrentLocationAsPickedLatLong();
                }
            }
        });

    }

    /**
     * sourceLocation is checked by the only caller, and any exception is printed, leaving
     * pickedLatLong as it was.
     */
    private void setCurrentLocationAsPickedLatLong() {
        try {
            pickedLatLong = new LatLng(sourceLocation.getLatitude(), sourceLocation.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called after the camera has been still for 600 ms; the pin is reverse-geocoded only when it
     * lies inside the service region for the current mode.
     */
    private void updatePinUI() {
        try {
            if (pickedLatLong != null) {
                if (isInsideTheServiceArea()) {
                    hitGeoCoderAPI(pickedLatLong);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when detached, because the tint lookup needs a context; the button state then
     * stays unchanged.
     */
    void enableDisableConfirmButton(boolean trueIfEnable) {
        if (getContext() == null) {
            return;
        }
        if (trueIfEnable) {
            confirmBtn.setEnabled(true);
            confirmBtn.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.colorPrimary));
        } else {
            confirmBtn.setEnabled(false);
            confirmBtn.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.gray_n));
        }

    }


    /**
     * The backing list is cleared at once; the adapter and list visibility are changed on the UI
     * thread because callers may run elsewhere.
     */
    private void resetPredictionsList() {
        if (predictionsList != null) {
            predictionsList.clear();
            try {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            autocompleteAdapter.clearAll();
                            placeAutocompleteListView.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when no pin position is known; otherwise it runs a blocking Geocoder lookup on
     * the calling thread to name the point.
     */
    private APlace getPlaceSelectedByPin() {
        if (pickedLatLong != null) {
            return new APlace(pickedLatLong.latitude, pickedLatLong.longitude, getCurrentCity(pickedLatLong));
        } else {
            return null;
        }
    }


    /**
     * Joins the first Geocoder result's feature name, locality, admin area and country with ", ",
     * skipping nulls. With feature "A", locality null, admin "B" and country "C" the result is "A,
     * B, C"; a null feature name gives a leading ", ".
     */
    private String getCurrentCity(LatLng latLng) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(getContext(), Locale.getDefault());
        String selectedAddress = "";
        try {
            // Asks for at most one address; an empty or null list leaves the result as an empty
            // string.
            addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                // THIS WILL BE THE CURRENT ADDRESS SHOWING ON CLICK PLACES FROM THE VIEW
                if (addresses.get(0).getFeatureName() != null) {
                    selectedAddress += addresses.get(0).getFeatureName();
                }

                if (addresses.get(0).getLocality() != null) {
                    selectedAddress += ", " + addresses.get(0).getLocality();
                }

                if (addresses.get(0).getAdminArea() != null) {
                    selectedAddress += ", " + addresses.get(0).getAdminArea();
                }

                if (addresses.get(0).getCountryName() != null) {
                    selectedAddress += ", " + addresses.get(0).getCountryName();
                }
            }


        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException falls back to the generic pickup label.
            selectedAddress = getString(R.string.pickup_location);
        }
        return selectedAddress;
    }


    // accepts LatLng and return name of hte place!
    private String getPickupAddress(LatLng latLng) {
        Log.i("ADRS getPickupAddress IN ");
        String selectedAddress = "";
        // A null point returns the empty string without any lookup.
        if (latLng != null) {
            try {
                Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1); // 1 is for the number of address Returned..
                // No match uses the generic pickup label; otherwise the text is built the same way
                // as in getCurrentCity.
                if (addresses.isEmpty()) {
                    selectedAddress = getString(R.string.pickup_location);
                } else {
                    try {
                        String address = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName();
                        Log.i("ADRS ");
                        Log.i("ADRS address    : " + address);
                        Log.i("ADRS city       : " + city);
                        Log.i("ADRS state      : " + state);
                        Log.i("ADRS country    : " + country);
                        Log.i("ADRS postalCode : " + postalCode);
                        Log.i("ADRS knownName  : " + knownName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("ADRS ");
                    try {
                        Log.i("ADRS getFeatureName  : " + addresses.get(0).getFeatureName());
                        if (addresses.get(0).getFeatureName() != null) {
                            selectedAddress += addresses.get(0).getFeatureName();
                        }
                        Log.i("ADRS getLocality  : " + addresses.get(0).getLocality());
                        if (addresses.get(0).getLocality() != null) {
                            selectedAddress += ", " + addresses.get(0).getLocality();
                        }
                        Log.i("ADRS getAdminArea  : " + addresses.get(0).getAdminArea());
                        if (addresses.get(0).getAdminArea() != null) {
                            selectedAddress += ", " + addresses.get(0).getAdminArea();
                        }
                        Log.i("ADRS getCountryName  : " + addresses.get(0).getCountryName());
                        if (addresses.get(0).getCountryName() != null) {
                            selectedAddress += ", " + addresses.get(0).getCountryName();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                // Any failure of the Geocoder call itself, including its construction, replaces
                // the text with the pickup label.
                e.printStackTrace();
                selectedAddress = getString(R.string.pickup_location);
            }
        }
        Log.i("ADRS ");
        Log.i("ADRS selectedAddress : " + selectedAddress);
        return selectedAddress;
    }


    /**
     * Queries the Places autocomplete service for establishments in the "kw" country code, under
     * the shared session token.
     */
    private void getAutoCompletePlaces(String query) {
        Log.e("getAutoCompletePlaces IN ");
        if (token == null) {
            token = AutocompleteSessionToken.newInstance();
        }
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setCountry("kw")
                .setTypeFilter(TypeFilter.ESTABLISHMENT)
                .setSessionToken(token)
                .setQuery(query)
                .build();
        // Results are mapped into APrediction objects, replace predictionsList and are handed to
        // the adapter on the UI thread; an empty response clears the adapter instead.
        placesClient.findAutocompletePredictions(request).addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
            @Override
            public void onSuccess(FindAutocompletePredictionsResponse findAutocompletePredictionsResponse) {
                if (predictionsList != null) {
                    predictionsList.clear();
                }

                if (findAutocompletePredictionsResponse.getAutocompletePredictions().size() > 0) {
                    try {
                        ArrayList<APrediction> predictions = new ArrayList<>();
                        for (AutocompletePrediction prediction : findAutocompletePredictionsResponse.getAutocompletePredictions()) {
                            predictions.add(new APrediction(prediction.getPlaceId(), prediction.getPrimaryText(null).toString(), prediction.getSecondaryText(null).toString(), prediction.getFullText(null).toString()));
                        }
                        predictionsList = predictions;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    autocompleteAdapter.addAll(predictionsList);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    autocompleteAdapter.clearAll();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called on both branches so the no-data layout reflects the new list.
                manageNoDataMsg();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                // Only ApiException failures clear the adapter and refresh the no-data layout;
                // other failures leave the list as it was.
                if (e instanceof ApiException) {
                    Log.e("apiException " + ((ApiException) e).getStatusCode());
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    autocompleteAdapter.clearAll();
                                }
                            });
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    manageNoDataMsg();

                }

            }
        });
    }

    /**
     * Fetches one place by id with its id, name, coordinates and address, and names the APlace
     * after the place name.
     */
    private void getDestinationInfo(String placeId) {

        // Specify the fields to return.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);

        FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();
        placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                try {
                    // A place without coordinates is ignored; otherwise the same steps as setPlace
                    // follow once the region check passes.
                    if (fetchPlaceResponse.getPlace().getLatLng() != null) {
                        APlace aPlace = new APlace(fetchPlaceResponse.getPlace().getLatLng().latitude, fetchPlaceResponse.getPlace().getLatLng().longitude, fetchPlaceResponse.getPlace().getName());
                        selectedPlace = aPlace;
                        if (validateLocationRegionWhenPlaceSelectedFromAutocomplete(selectedPlace.getLatLong())) {
                            try {
                                setTextOnSearchWithoutNotifyingTextWatcher(selectedPlace.getAddress());
                                resetPredictionsList();
                                noDataAutoFilterLayout.setVisibility(View.GONE);

                                CameraPosition cameraPosition = new CameraPosition.Builder().target(selectedPlace.getLatLong()).zoom(15).build();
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
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("Place onFailure " + e.getMessage());
            }
        });

    }

    /**
     * Detaching the watcher for the write keeps programmatic text from scheduling a search; it
     * touches views, so it must run on the UI thread.
     */
    private void setTextOnSearchWithoutNotifyingTextWatcher(String text) {
        searchPlaceEdt.removeTextChangedListener(sourceTextWatcher);
        searchPlaceEdt.setText(text);
        searchPlaceEdt.addTextChangedListener(sourceTextWatcher);
        searchPlaceEdt.clearFocus();
        if (getContext() != null) {
            Utils.hideKeyboardFrom(getContext(), searchPlaceEdt);
        }
    }


    /**
     * Checks the destination region or the pickup region depending on the mode. On failure the
     * matching no-service text is posted to the search box and confirm is disabled; the boolean is
     * returned straight away.
     */
    private boolean validateLocationRegionWhenPlaceSelectedFromAutocomplete(LatLng latLng) {
        boolean isLocationValid = true;
        if (trueIfSelectingPlaceForDestination) {
            isLocationValid = Utils.checkIsInsideTheDestinationRegion(getContext(), latLng);
            if (!isLocationValid) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTextOnSearchWithoutNotifyingTextWatcher(getString(R.string.no_service_at_destination_msg));
                            enableDisableConfirmButton(false);
                        }
                    });
                }
            }
        } else {
            isLocationValid = Utils.checkIsInsideTheRegion(getContext(), latLng);
            if (!isLocationValid) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTextOnSearchWithoutNotifyingTextWatcher(getString(R.string.no_service_at_pickup_msg));
                            enableDisableConfirmButton(false);
                        }
                    });
                }

            }
        }
        return isLocationValid;
    }

    /**
     * Each branch first writes the no-service text and disables confirm, then checks the pin
     * against the region. When the pin is inside, a later reverse-geocode success overwrites that
     * text with the address and re-enables confirm. Any exception is printed and the method
     * returns true.
     */
    private boolean isInsideTheServiceArea() {
        boolean result = true;
        try {
            if (trueIfSelectingPlaceForDestination) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTextOnSearchWithoutNotifyingTextWatcher(getString(R.string.no_service_at_destination_msg));
                            enableDisableConfirmButton(false);
                        }
                    });
                }
                // getPlaceSelectedByPin performs a Geocoder lookup here only to obtain the pin's
                // coordinates.
                result = Utils.checkIsInsideTheDestinationRegion(getContext(), getPlaceSelectedByPin().getLatLong());
            } else {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTextOnSearchWithoutNotifyingTextWatcher(getString(R.string.no_service_at_pickup_msg));
                            enableDisableConfirmButton(false);
                        }
                    });
                }
                result = Utils.checkIsInsideTheRegion(getContext(), getPlaceSelectedByPin().getLatLong());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Waits 1.5 s so adapter updates posted just before have landed, then shows the no-data layout
     * only when there are no results and the box is not empty. The no-argument Handler binds to
     * the calling thread's Looper, so callers must be on such a thread.
     */
    private void manageNoDataMsg() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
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

            }
        }, 1500);  //1.5 SECONDS
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on mMap is non-null, which setPlace, moveCamera and the my-location button
        // rely on.
        mMap = googleMap;
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        if (getContext() != null) {
            // Map styling is loaded from a raw JSON resource only while a context is attached.
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                    getContext(), R.raw.customer_map_confogration));
        }
        // Animates to the passed source when there is one; otherwise the map keeps its default
        // view.
        moveCamera(sourceLocation);
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reasonCode) {
                Log.e("setOnCameraMoveStartedListener reason " + reasonCode);
                // Both user gestures and API-driven moves hide the keyboard.
                if (reasonCode == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    // The user gestured on the map.
                    Utils.hideKeyboard(getActivity());
                } else if (reasonCode == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
                    // The user tapped something on the map.
                    Utils.hideKeyboard(getActivity());
                }
                // Any camera move invalidates the current choice: confirm is disabled until a new
                // address resolves.
                enableDisableConfirmButton(false);
                noDataAutoFilterLayout.setVisibility(View.GONE);
            }

        });
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                try {
                    CameraPosition cameraPosition = mMap.getCameraPosition();
                    // The pin is fixed at the centre of the screen, so the camera target is the
                    // picked point.
                    pickedLatLong = cameraPosition.target;
                    after = System.currentTimeMillis();
                    // Only one watcher thread runs at a time; further moves just push the deadline
                    // forward through the timestamp.
                    if (t == null) {
                        t = new Thread(runnable_EditTextWatcher);
                        t.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Volatile so the watcher thread sees the timestamp and thread reference written by
            // the UI thread.
            private volatile long after;
            private volatile Thread t;

            // Waits until the camera has stopped moving for 600ms, then resolves the pin's address
            private final Runnable runnable_EditTextWatcher = new Runnable() {
                @Override
                public void run() {
                    while (System.currentTimeMillis() - after <= 600) ;
                    // Cleared before posting so the next move starts a new watcher.
                    t = null;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updatePinUI();
                            }
                        });

                    }
                }
            };
        });
    }

    /**
     * Does nothing for a null place; mMap must already be set.
     */
    void moveCamera(APlace aPlace) {
        if (aPlace != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(aPlace.getLatitude(), aPlace.getLongitude())).zoom(15).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    private void hitGeoCoderAPI(LatLng pickedLatLng) {
        // A blocking progress dialog covers the reverse-geocode call and is dismissed on every
        // callback path.
        final ProgressDialog pd = Utils.getProgress(getActivity(), getString(R.string.loading), getString(R.string.wait));

        KuwaitFinderService kuwaitFinderService = new KuwaitFinderService(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", pickedLatLng.latitude);
            jsonObject.put("longitude", pickedLatLng.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned flag is read as network availability: false dismisses the dialog here.
        boolean networkAvailable = kuwaitFinderService.geoCoderAPI(jsonObject, new KuwaitFinderService.GeoCoderListeners() {
            @Override
            public void onSuccess(APlaceKF aPlace) {
                if (aPlace != null) {
                    // The address and coordinates come from the service's map data, not from the
                    // pin itself; a null response leaves the previous selection and the disabled
                    // button.
                    selectedPlace = new APlace(aPlace.getMapData().getLatitude(), aPlace.getMapData().getLongitude(), aPlace.getMapData().getAddress());
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setTextOnSearchWithoutNotifyingTextWatcher(selectedPlace.getAddress());
                                enableDisableConfirmButton(true);
                            }
                        });

                    }

                }
                pd.dismiss();
            }

            @Override
            public void onFailure(Exception exception) {
                Log.e(exception.getMessage());
                Utils.showAlertOnMainThread(getContext(), exception.getMessage());
                pd.dismiss();
            }

            @Override
            public void onForceLogout(Exception exception) {
                // On forced logout the alert's OK button asks the hosting HomeN activity to log
                // out.
                Utils.showCustomAlertOnMainThread(getContext(), false, exception.getMessage(), new CustomDialogInterface() {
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
                pd.dismiss();
            }
        });
        if (!networkAvailable) {
            pd.dismiss();
        }
    }


    private void hitAutoSearchAPI(String keyword) {
        // The horizontal progress bar marks a search in flight and is hidden on every callback
        // path and when the call is not sent.
        progressHorizontal.setVisibility(View.VISIBLE);
        KuwaitFinderService kuwaitFinderService = new KuwaitFinderService(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean networkAvailable = kuwaitFinderService.autoSearchAPI(jsonObject, new KuwaitFinderService.AutoSearchListeners() {
            @Override
            public void onSuccess(AMapTemplate aMapTemplate) {
                // Only a non-empty response updates mapType; an empty one clears the list and
                // leaves the previous mapType in place.
                if (aMapTemplate.getMapData() != null && aMapTemplate.getMapData().size() > 0) {
                    try {
                        mapType = aMapTemplate.getMapType();
                        ArrayList<APrediction> predictions = new ArrayList<>();
                        for (AMapData aMapData : aMapTemplate.getMapData()) {
                            APrediction aPrediction = null;
                            try {
                                // These predictions carry coordinates, which the "kuwait_finder"
                                // branch of the tap listener uses directly.
                                aPrediction = new APrediction(aMapData.getId(), aMapData.getAddress(), aMapData.getLatitude(), aMapData.getLongitude());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            predictions.add(aPrediction);
                        }
                        // The new list replaces the old one and the adapter receives it on the UI
                        // thread, where the list is also made visible.
                        predictionsList = predictions;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    autocompleteAdapter.addAll(predictionsList);
                                    placeAutocompleteListView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resetPredictionsList();
                                }
                            });
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                progressHorizontal.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Exception exception) {
                Log.e(exception.getMessage());
                Utils.showAlertOnMainThread(getContext(), exception.getMessage());
                progressHorizontal.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onForceLogout(Exception exception) {
                Utils.showCustomAlertOnMainThread(getContext(), false, exception.getMessage(), new CustomDialogInterface() {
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
                progressHorizontal.setVisibility(View.INVISIBLE);
            }
        });
        if (!networkAvailable) {
            progressHorizontal.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Resolves a prediction id to coordinates through placeAPI and keeps the caller's name as the
     * address text.
     */
    private void hitPlaceFromKuwaitFinder(String placeId, String placeName) {
        final ProgressDialog pd = Utils.getProgress(getActivity(), getString(R.string.loading), getString(R.string.wait));

        KuwaitFinderService kuwaitFinderService = new KuwaitFinderService(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", placeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean networkAvailable = kuwaitFinderService.placeAPI(jsonObject, new KuwaitFinderService.PlaceListeners() {
            @Override
            public void onSuccess(APlaceKF aPlace) {
                Log.e("onSuccess hitPlaceFromKuwaitFinder");
                try {
                    // A response without coordinates only dismisses the dialog; otherwise the
                    // place goes through setPlace on the UI thread, including the region check.
                    if (aPlace.getMapData().getLatLng() != null) {
                        APlace selectedPlace = new APlace(aPlace.getMapData().getLatLng().latitude,
                                aPlace.getMapData().getLatLng().longitude, placeName);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setPlace(selectedPlace);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                pd.dismiss();
            }

            @Override
            public void onFailure(Exception exception) {
                Log.e(exception.getMessage());
                Utils.showAlertOnMainThread(getContext(), exception.getMessage());
                pd.dismiss();
            }

            @Override
            public void onForceLogout(Exception exception) {
                Utils.showCustomAlertOnMainThread(getContext(), false, exception.getMessage(), new CustomDialogInterface() {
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
                pd.dismiss();
            }
        });
        // As in the other service calls, a false return dismisses the dialog at once.
        if (!networkAvailable) {
            pd.dismiss();
        }
    }


}
