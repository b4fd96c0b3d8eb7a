/*
 * Lets the user choose a pickup and a drop-off by typing into two fields, picking a recent place
 * or opening a map screen, then turns a chosen drop-off into a price estimate and a move to the
 * booking confirmation screen. Typing in either field is debounced through one shared Timer and
 * sent to the KuwaitFinder auto-search service, whose response also sets mapType, which decides
 * how a tapped suggestion becomes coordinates. Each chosen place is checked against the service
 * region for the field in focusedEditText. A pickup is stored in sourceLocation, while a drop-off
 * starts the chain of ETA request, price request and navigation. Callback work that touches views
 * is posted through runOnUiThread.
 */
package com.seldatix.customer.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.maps.android.PolyUtil;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.adapter.AutocompleteAdapter;
import com.seldatix.customer.adapter.RecentPlaceAdapter;
import com.seldatix.customer.manager.TLocationManager;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.kuwaitfinder.AEta;
import com.seldatix.sdk.common.model.kuwaitfinder.AMapData;
import com.seldatix.sdk.common.model.kuwaitfinder.AMapTemplate;
import com.seldatix.sdk.common.model.kuwaitfinder.APlaceKF;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.prediction.APrediction;
import com.seldatix.sdk.common.model.price.APrice;
import com.seldatix.sdk.common.model.zone.AZone;
import com.seldatix.sdk.common.model.zone.AZoneTemplate;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.KuwaitFinderService;
import com.seldatix.sdk.webservice.api.PriceService;
import com.seldatix.sdk.webservice.api.UserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PlaceFinderFragment extends Fragment {

    private ListView recentPlaceListView, placeAutocompleteListView;
    private PlacesClient placesClient;
    private EditText sourceEdt, destinationEdt;
    private AutocompleteAdapter autocompleteAdapter;
    /**
     * Backing list first handed to autocompleteAdapter; resetPredictionsList clears it in place,
     * but arriving results replace it with a new list object, which is then fed to the adapter
     * through addAll.
     */
    private ArrayList<APrediction> predictionsList;
    /**
     * Created lazily on the first Google autocomplete query and reused for every later query made
     * by this fragment instance.
     */
    private AutocompleteSessionToken token;
    private TextWatcher sourceTextWatcher, destinationTextWatcher;
    private TextView bookWithoutDestinationTxt, findPlaceOnMapTxt;
    /**
     * Looked up in onViewCreated, so navigation only works once the view has been created and
     * attached to a navigation graph.
     */
    NavController navController;

    /**
     * Pickup place, filled from navigation arguments or when a source suggestion or recent place
     * is chosen; it is the origin for the ETA and price requests and is passed to the map and
     * confirmation screens.
     */
    APlace sourceLocation;
    /**
     * Field that a selection applies to; it stays null until a field gains focus or the arguments
     * set it, and while null both selection branches are skipped and region validation accepts any
     * point.
     */
    FocusedEditText focusedEditText;
    private ProgressBar progressHorizontal;
    private ArrayList<AZone> zoneList;
    /**
     * Single debounce timer shared by both text watchers; each change cancels the pending task and
     * afterTextChanged schedules a new one, and onDestroy cancels whatever is left.
     */
    private Timer timer;
    private ImageView clearSourceEdtBtn, clearDestinationEdtBtn;
    /**
     * Set only from a non-empty auto-search response; onPlaceSelected compares it with
     * kuwait_finder or google to choose how a suggestion is turned into coordinates.
     */
    private String mapType;

    /**
     * True while the source field holds typed or cleared text not yet backed by a chosen place; if
     * the field loses focus in this state, its text is put back to sourceLocation's address.
     */
    boolean isSourceEditTextEditedAndNewSourcePlaceNotSelected = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, sets up Places, binds views, then builds adapters and listeners;
        // the text watchers are created here so they exist before onViewCreated, whose helpers
        // detach and reattach them.
        View view = inflater.inflate(R.layout.place_finder_fragment_layout, container, false);

        if (getContext() != null) {
            // Places is initialized with the key from string resources before a client is created;
            // placesClient is only assigned when a context is present.
            Places.initialize(getContext(), getString(R.string.google_maps_key));
            // Create a new PlacesClient instance
            placesClient = Places.createClient(getContext());
        }

        sourceEdt = view.findViewById(R.id.sourceEdt);
        destinationEdt = view.findViewById(R.id.destinationEdt);
        clearSourceEdtBtn = view.findViewById(R.id.clearSourceEdtBtn);
        clearDestinationEdtBtn = view.findViewById(R.id.cleardDestinationEdtBtn);
        bookWithoutDestinationTxt = view.findViewById(R.id.boobWithoutDestinationTxt);
        findPlaceOnMapTxt = view.findViewById(R.id.findPlaceOnMapTxt);
        recentPlaceListView = view.findViewById(R.id.recent_place_listview);
        placeAutocompleteListView = view.findViewById(R.id.place_autocomplete_listview);
        progressHorizontal = view.findViewById(R.id.progress_horizontal);

        // Clear buttons start hidden and are later toggled by text length; INVISIBLE keeps the
        // progress bar's layout space, so the list below does not shift when a search starts.
        clearSourceEdtBtn.setVisibility(View.GONE);
        clearDestinationEdtBtn.setVisibility(View.GONE);
        progressHorizontal.setVisibility(View.INVISIBLE);

        initializeAdapter();

        initializeListeners();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires this view to belong to a navigation host; the controller is kept for all later
        // navigate calls.
        navController = Navigation.findNavController(view);

        // The navigation arguments decide which field starts focused and what it shows; any
        // exception raised in this block is printed and the screen keeps its default state.
        try {
            if (getArguments() != null) {
                PlaceFinderFragmentArgs args = PlaceFinderFragmentArgs.fromBundle(getArguments());

                sourceLocation = args.getSource();
                // A source passed in counts as a chosen place, so losing focus will not overwrite
                // the field's text.
                isSourceEditTextEditedAndNewSourcePlaceNotSelected = false;

                APlace destination = args.getDestination();

                // A destination that arrives with the arguments skips typing: it starts the ETA
                // request, which leads on to the price request and the confirmation screen.
                if (destination != null) {
                    hitGetTimeDistanceFromKuwaitFinder(destination);
                }

                String cameHereFrom = args.getCameHereFrom();

                //Case 1
                if (cameHereFrom.equalsIgnoreCase("GETTINGBACKFORSOURCELOCATION")) {
                    // Returning with a pickup already set: focus and the keyboard go to the
                    // destination field, and the source field shows the pickup address without
                    // starting a search.
                    destinationEdt.requestFocus();
                    focusedEditText = FocusedEditText.DESTINATION;
                    Utils.openKeyboardForEditText(destinationEdt);
                    setSourceLocationOnSourceEdit();
                }

                //Case 2 : came here to set source location
                else if (cameHereFrom.equalsIgnoreCase("SOURCE")) {
                    // Requesting focus can also fire the source focus listener, which does the
                    // same reset; repeating it here keeps the state the same whether or not the
                    // listener fires.
                    sourceEdt.requestFocus();
                    focusedEditText = FocusedEditText.SOURCE;
                    resetPredictionsList();
                    setTextBlankOnDestinationEdt();
                    // Uses the watcher-detaching helper so clearing the text does not schedule a
                    // search or mark the source as edited by itself.
                    setTextOnSourceEdit("");

                    // An empty source field means no new pickup is chosen yet; if focus leaves
                    // now, the field reverts to sourceLocation's address.
                    isSourceEditTextEditedAndNewSourcePlaceNotSelected = true;
                    Utils.openKeyboardForEditText(sourceEdt);
                }

                //Case 3 : came here to set destination location
                else if (cameHereFrom.equalsIgnoreCase("DESTINATION")) {
                    // Same steps as the first case: destination focused, keyboard open, pickup
                    // address shown in the source field.
                    destinationEdt.requestFocus();
                    focusedEditText = FocusedEditText.DESTINATION;
                    Utils.openKeyboardForEditText(destinationEdt);
                    setSourceLocationOnSourceEdit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows sourceLocation's address in the source field without triggering a search; if
     * sourceLocation is null the exception is printed and the field keeps its text.
     */
    void setSourceLocationOnSourceEdit() {
        try {
            setTextOnSourceEdit(sourceLocation.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaching the watcher around setText keeps a programmatic change from cancelling the timer,
     * scheduling a search or updating the clear button; the watcher is attached again right after.
     */
    void setTextOnSourceEdit(String text) {
        try {
            sourceEdt.removeTextChangedListener(sourceTextWatcher);
            sourceEdt.setText(text);
            sourceEdt.addTextChangedListener(sourceTextWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the destination field the same way, so this change neither searches nor updates the
     * destination clear button.
     */
    void setTextBlankOnDestinationEdt() {
        try {
            destinationEdt.removeTextChangedListener(destinationTextWatcher);
            destinationEdt.setText("");
            destinationEdt.addTextChangedListener(destinationTextWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the source clear button only when the field holds at least one character, and removes
     * it from layout otherwise.
     */
    void setVisibilityOfClearSourceBtn() {
        if (sourceEdt.getText().toString().length() > 0) {
            clearSourceEdtBtn.setVisibility(View.VISIBLE);
        } else {
            clearSourceEdtBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for the destination clear button: visible for one or more characters, gone for
     * empty text.
     */
    void setVisibilityOfClearDestinationEdtBtn() {
        if (destinationEdt.getText().toString().length() > 0) {
            clearDestinationEdtBtn.setVisibility(View.VISIBLE);
        } else {
            clearDestinationEdtBtn.setVisibility(View.GONE);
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
                // The cast requires the host to be an AppCompatActivity; the action bar is shown
                // again on every resume, and any exception is printed.
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling drops a pending debounced search so it does not fire after the fragment is
        // destroyed; the keyboard is then hidden for the host activity.
        if (timer != null) {
            timer.cancel();
        }
        Utils.hideKeyboard(getActivity());
    }

    private void initializeAdapter() {
        if (getContext() != null) {
            // Recent places come from the stored user template; choosing one goes through the
            // region check for the focused field before anything else happens.
            RecentPlaceAdapter recentPlaceAdapter = new RecentPlaceAdapter(getContext(), getRecentPlaces()) {
                @Override
                protected void recentSelected(final APlace sourceLocationP) {
                    if (validateLocationRegionWhenPlaceSelectedFromAutocompleteOrRecentPlace(sourceLocationP.getLatLong())) {
                        if (focusedEditText == FocusedEditText.DESTINATION) {
                            // For the destination the place goes straight into the ETA, price and
                            // navigation chain, and sourceLocation stays unchanged.
                            hitGetTimeDistanceFromKuwaitFinder(sourceLocationP);
                        } else if (focusedEditText == FocusedEditText.SOURCE) {
                            sourceLocation = sourceLocationP;
                            isSourceEditTextEditedAndNewSourcePlaceNotSelected = false;
                            setSourceLocationOnSourceEdit();
                            // Moving focus fires the destination focus listener, which clears the
                            // suggestions and switches focusedEditText to DESTINATION.
                            destinationEdt.requestFocus();
                        }
                    }
                }
            };

            recentPlaceListView.setAdapter(recentPlaceAdapter);

            predictionsList = new ArrayList<>();
            // Suggestion taps are resolved according to mapType from the latest auto-search
            // response, after the keyboard is hidden.
            autocompleteAdapter = new AutocompleteAdapter(getContext(), predictionsList, new AutocompleteAdapter.AutocompletePlaceListener() {
                @Override
                public void onPlaceSelected(final APrediction prediction) {
                    if (getActivity() != null) {
                        Utils.hideKeyboard(getActivity());
                    }

                    if (mapType.equalsIgnoreCase("kuwait_finder")) {
                        Log.e("kuwait_finder INN");

                        // kuwait_finder suggestions already carry coordinates, so the place is
                        // built from them directly, with the suggestion's full text as its
                        // address.
                        final APlace selectedPlace = new APlace(prediction.getLatitude(), prediction.getLongitude(), prediction.getFullText());
                        if (validateLocationRegionWhenPlaceSelectedFromAutocompleteOrRecentPlace(selectedPlace.getLatLong())) {
                            if (focusedEditText == FocusedEditText.SOURCE) {
                                sourceLocation = selectedPlace;
                                isSourceEditTextEditedAndNewSourcePlaceNotSelected = false;
                                setSourceLocationOnSourceEdit();
                                destinationEdt.requestFocus();
                            } else if (focusedEditText == FocusedEditText.DESTINATION) {
                                hitGetTimeDistanceFromKuwaitFinder(selectedPlace);
                            }
                        }
                    } else if (mapType.equalsIgnoreCase("google")) {
                        Log.e("google INN");
                        // google suggestions are resolved by id through placeAPI first; region
                        // check and field handling then happen in that callback.
                        hitPlaceFromKuwaitFinder(prediction.getPlace_id(), prediction.getFullText());
                    }
                }
            });

            placeAutocompleteListView.setAdapter(autocompleteAdapter);
        }
    }

    private void initializeListeners() {
        bookWithoutDestinationTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null place and price with empty distance, duration and map type send the user
                // to confirmation with only the pickup.
                navigateToConfirmation(null, null, "", "", "");
            }
        });

        findPlaceOnMapTxt.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                // The boolean tells the map screen whether it picks a destination (true) or a
                // source (false); the current pickup is passed in both cases, and with no focused
                // field the click does nothing.
                if (focusedEditText == FocusedEditText.DESTINATION) {
                    PlaceFinderFragmentDirections.ActionPlaceFinderFragmentToPlaceFinderOnMapFragment2 actionp1 =
                            PlaceFinderFragmentDirections.actionPlaceFinderFragmentToPlaceFinderOnMapFragment2(true, sourceLocation);
                    navController.navigate(actionp1);
                } else if (focusedEditText == FocusedEditText.SOURCE) {
                    PlaceFinderFragmentDirections.ActionPlaceFinderFragmentToPlaceFinderOnMapFragment2 actionp1 =
                            PlaceFinderFragmentDirections.actionPlaceFinderFragmentToPlaceFinderOnMapFragment2(false, sourceLocation);
                    navController.navigate(actionp1);
                }
            }
        });

        sourceTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change cancels the pending search, so only the text present 600 ms after
                // the last change is searched; a cancelled Timer cannot schedule again, hence a
                // new one in afterTextChanged.
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                setVisibilityOfClearSourceBtn();

                // The task runs on the Timer's background thread, so the view work below is posted
                // to the main thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // A fragment detached during the 600 ms wait has no context, and the task
                        // stops without doing anything.
                        if (getContext() == null) {
                            return;
                        }
                        // Marks the source as typed but not yet chosen, so leaving the field
                        // restores the address of the last chosen pickup.
                        isSourceEditTextEditedAndNewSourcePlaceNotSelected = true;
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Empty text hides the suggestion list and sends no request;
                                // non-empty text stops here when Utils reports no network
                                // connection.
                                if (editable.toString().equals("")) {
                                    placeAutocompleteListView.setVisibility(View.GONE);
                                    Log.e("placeAutocompleteListView GONE 2");
                                } else {
                                    if (!Utils.isNetworkConnected(getContext(), true)) {
                                        return;
                                    }
                                }

                                // Searching also needs location permission; without it no request
                                // is made even for non-empty text.
                                if (TLocationManager.isLocationPermissionGranted(getActivity())) {
                                    Log.e("afterTextChanged Destination " + editable.toString());

                                    if (!editable.toString().equalsIgnoreCase("")) {
                                        hitAutoSearchAPI(editable.toString());
                                    }
                                }
                            }
                        });
                    }
                }, 600);
            }
        };

        // Same 600 ms debounce as the source watcher, but it never touches the edited flag,
        // because the destination has no stored place to restore.
        destinationTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {                
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                setVisibilityOfClearDestinationEdtBtn();
                // This is the same timer field the source watcher uses, so typing in one field
                // also cancels a search still pending for the other.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (getContext() == null) {
                            return;
                        }

                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (editable.toString().equals("")) {
                                    placeAutocompleteListView.setVisibility(View.GONE);
                                } else {
                                    if (!Utils.isNetworkConnected(getContext(), true)) {
                                        return;
                                    }
                                }

                                if (TLocationManager.isLocationPermissionGranted(getActivity())) {
                                    Log.e("afterTextChanged Destination " + editable.toString());

                                    if (!editable.toString().equalsIgnoreCase("")) {
                                        hitAutoSearchAPI(editable.toString());
                                    }
                                }
                            }
                        });
                    }
                }, 600);
            }
        };

        sourceEdt.addTextChangedListener(sourceTextWatcher);
        destinationEdt.addTextChangedListener(destinationTextWatcher);

        // Focusing the source starts a fresh pickup search: suggestions, destination text and
        // source text are all cleared. Losing focus without choosing a new place puts the pickup's
        // address back.
        sourceEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusedEditText = FocusedEditText.SOURCE;
                    resetPredictionsList();
                    setTextBlankOnDestinationEdt();
                    setTextOnSourceEdit("");
                    isSourceEditTextEditedAndNewSourcePlaceNotSelected = true;
                } else {
                    // Example: the user focuses the source, types mall, then taps the destination
                    // field without choosing; the flag is still true, so the source field shows
                    // sourceLocation's address again.
                    if (isSourceEditTextEditedAndNewSourcePlaceNotSelected) {
                        setSourceLocationOnSourceEdit();
                    }
                }
                // Runs for both gain and loss of focus, so the clear button matches whatever text
                // the field now holds.
                setVisibilityOfClearSourceBtn();
            }
        });

        destinationEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus resets suggestions and the focused field; the destination
                // text itself is kept.
                if (hasFocus) {
                    resetPredictionsList();
                    focusedEditText = FocusedEditText.DESTINATION;
                }

                // The clear-button update is posted 200 ms later on the main thread's looper, for
                // both gain and loss of focus.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVisibilityOfClearDestinationEdtBtn();
                    }
                }, 200);
            }
        });

        clearSourceEdtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This setText goes through the watcher, so the clear button hides and, 600 ms
                // later, the empty-text path hides the suggestion list.
                sourceEdt.setText("");
                sourceEdt.requestFocus();
            }
        });

        clearDestinationEdtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same for the destination: the watcher sees the empty text, hides the button and
                // later hides the list.
                destinationEdt.setText("");
                destinationEdt.requestFocus();
            }
        });
    }

    /**
     * Clears the backing list at once, then on the main thread empties the adapter and hides the
     * list; it does nothing when predictionsList was never created.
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

    private ArrayList<APlace> getRecentPlaces() {
        // Returns the recentPlaces list of the user template stored by KeychainManager.
        return KeychainManager.getUserTemplate(getContext()).recentPlaces;
    }

    /**
     * The place and price may be null; the book-without-destination button passes null for both and
     * empty strings for the distance, duration and map type, which the directions require non-null.
     * sourceLocation is always sent as the pickup.
     */
    void navigateToConfirmation(final APlace destinationModel, APrice expectedPrice, String distance, String duration, String map_type) {        
        // The keyboard is hidden before leaving so it does not stay open over the next screen.
        if (getActivity() != null) {
            Utils.hideKeyboard(getActivity());
        }
        try {
            // Any exception from building the action or from navigating is printed, and the user
            // stays on this screen.
            PlaceFinderFragmentDirections.ActionPlaceFinderFragmentToBookingConfirmationFragment actionPlaceFinderFragmentToBookingConfirmationFragment =
                    PlaceFinderFragmentDirections.actionPlaceFinderFragmentToBookingConfirmationFragment(sourceLocation, destinationModel,
                            expectedPrice, distance, duration, map_type);

            navController.navigate(actionPlaceFinderFragmentToBookingConfirmationFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id of the first zone in zoneList whose polygon contains latLng, or an empty
     * string when none does or when zoneList is null and the loop throws. A zone whose polygon
     * cannot be decoded counts as containing every point, so it matches any location.
     */
    String getAddressZoneID(LatLng latLng) {
        try {
            for (AZone zone : zoneList) {
                if (checkIsInsideTheRegion(zone.getPolyutils(), latLng)) {
                    return zone.get_id();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static boolean checkIsInsideTheRegion(String polyUtils, LatLng latLng) {
        // checks whether the point lies inside the encoded polygon; true if it cannot be decoded
        try {
            List<LatLng> polyUtilList = PolyUtil.decode(polyUtils);
            // Passing true treats polygon edges as great-circle segments instead of straight lines
            // on the map projection.
            boolean isPointInsideLocation = PolyUtil.containsLocation(latLng, polyUtilList, true);
            return isPointInsideLocation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Asks the ETA service for distance and time from sourceLocation to the given place, converts
     * kuwait_finder values to meters and seconds, and passes them to hitExpectedPriceAPI under a
     * loading dialog.
     */
    private void hitGetTimeDistanceFromKuwaitFinder(final APlace destinationModel) {
        final ProgressDialog progress = Utils.getProgress(getActivity(), getString(R.string.loading), getString(R.string.wait));
        KuwaitFinderService kuwaitFinderService = new KuwaitFinderService(getActivity());

        JSONObject jsonObject = new JSONObject();
        try {
            // Coordinates go out as JSON numbers under origin and destination keys; an exception
            // while building is printed and the request is still attempted.
            jsonObject.put("origin_latitude", sourceLocation.getLatitude());
            jsonObject.put("origin_longitude", sourceLocation.getLongitude());
            jsonObject.put("destination_latitude", destinationModel.getLatitude());
            jsonObject.put("destination_longitude", destinationModel.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isRequest = kuwaitFinderService.etaAPI(jsonObject, new KuwaitFinderService.ETAListeners() {
            @Override
            public void onSuccess(final AEta aEta) {
                Log.e("onSuccess hitGetTimeDistanceFromKuwaitFinder");

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String distance = aEta.getaEtaMapData().getDistance();
                                String time = aEta.getaEtaMapData().getTime();

                                // google results are passed to the price request exactly as
                                // received.
                                if (aEta.getMap_type().equalsIgnoreCase("google")) {
                                    hitExpectedPriceAPI(destinationModel, distance, time, aEta.getMap_type());
                                } else if (aEta.getMap_type().equalsIgnoreCase("kuwait_finder")) {
                                    try {
                                        // A value with a decimal point is cut to its integer part
                                        // and scaled: distance 12.7 gives 12 * 1000 = 12000, time
                                        // 5.3 gives 5 * 60 = 300. Values without a point go
                                        // through unchanged, and a parse failure skips the price
                                        // request.
                                        if (distance.contains(".")) {
                                            int meters = Integer.parseInt(distance.substring(0, distance.indexOf(".")));
                                            distance = meters * 1000 + "";
                                        }

                                        if (time.contains(".")) {
                                            int sec = Integer.parseInt(time.substring(0, time.indexOf(".")));
                                            time = sec * 60 + "";
                                        }

                                        hitExpectedPriceAPI(destinationModel, distance, time, aEta.getMap_type());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // The dialog closes once the work is posted; the price request opens its own
                // dialog.
                progress.dismiss();
            }

            // This overload carries no data, so it only closes the dialog and no price is
            // requested.
            @Override
            public void onSuccess() {
                Log.e("onSuccess hitGetTimeDistanceFromKuwaitFinder");
                progress.dismiss();
            }

            @Override
            public void onFailure(final Exception e) {
                Log.e(e.getMessage());
                // The error message is logged and shown as an alert; nothing else changes.
                Utils.showAlertOnMainThread(getContext(), e.getMessage());
                progress.dismiss();
            }

            @Override
            public void onForceLogout(Exception e) {
                // Force logout shows the message and, on OK, asks the host activity, cast to
                // HomeN, to run its logout.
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
                progress.dismiss();
            }
        });

        // A false result means no request was started, so no listener will close the dialog and it
        // is closed here.
        if (!isRequest) {
            progress.dismiss();
        }
    }

    /**
     * Resolves a google suggestion id to coordinates through placeAPI, then applies the same
     * region check and source or destination handling as a kuwait_finder suggestion, using
     * placeName as the address.
     */
    private void hitPlaceFromKuwaitFinder(String placeId, final String placeName) {
        final ProgressDialog progress = Utils.getProgress(getActivity(), getString(R.string.loading), getString(R.string.wait));
        KuwaitFinderService kuwaitFinderService = new KuwaitFinderService(getActivity());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", placeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isRequest = kuwaitFinderService.placeAPI(jsonObject, new KuwaitFinderService.PlaceListeners() {
            @Override
            public void onSuccess(final APlaceKF aPlaceKF) {
                Log.e("onSuccess hitPlaceFromKuwaitFinder");

                try {
                    // A response without coordinates selects nothing; only the dialog closes.
                    if (aPlaceKF.getMapData().getLatLng() != null) {
                        final APlace selectedPlace = new APlace(aPlaceKF.getMapData().getLatLng().latitude, aPlaceKF.getMapData().getLatLng().longitude, placeName);

                        if (validateLocationRegionWhenPlaceSelectedFromAutocompleteOrRecentPlace(selectedPlace.getLatLong())) {
                            // Field updates and the follow-up request are posted to the main
                            // thread through the context, which the cast requires to be an
                            // Activity.
                            if (focusedEditText == FocusedEditText.SOURCE) {
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sourceLocation = selectedPlace;
                                        isSourceEditTextEditedAndNewSourcePlaceNotSelected = false;
                                        setSourceLocationOnSourceEdit();
                                        destinationEdt.requestFocus();
                                    }
                                });
                            } else if (focusedEditText == FocusedEditText.DESTINATION) {
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hitGetTimeDistanceFromKuwaitFinder(selectedPlace);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                progress.dismiss();
            }

            @Override
            public void onFailure(final Exception e) {
                Log.e(e.getMessage());
                // The failure message is shown as an alert and the dialog closes.
                Utils.showAlertOnMainThread(getContext(), e.getMessage());
                progress.dismiss();
            }

            @Override
            public void onForceLogout(Exception e) {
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
                progress.dismiss();
            }
        });

        // As in the ETA request, no started request means no callback, so the dialog is closed
        // here.
        if (!isRequest) {
            progress.dismiss();
        }
    }

    /**
     * Requests a ride estimate from sourceLocation to destinationModel with the given distance and
     * duration, and on success opens the confirmation screen carrying all of these plus mapType.
     */
    private void hitExpectedPriceAPI(final APlace destinationModel, final String distance, final String duration, final String mapType) {
        // Without a context no dialog or service can be created, so the call returns silently.
        if (getContext() == null) return;

        Log.e("PFI currentPlaceModel IN hitExpectedPriceAPI " + sourceLocation.getAddress());
        final ProgressDialog progress = Utils.getProgress(getActivity(), getString(R.string.getting_price), getString(R.string.wait));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("origin_latitude", sourceLocation.getLatLong().latitude);
            jsonObject.put("origin_longitude", sourceLocation.getLatLong().longitude);
            jsonObject.put("destination_latitude",destinationModel.getLatLong().latitude);
            jsonObject.put("destination_longitude", destinationModel.getLatLong().longitude);
            // Distance and duration are sent as strings under the meter and second keys, which is
            // why the kuwait_finder branch converts them before this call.
            jsonObject.put("estimate_distance_in_meter", distance);
            jsonObject.put("estimate_time_in_sec",duration);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isRequest = new PriceService(getContext()).rideEstimateApi(jsonObject, new PriceService.PriceListeners() {
            @Override
            public void onSuccess(final APrice expectedPrice) {
                // The dialog closes first, then navigation is posted to the main thread while an
                // activity is still attached.
                progress.dismiss();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navigateToConfirmation(destinationModel, expectedPrice, distance, duration, mapType);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed estimate shows the message as an alert and the user stays on this
                // screen.
                Utils.showAlertOnMainThread(getContext(), e.getMessage());
                progress.dismiss();
            }

            @Override
            public void onForceLogout(Exception e) {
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
                progress.dismiss();
            }

            // The raw JSON overload is left empty; only the parsed price leads on to navigation.
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }
        });

        if (!isRequest) {
            progress.dismiss();
        }
    }

    /**
     * Sends a reverse geocoding request for latLng under a loading dialog; success only closes the
     * dialog and failures show an alert.
     */
    private void hitGeoCoderAPI(LatLng latLng) {
        final ProgressDialog progress = Utils.getProgress(getActivity(), getString(R.string.loading), getString(R.string.wait));
        KuwaitFinderService kuwaitFinderService = new KuwaitFinderService(getActivity());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", latLng.latitude);
            jsonObject.put("longitude", latLng.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isRequest = kuwaitFinderService.geoCoderAPI(jsonObject, new KuwaitFinderService.GeoCoderListeners() {
            @Override
            public void onSuccess(final APlaceKF aPlaceKF) {
                progress.dismiss();
            }

            @Override
            public void onFailure(final Exception e) {
                Log.e(e.getMessage());
                Utils.showAlertOnMainThread(getContext(), e.getMessage());
                progress.dismiss();
            }

            @Override
            public void onForceLogout(Exception e) {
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
                progress.dismiss();
            }
        });

        if (!isRequest) {
            progress.dismiss();
        }
    }

    /**
     * Loads the zone list that getAddressZoneID searches; failure and force logout only close the
     * dialog, leaving the previous list in place.
     */
    private void hitZoneList() {
        final ProgressDialog progress = Utils.getProgress(getActivity(), getString(R.string.preparing_req), getString(R.string.wait));

        boolean isRequest = new UserService(getContext()).getZoneList(new UserService.ZoneListListeners() {
            @Override
            public void onSuccess(AZoneTemplate aZoneTemplate) {
                Log.e("XXXZAZ " + aZoneTemplate.zoneList.size());
                // The whole list is replaced by the response's list.
                zoneList = aZoneTemplate.zoneList;
                progress.dismiss();
            }

            @Override
            public void onFailure(Exception e) {
                progress.dismiss();
            }

            @Override
            public void onForceLogout(Exception e) {
                progress.dismiss();
            }
        });

        if (!isRequest) {
            progress.dismiss();
        }
    }

    /**
     * Queries Google Places for establishment predictions in Kuwait (country code kw) and shows
     * them in the same suggestion list; an empty result or an ApiException clears the list.
     */
    private void getAutoCompletePlaces(String searchString) {
        Log.e("getAutoCompletePlaces IN ");
        if (token == null) {
            token = AutocompleteSessionToken.newInstance();
        }

        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setCountry("kw")
                .setTypeFilter(TypeFilter.ESTABLISHMENT)
                .setSessionToken(token)
                .setQuery(searchString)
                .build();

        placesClient.findAutocompletePredictions(request).addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
            @Override
            public void onSuccess(FindAutocompletePredictionsResponse response) {
                // The old list is cleared and then replaced by a new list, which is what the
                // adapter receives.
                if (predictionsList != null) {
                    predictionsList.clear();
                }

                if (response.getAutocompletePredictions().size() > 0) {
                    try {
                        ArrayList<APrediction> predictionList = new ArrayList<>();
                        for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                            // Passing null to the text getters returns plain text without
                            // highlight styling for the matched parts.
                            predictionList.add(new APrediction(prediction.getPlaceId(), prediction.getPrimaryText(null).toString(), prediction.getSecondaryText(null).toString(), prediction.getFullText(null).toString()));
                        }
                        predictionsList = predictionList;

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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only ApiException failures clear the list; any other failure leaves the current
                // suggestions shown.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Log.e("apiException " + apiException.getStatusCode());

                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resetPredictionsList();
                                }
                            });
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Checks a chosen point against the pickup service region when the source is focused and
     * against the destination region when the destination is, each with its own message; with no
     * context or no focused field the point is accepted.
     */
    private boolean validateLocationRegionWhenPlaceSelectedFromAutocompleteOrRecentPlace(LatLng latLng) {
        if(getContext() != null) {
            if (focusedEditText == FocusedEditText.SOURCE) {
                return Utils.checkIsInsideTheRegion(getContext(), latLng, getString(R.string.no_service_at_pickup_msg));
            } else if (focusedEditText == FocusedEditText.DESTINATION) {
                return Utils.checkIsDestinationInsideTheRegion(getContext(), latLng, getString(R.string.no_service_at_destination_msg));
            }
        }
        return true;
    }

    /**
     * Sends the typed keyword to the auto-search service and fills the suggestion list; the thin
     * progress bar marks a request in flight and is hidden on every outcome, including when no
     * request starts.
     */
    private void hitAutoSearchAPI(final String keyword) {
        progressHorizontal.setVisibility(View.VISIBLE);
        KuwaitFinderService kuwaitFinderService = new KuwaitFinderService(getActivity());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isRequest = kuwaitFinderService.autoSearchAPI(jsonObject, new KuwaitFinderService.AutoSearchListeners() {
            @Override
            public void onSuccess(final AMapTemplate aMapTemplate) {
                if(aMapTemplate.getMapData() != null && aMapTemplate.getMapData().size()>0) {
                    //suggestions list
                    try {
                        // mapType is replaced only by a non-empty response, so a later tap uses
                        // the type of the last list that was actually shown.
                        mapType = aMapTemplate.getMapType();
                        ArrayList<APrediction> predictionList = new ArrayList<>();
                        for (AMapData mapData : aMapTemplate.getMapData()) {
                            APrediction aPrediction = null;
                            try {

                                aPrediction = new APrediction(mapData.getId(), mapData.getAddress(), mapData.getLatitude(), mapData.getLongitude());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            predictionList.add(aPrediction);
                        }
                        predictionsList = predictionList;

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Results are added to the adapter on the main thread and the
                                    // list is made visible.
                                    autocompleteAdapter.addAll(predictionsList);
                                    placeAutocompleteListView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // An empty or missing result clears the suggestions and hides the list.
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resetPredictionsList();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                progressHorizontal.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Exception e) {
                // A failed search also clears the suggestions rather than leaving stale ones
                // visible.
                try {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetPredictionsList();
                            }
                        });
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                progressHorizontal.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onForceLogout(Exception e) {
                // Force logout shows the message and, on OK, asks the host activity, cast to
                // HomeN, to log out.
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
                progressHorizontal.setVisibility(View.INVISIBLE);
            }
        });

        // A false result means no request started and no callback will hide the bar, so it is
        // hidden here.
        if (!isRequest) {
            progressHorizontal.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Names the field that a typed search, recent place, suggestion tap or map pick applies to.
     */
    public enum FocusedEditText {SOURCE, DESTINATION}
}
