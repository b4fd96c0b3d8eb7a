/*
 * Lets the user pick a new drop-off point for an existing booking and sends it to the server.
 * There are two ways to choose: type a search, which runs Places autocomplete and fetches the
 * chosen result, or pan the map, where the camera centre is reverse-geocoded into an address after
 * it stops moving. Both paths write the same shared state, newPlaceModel and the search field
 * text, and both enable the confirm button only once a point passes a region check. onCreateView
 * must find the views and attach listeners before onActivityCreated starts the MapView and
 * requests the map. onMapReady then installs the camera listeners, and the confirm button posts
 * the booking id, coordinates and address through UserService.
 */
package com.seldatix.customer.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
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
import com.seldatix.customer.R;
import com.seldatix.customer.adapter.AutocompleteAdapter;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.prediction.APrediction;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that mapView.getMapAsync(this) hands the loaded map to
 * onMapReady.
 */
public class UpdateDestinationLocationDialog extends DialogFragment implements OnMapReadyCallback {

    /**
     * Set by the constructor and by onAttach, and cleared in onDetach. Many callbacks cast it to
     * Activity to reach the UI thread.
     */
    Context context;
    private EditText searchEdt;
    private ImageView leftIcon, clearText;
    /**
     * currentLocation is the fixed starting point, used as the first camera target and by the
     * my-location button. pickedLatLong follows the camera centre and starts equal to it.
     */
    LatLng currentLocation, pickedLatLong;
    private GoogleMap mMap;
    private PlacesClient placesClient;
    /**
     * Backs the adapter and is checked by manageNoDataMsg. A successful autocomplete replaces it
     * with a new list.
     */
    private ArrayList<APrediction> predictionsList;
    private AutocompleteAdapter autocompleteAdapter;
    /**
     * Created on the first autocomplete query and reused for every later query from this dialog.
     */
    private AutocompleteSessionToken token;
    private ListView placeAutocompleteListView;
    private RelativeLayout noDataAutoFilterLayout;
    /**
     * Kept in a field so setTextOnSearchEdt can detach it while writing text, then attach it
     * again.
     */
    private TextWatcher searchTextWatcher;
    UpdatePlacesOnMapCallBack updatePlaceOnMapListener;
    /**
     * Null until a place is fetched or the pin is geocoded. The confirm button refuses to submit
     * while it is null.
     */
    private APlace newPlaceModel;
    private Button updateButton;
    private MapView mapView;
    ABooking aBooking;
    private ImageView myLocationEnabledImgBtn;

    /**
     * Used when the framework re-creates the dialog. Booking and location come back in onCreate,
     * but the callback stays null, so every listener call is null-guarded.
     */
    public UpdateDestinationLocationDialog() {
    }

    /**
     * pickedLatLong starts at the same point as currentLocation, so the pin begins where the
     * camera opens.
     */
    public UpdateDestinationLocationDialog(Context context, ABooking aBooking, LatLng currentLocation, UpdatePlacesOnMapCallBack updatePlaceOnMapListener) {
        this.context = context;
        this.currentLocation = currentLocation;
        this.pickedLatLong = currentLocation;
        this.updatePlaceOnMapListener = updatePlaceOnMapListener;
        this.aBooking = aBooking;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Lollipop and later get the Material full-screen light theme. Older devices fall back to
        // the device-default no-action-bar theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE,
                    android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }

        // setStyle runs before super.onCreate so the style is in place before the dialog window is
        // built.
        super.onCreate(savedInstanceState);
        // A dialog re-created by the framework gets its booking and starting location back from
        // the saved state.
        if (savedInstanceState != null) {
            try {
                // Reads the JSON that onSaveInstanceState wrote under "booking". On a parse error
                // the exception is only printed and aBooking keeps its current value.
                aBooking = new ABooking(new JSONObject(savedInstanceState.getString("booking")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            double[] location = savedInstanceState.getDoubleArray("currentLocation");
            // Index 0 is latitude and index 1 is longitude, matching onSaveInstanceState. The pin
            // is reset to the saved start point, not to the last camera centre.
            currentLocation = pickedLatLong = new LatLng(location[0], location[1]);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys "booking" and "currentLocation" must match what onCreate reads back.
        outState.putString("booking", aBooking.toJson().toString());
        outState.putDoubleArray("currentLocation", new double[]{currentLocation.latitude, currentLocation.longitude});
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.update_place_on_map_layout, container, false);
        // Only InflateException is caught here. The listener and adapter setup below uses the view
        // fields assigned in this block.
        try {
            placeAutocompleteListView = rootView.findViewById(R.id.place_autocomplete_list);

            mapView = (MapView) rootView.findViewById(R.id.map_view);
            updateButton = rootView.findViewById(R.id.swipe_to_update);
            leftIcon = rootView.findViewById(R.id.backBtn);
            clearText = rootView.findViewById(R.id.clear_text);
            searchEdt = rootView.findViewById(R.id.search_edt);
            noDataAutoFilterLayout = rootView.findViewById(R.id.no_data_layout);
            myLocationEnabledImgBtn = rootView.findViewById(R.id.my_location_enabled_imgbtn);

            // Places must be initialized with the maps key before createClient is called.
            Places.initialize(context, getString(R.string.google_maps_key));
            // Create a new Places client instance.
            placesClient = Places.createClient(context);

            leftIcon.setImageResource(R.drawable.icn_back_a);
            clearText.setVisibility(View.GONE);

            // Selecting all on focus lets a tap replace the current address instead of appending
            // to it.
            searchEdt.setSelectAllOnFocus(true);
            // The confirm button starts disabled and stays so until a place is chosen.
            enableDisableConfirmButton(false);
            searchEdt.clearFocus();

            if (getActivity() != null) {
                Utils.hideKeyboard(getActivity());
            }

        } catch (InflateException e) {
            e.printStackTrace();
        }


        initializeListener();

        initializeAdapter();

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Replaces any context passed to the constructor with the one the fragment is attached to.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks that run after detach see a null context. The text-watcher thread checks for
        // this before posting to the UI.
        context = null;
    }

    private void initializeListener() {

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no place chosen, shows an alert. Otherwise the region check shows the
                // no-service message itself and returns false, so the API is called only for a
                // point inside the region.
                if (newPlaceModel == null)
                    Utils.alertSingleAction((Activity) context, getString(R.string.select_dropoff_location), "", false);
                else if (Utils.checkIsDestinationInsideTheRegion(context, newPlaceModel.getLatLong(), getString(R.string.no_service_avaviable_msg)))
                    hitUpdateDestinationAPI();
            }
        });

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboardFrom(context, searchEdt);
                // The listener is null after a framework re-creation, so then the dialog just
                // closes.
                if (updatePlaceOnMapListener != null)
                    updatePlaceOnMapListener.onClosePressed();
                dismiss();
            }
        });

        // Debounces typing: waits until no change for 600 ms before querying predictions
        searchTextWatcher = new TextWatcher() {
            final private Runnable runnable_EditTextWatcher = new Runnable() {
                public void run() {
                    // Spins until more than 600 ms have passed since the last recorded change.
                    // Each keystroke moves `after` forward, so the loop keeps waiting. Example:
                    // keys at t=0 and t=400 end the loop just after t=1000. The lookup then fires
                    // about 1000 ms later, near t=2000.
                    while (System.currentTimeMillis() - after <= 600L) {
                        /* ignore */
                    }
                    Activity activity = (Activity) context;
                    if (activity != null)
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // s is read when the delayed runnable fires, so the query uses
                                    // the latest text, not the text at scheduling time.
                                    getAutoCompletePlaces(s);
                                    manageNoDataMsg();
                                }
                            }, 1000);

                        }
                    });
                    // Clearing t lets the next keystroke start a new thread. While a thread is
                    // alive, keystrokes only move `after`.
                    t = null;
                }
            };
            private long after;
            private Thread t;
            private String s;

            @Override
            public void onTextChanged(CharSequence userInputText, int start,
                                      int before, int count) {

                // Stores the current text for the background runnable to query.
                s = userInputText.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                /* DO NOTHING */
            }

            @Override
            public void afterTextChanged(Editable s) {
                setVisibilityOfClearSearchEdtBtn();
                // When offline, an alert is shown and no lookup is scheduled. `after` is also left
                // unchanged.
                if (Utils.isNetworkConnected(context, false)) {
                    after = System
                            .currentTimeMillis();
                    // At most one waiting thread exists per watcher.
                    if (t == null) {
                        t = new Thread(runnable_EditTextWatcher);
                        t.start();
                    }
                } else {
                    Utils.alertSingleAction((Activity) context, context.getString(R.string.no_internet), "", false);
                }

            }
        };
        searchEdt.addTextChangedListener(searchTextWatcher);

        // Focus changes also refresh the clear button, since its visibility depends on both focus
        // events and text.
        searchEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setVisibilityOfClearSearchEdtBtn();
            }
        });

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The watcher stays attached here, so clearing the text also schedules a debounced
                // lookup with an empty query.
                searchEdt.setText("");
                Utils.openKeyboardForEditText(searchEdt);
            }
        });

        myLocationEnabledImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing before onMapReady has set mMap.
                if (mMap != null && currentLocation != null) {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(currentLocation.latitude, currentLocation.longitude)).zoom(13).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        });
    }

    /**
     * The clear button is visible exactly when the field holds text.
     */
    void setVisibilityOfClearSearchEdtBtn() {
        if (searchEdt.getText().toString().length() > 0) {
            clearText.setVisibility(View.VISIBLE);
        } else {
            clearText.setVisibility(View.GONE);
        }
    }

    /**
     * Detaching the watcher stops programmatic text, such as a geocoded address or the no-service
     * message, from starting an autocomplete query.
     */
    void setTextOnSearchEdt(String address) {
        searchEdt.removeTextChangedListener(searchTextWatcher);
        searchEdt.setText(address);
        searchEdt.addTextChangedListener(searchTextWatcher);
        searchEdt.clearFocus();

        if (getContext() != null)
            Utils.hideKeyboardFrom(getContext(), searchEdt);
    }

    void enableDisableConfirmButton(boolean enable) {
        // Returns without touching the button when the fragment has no context, for example after
        // detach.
        if (getContext() == null) {
            return;
        }

        if (enable) {
            updateButton.setEnabled(true);
            // Primary colour marks the enabled state and gray the disabled one. The tint changes
            // together with setEnabled.
            updateButton.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.colorPrimary));
        } else {
            updateButton.setEnabled(false);
            updateButton.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.gray_n));
        }
    }

    /**
     * Gives the adapter the same list object as predictionsList. Picking a prediction fetches its
     * details and hides the list at once.
     */
    private void initializeAdapter() {
        predictionsList = new ArrayList<>();
        autocompleteAdapter = new AutocompleteAdapter(context, predictionsList, new AutocompleteAdapter.AutocompletePlaceListener() {
            @Override
            public void onPlaceSelected(APrediction data) {
                Log.e(" v  getPlace_id  v " + data.get_id());
                // The Places lookup uses getPlace_id. get_id is only logged.
                getDestinationInfo(data.getPlace_id());
                placeAutocompleteListView.setVisibility(View.GONE);
            }
        });
        placeAutocompleteListView.setAdapter(autocompleteAdapter);
    }

    /**
     * Expects newPlaceModel to be non-null, which the confirm button checks. Sends booking_id,
     * latitude, longitude and address.
     */
    private void hitUpdateDestinationAPI() {
        try {
            JSONObject object = new JSONObject();
            object.put("booking_id", aBooking.get_id());
            object.put("latitude", newPlaceModel.getLatLong().latitude);
            object.put("longitude", newPlaceModel.getLatLong().longitude);
            object.put("address", newPlaceModel.getAddress());
            ProgressDialog progress = Utils.getProgress(getActivity(), getString(R.string.update_cust_location), getString(R.string.wait));
            // The progress dialog is dismissed here when the call returns false. Otherwise it
            // stays up until one of the three listener callbacks dismisses it.
            boolean isFailedToSendToServer = new UserService(context).updateDestinationLocation(object, new UserService.UpdateDestinationListeners() {
                @Override
                public void onSuccess(ABooking aBooking) {
                    Log.e("onSuccess");
                    if (updatePlaceOnMapListener != null) {

                        // Passes the booking returned by the server to the caller before the
                        // dialog closes.
                        updatePlaceOnMapListener.onDestinationUpdated(aBooking);
                        Log.e("LL OnSuccess IN hitUpdateDestinationAPI");
                    }
                    dismiss();
                    progress.dismiss();

                }

                @Override
                public void onFailure(Exception e) {
                    Utils.showAlertOnMainThread(getContext(), e.getMessage());
                    progress.dismiss();
                }

                @Override
                public void onForceLogout(Exception e) {
                    // The caller is told about the forced logout only after the user presses OK on
                    // the alert.
                    Utils.showCustomAlertOnMainThread(getContext(), false, e.getMessage(), new CustomDialogInterface() {
                        @Override
                        public void onOkPressed() {
                            if (updatePlaceOnMapListener != null) {
                                updatePlaceOnMapListener.onForceLogout(e);
                            }
                        }
                    });
                    progress.dismiss();
                }
            });
            if (!isFailedToSendToServer)
                progress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // MapView lifecycle events are forwarded by hand. onCreate gets a null bundle, so no
        // earlier map state is restored. getMapAsync then leads to onMapReady.
        mapView.onCreate(null);
        mapView.onResume();
        mapView.getMapAsync(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view must follow the fragment's pause, resume and destroy, or it keeps running.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d("OnMapReady IN");
        // Initializes the Maps API factories before the camera and style calls below.
        MapsInitializer.initialize(context);
        this.mMap = googleMap;
        // The compass and map toolbar are hidden. The built-in my-location button is enabled
        // alongside the custom one.
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        if (getContext() != null)
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(),
                    R.raw.customer_map_confogration));

        // Opens at the starting location at zoom 13, the same zoom the my-location button uses.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(currentLocation).zoom(13).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // The branches only log or hide the keyboard. Every reason then disables the
                // confirm button and hides the no-data layout, so any camera move voids the
                // current choice until the pin is geocoded again.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    Log.e("CMM REASON_GESTURE");
                } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
                    Utils.hideKeyboard(getActivity());
                } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
                    Log.e("CMM The app moved the camera.");
                }
                enableDisableConfirmButton(false);
                noDataAutoFilterLayout.setVisibility(View.GONE);
            }
        });

        // Debounces camera movement: resolves the pin address once the camera has been still for 600 ms
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                try {
                    CameraPosition cameraPosition = mMap.getCameraPosition();
                    // Updated on every camera frame, so the background runnable reads the final
                    // resting position.
                    pickedLatLong = cameraPosition.target;

                    // Same single-thread debounce as the search watcher: moves extend the wait,
                    // and a thread starts only when none is running.
                    after = System.currentTimeMillis();
                    if (t == null) {
                        t = new Thread(runnable_EditTextWatcher);
                        t.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            private long after;
            private Thread t;
            final private Runnable runnable_EditTextWatcher = new Runnable() {
                public void run() {

                    // Busy-waits until the camera has been still for more than 600 ms. For
                    // example, frames at t=0 and t=500 release the loop just after t=1100.
                    while (System.currentTimeMillis() - after <= 600L) {
                        /* ignore */
                    }

                    // The network check and the geocoding below run on this background thread.
                    // Only the alert and the UI update are posted to the main thread.
                    if (!Utils.isNetworkConnected(context, false)) {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.alertSingleAction((Activity) context, context.getString(R.string.no_internet), "", false);
                                }
                            });
                    } else {
                        // getPickupAddress calls Geocoder.getFromLocation, which blocks, so it
                        // stays off the UI thread. newPlaceModel is replaced before the UI update
                        // is posted.
                        String address = getPickupAddress(pickedLatLong);
                        newPlaceModel = new APlace(pickedLatLong.latitude, pickedLatLong.longitude, address);
                        // Posting through the view's queue runs updatePinUI on the main thread.
                        searchEdt.post(new Runnable() {
                            @Override
                            public void run() {
                                updatePinUI();
                            }
                        });
                    }
                    // Lets the next camera move start a fresh waiting thread.
                    t = null;
                }
            };
        });
    }

    /**
     * Returns an empty string for a null point. Returns the pickup_location string when there is
     * no result or any exception is thrown. Otherwise it joins feature name, locality, admin area
     * and country with ", ", skipping nulls. Example: "5", "Town", "Region", "Land" gives "5,
     * Town, Region, Land".
     */
    private String getPickupAddress(LatLng pickedLatLong) {
        Log.i("ADRS getPickupAddress IN ");
        String selectedAddress = "";
        Geocoder geocoder = null;
        List<Address> addresses = null;
        if (pickedLatLong != null) {
            try {
                geocoder = new Geocoder(context, Locale.getDefault());
                // Asks for at most one result, and only the first is used.
                addresses = geocoder.getFromLocation(pickedLatLong.latitude, pickedLatLong.longitude, 1); // 1 is the maximum number of results
                if (addresses.isEmpty()) {
                    selectedAddress = getString(R.string.pickup_location);
                } else {
                    try {
                        // These values are only logged and do not change the returned address.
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    Log.i("ADRS ");
                    try {

                        Log.i("ADRS getFeatureName  : " + addresses.get(0).getFeatureName());
                        // Each non-null part is appended in a fixed order: feature name, locality,
                        // admin area, country.
                        if (addresses.get(0).getFeatureName() != null)
                            selectedAddress = selectedAddress + addresses.get(0).getFeatureName();
                        Log.i("ADRS getLocality  : " + addresses.get(0).getLocality());
                        if (addresses.get(0).getLocality() != null)
                            selectedAddress = selectedAddress + ", " + addresses.get(0).getLocality();
                        Log.i("ADRS getAdminArea  : " + addresses.get(0).getAdminArea());
                        if (addresses.get(0).getAdminArea() != null)
                            selectedAddress = selectedAddress + ", " + addresses.get(0).getAdminArea();
                        Log.i("ADRS getCountryName  : " + addresses.get(0).getCountryName());
                        if (addresses.get(0).getCountryName() != null)
                            selectedAddress = selectedAddress + ", " + addresses.get(0).getCountryName();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                selectedAddress = getString(R.string.pickup_location);
            }
        }
        Log.i("ADRS ");
        Log.i("ADRS selectedAddress : " + selectedAddress);
        return selectedAddress;
    }

    /**
     * Requests the id, name, coordinates and address of the place. The place name becomes the
     * APlace address text shown in the search field.
     */
    private void getDestinationInfo(String place_id) {

        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);
        FetchPlaceRequest request = FetchPlaceRequest.builder(place_id, placeFields).build();

        placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {

            @Override
            public void onSuccess(FetchPlaceResponse response) {
                try {

                    // A place without coordinates leaves the current selection and UI unchanged.
                    if (response.getPlace().getLatLng() != null) {
                        newPlaceModel = new APlace(response.getPlace().getLatLng().latitude, response.getPlace().getLatLng().longitude, response.getPlace().getName());
                        // Only a place inside the region updates the field, clears predictions,
                        // moves the camera to zoom 15 and enables the button. Otherwise the region
                        // check shows its message.
                        if (validateLocationRegionWhenPlaceSelectedFromAutocomplete(newPlaceModel.getLatLong())) {
                            setTextOnSearchEdt(newPlaceModel.getAddress());
                            resetPredictionsList();
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(newPlaceModel.getLatLong()).zoom(15).build();
                            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            enableDisableConfirmButton(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                String errorMsg = e.getMessage();
                Log.e("Place onFailure " + errorMsg);
                // The failure message is shown to the user as it comes from the Places client.
                Utils.showAlertOnMainThread(getContext(), errorMsg);
            }
        });
    }

    /**
     * Limits predictions to establishments in the country code given. All queries share one
     * session token.
     */
    private void getAutoCompletePlaces(String query) {

        if (token == null)
            token = AutocompleteSessionToken.newInstance();

        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setCountry("kw")
                .setTypeFilter(TypeFilter.ESTABLISHMENT)
                .setSessionToken(token)
                .setQuery(query)
                .build();

        placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {


                    @Override
                    public void onSuccess(FindAutocompletePredictionsResponse response) {
                        try {
                            // Clears the old list first. On results it is then replaced by a new
                            // list, and the adapter gets the items on the UI thread.
                            if (predictionsList != null)
                                predictionsList.clear();

                            if (response.getAutocompletePredictions().size() > 0) {
                                ArrayList<APrediction> predictions = new ArrayList<>();
                                for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                                    // Passing null as the style turns each spannable into plain
                                    // text.
                                    APrediction aPrediction = new APrediction(prediction.getPlaceId(),
                                            prediction.getPrimaryText(null).toString(), prediction.getSecondaryText(null).toString(), prediction.getFullText(null).toString());
                                    predictions.add(aPrediction);
                                }
                                predictionsList = predictions;
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        autocompleteAdapter.addAll(predictionsList);
                                    }
                                });

                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        autocompleteAdapter.clearAll();
                                    }
                                });
                            }

                            // Schedules the no-data check 1500 ms later, by which time the list
                            // field holds the new results.
                            manageNoDataMsg();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only an ApiException clears the list. Any other failure leaves the current
                // predictions shown.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Log.e("Place not found : " + apiException);
                    try {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                autocompleteAdapter.clearAll();
                            }
                        });
                        manageNoDataMsg();

                    } catch (Exception exe) {
                        exe.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Inside the region, shows the geocoded address and enables the button. Outside the region, or
     * with no pin position, shows the no-service message and disables it. The address shown is the
     * one already geocoded for newPlaceModel.
     */
    private void updatePinUI() {
        try {

            // A null pin and a pin outside the region both show the no-service text and disable
            // the button.
            if (pickedLatLong != null) {

                // This check passes no message, unlike the confirm button's check, so only the
                // field text reports the result.
                if (Utils.checkIsInsideTheDestinationRegion(getContext(), pickedLatLong)) {

                    // Reads the address that the camera runnable stored just before posting this
                    // update.
                    String address = newPlaceModel.getAddress();

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setTextOnSearchEdt(address);
                                enableDisableConfirmButton(true);
                            }
                        });
                    }

                }
                /* pin is outside the service region */
                else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setTextOnSearchEdt(getString(R.string.no_service_at_destination_msg));
                                enableDisableConfirmButton(false);
                            }
                        });
                    }

                }
            } else {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTextOnSearchEdt(getString(R.string.no_service_at_destination_msg));
                            enableDisableConfirmButton(false);
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a place from the current pin with a geocoded address, or returns null with no pin. It
     * uses the blocking geocoder, so it belongs off the UI thread.
     */
    private APlace getPlaceSelectedByPin() {

        APlace highlightedPlaceData = null;

        if (pickedLatLong != null) {

            Log.e("PFI selectedLocation FOUND returning New Place Selected by Pin " + pickedLatLong);

            highlightedPlaceData = new APlace(pickedLatLong.latitude, pickedLatLong.longitude, getPickupAddress(pickedLatLong));
        }

        return highlightedPlaceData;
    }

    /**
     * Does nothing when the list is null. Otherwise clears the data list right away, then clears
     * the adapter and hides the list on the UI thread.
     */
    private void resetPredictionsList() {
        if (predictionsList != null) {
            predictionsList.clear();
            try {
                if (getContext() != null)
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            autocompleteAdapter.clearAll();
                            placeAutocompleteListView.setVisibility(View.GONE);
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * After 1500 ms, shows the no-data layout only if there are no predictions and the field is
     * not empty. Example: text "abc" with zero predictions shows no-data and hides the list. Any
     * other case hides no-data and shows the list.
     */
    private void manageNoDataMsg() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    if (predictionsList.size() < 1 && !searchEdt.getText().toString().equalsIgnoreCase("")) {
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
        }, 1500);

    }

    /**
     * Returns true when there is no context. The encoded region string is only logged. The result
     * comes from the Utils region check, which shows the no-service message when it fails.
     */
    private boolean validateLocationRegionWhenPlaceSelectedFromAutocomplete(LatLng pickedLocation) {
        if (getContext() == null) return true;

        String REGION_ENCODED_STRING = KeychainManager.getUserTemplate(context).dropoffRegionEncodedString;
        Log.e("regionEncodedString " + REGION_ENCODED_STRING);
        return Utils.checkIsDestinationInsideTheRegion(getContext(), pickedLocation, getString(R.string.no_service_at_destination_msg));
    }

    /**
     * The host uses these callbacks to close the dialog, receive the updated booking, or handle a
     * forced logout.
     */
    public interface UpdatePlacesOnMapCallBack {
        void onClosePressed();

        void onDestinationUpdated(ABooking aBooking);

        void onForceLogout(Exception e);
    }

}
