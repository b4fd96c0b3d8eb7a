/*
 * Runs the customer's home map screen. It lays out the landing view with place selection, service
 * cards and news links, tracks the device location, and restores or follows an active booking.
 * Until a user fetch succeeds, each connectivity broadcast runs hitGetUserAPI, which stores the
 * user template and attaches the banner listener. For an active booking it either shows the driver
 * card and subscribes to that booking's Firebase node, or navigates back to the finding-taxi
 * screen. Firebase callbacks feed status, vehicle position, driver and vehicle details into
 * DriverInfoCard and the map pins, and a drop-off leads through the invoice and rating dialogs
 * back to resetToLandingView. State is shared through fields, chiefly bookingSingleton,
 * currentLocationSingleton, the markers and several one-shot flags, and map work waits for
 * onMapReady to set mMap.
 */
package com.seldatix.customer.fragments;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.cards.DriverInfoCard;
import com.seldatix.customer.common.JsonObjectHolder;
import com.seldatix.customer.common.models.TNotificationData;
import com.seldatix.customer.common.popup.CustomPopUpSingleAction;
import com.seldatix.customer.common.socialmedia.SocialMediaOptionBottomSheet;
import com.seldatix.customer.dialog.BannerDialog;
import com.seldatix.customer.dialog.Cancellation;
import com.seldatix.customer.dialog.Invoice;
import com.seldatix.customer.dialog.RatingDialog;
import com.seldatix.customer.dialog.TourAndTravelDialog;
import com.seldatix.customer.dialog.UpdateDestinationLocationDialog;
import com.seldatix.customer.interfaces.HomeFragmentListener;
import com.seldatix.customer.manager.TLocationManager;
import com.seldatix.customer.spin_n_win.SpinAndWinActivity;
import com.seldatix.sdk.common.banner.ABanner;
import com.seldatix.sdk.common.customdialogs.SingleActionCustomDialog;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.manager.ApplicationManager;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.booking.ADriverInfo;
import com.seldatix.sdk.common.model.booking.ADriverLocation;
import com.seldatix.sdk.common.model.booking.AVehicle;
import com.seldatix.sdk.common.model.booking.transaction.ATransaction;
import com.seldatix.sdk.common.model.kuwaitfinder.APlaceKF;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.spinwin.ABookSpinnerTemplate;
import com.seldatix.sdk.common.model.user.AUser;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.BookingService;
import com.seldatix.sdk.webservice.api.KuwaitFinderService;
import com.seldatix.sdk.webservice.api.UserService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements the map-ready callback for SupportMapFragment, the Play services connection callbacks
 * (which only log here) and the platform LocationListener. Once getLocation has registered this
 * fragment for updates, onLocationChanged keeps currentLocationSingleton current.
 */
public class HomeNUFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {

    /**
     * Host context, set in onAttach. Dialogs, services and runOnUiThread calls cast it to Activity
     * or FragmentActivity, so every such callback relies on the fragment still being attached to a
     * FragmentActivity host.
     */
    private Context context;
    /**
     * Found in onViewCreated. Every click handler and API callback that navigates uses it, so any
     * navigation attempted before onViewCreated has run would dereference null.
     */
    NavController navController;

    /**
     * Null until onMapReady runs. Methods that touch the map either check it for null first or run
     * inside a try that prints the failure and carries on.
     */
    private GoogleMap mMap;
    private ABanner banner;
    private DriverInfoCard driverInfoCard;
    private LocationManager mLocationManager;
    /**
     * Last known device location, shared by many paths. onLocationChanged, getLocation and the
     * fused last-location lookup write it, and the GPS switch receiver clears it when GPS is
     * turned off. Place selection, road service and destination update all read it, and each of
     * them falls back to a new lookup when it is null.
     */
    private Location currentLocationSingleton;
    private RatingDialog ratingDialog;
    private Invoice invoice;
    private UpdateDestinationLocationDialog updateDestinationLocationDialog;
    private Cancellation cancellationView;
    private SupportMapFragment mapFragment;
    /**
     * Booking currently on screen. It is set from the restored user template, from a
     * single-booking fetch or from a destination update, and resetToLandingView nulls it. The
     * banner listener only shows a banner while it is null.
     */
    private ABooking bookingSingleton;
    /**
     * Tells vehicleLocationVEL to create the car marker on its next snapshot. It is set true when
     * the listeners connect or a booking is restored, and cleared as soon as creation is
     * attempted.
     */
    private boolean initMarker = false;
    /**
     * Stays true until a user fetch succeeds with a non-null template. Until then every
     * connectivity broadcast that reports a connection retries hitGetUserAPI, and after that those
     * broadcasts do nothing.
     */
    private boolean calledOnlyOnce = true;
    /**
     * Gate for hitGetSingleBookingAPIInBackground. It becomes true when a booking is restored or a
     * dropedOff status arrives, and is reset to false once that fetch has shown the charges card.
     * A second background fetch for the same drop-off is therefore ignored.
     */
    private boolean calledOnlyOncePerBooking = false;

    /**
     * Set only when the host activity implements HomeFragmentListener. Every use below checks it
     * for null first.
     */
    private HomeFragmentListener homeFragmentListener;

    /*
     *  Configurations
     * */
    private final int GOOGLE_TEXT_BOTTOM_MARGIN = 0;

    /*
     * Firebase Listener
     * */
    private DatabaseReference status, driverChanged, vehicleChanged, dbRef, bannerRef, vehicleLocation, routeModel, deviceId, cancelledBy, rideCount;
    /**
     * Each value listener pairs with the Firebase reference of the same role. removeListeners
     * detaches them through these fields, so a reference and its listener must not be reassigned
     * while the old pair is still attached.
     */
    private ValueEventListener rootModelVEL, driverChangedVEL, vehicleChangedVEL, vehicleLocationVEL, statusVEL, bannerListener, deviceIDVEL, cancelledByVEL, rideCountVEL;
    private ChildEventListener childEventListener;

    /**
     * marker is the moving car, picMarker the pickup pin and destinationMarker the drop-off pin.
     * GoogleMap.clear() removes them all from the map, which is why callers null picMarker
     * afterwards so that plotMarkerOnMap adds the pickup pin again.
     */
    private Marker marker, picMarker, destinationMarker;
    private MarkerOptions markerOptions;
    /**
     * Set false for ten seconds after the user drags the map. While it is false, animateCar stops
     * recentring the camera on the car, so the user can look around.
     */
    private boolean isCameraMoveAllowed;
    /**
     * Only one pause timer exists at a time. A new drag cancels the old timer, so the ten seconds
     * always count from the latest gesture.
     */
    private CountDownTimer waitTimer;

    /**
     * The context is kept before any view exists, because onCreateView and the click handlers use
     * it right away.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof HomeFragmentListener) {
            homeFragmentListener = (HomeFragmentListener) context;
        }
    }

    /**
     * Inflates the landing layout and binds the view fields declared further down. It then starts
     * Places, the map and the location lookups. The map fragment and any known location are reused
     * when this fragment instance outlives its view.
     */
    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("NAVLC onCreateView HF");
        View view = inflater.inflate(R.layout.home_nu_fragment_layout, container, false);
        // Views, the map, the first location lookup and click handlers are set up each time the
        // view is created.
        if (savedInstanceState == null) {
            super.onSaveInstanceState(savedInstanceState);
        }

            drawerIcon = view.findViewById(R.id.drawer_icon);
            cardLayout = view.findViewById(R.id.card_layout);
            placeSelectionLayout = view.findViewById(R.id.placeSelectionLayout);
            servicesCard = view.findViewById(R.id.servicesCard);
            sourceTxt = view.findViewById(R.id.sourceTxt);
            destinationTxt = view.findViewById(R.id.destinationTxt);
            touristicCardView = view.findViewById(R.id.touristicCardView);
            roadServiceView = view.findViewById(R.id.roadService);
            myCurrentLocationBtn = view.findViewById(R.id.my_location_enabled_imgbtn);
            comingSoon2 = view.findViewById(R.id.comingSoon2);
            nabd_icon = view.findViewById(R.id.nabd_icon);
            bbc_icon = view.findViewById(R.id.bbc_icon);
            cnn_icon = view.findViewById(R.id.cnn_icon);
            ruters_icon = view.findViewById(R.id.ruters_icon);
            kuna_icon = view.findViewById(R.id.kuna_icon);
            radio_sawa_icon = view.findViewById(R.id.radio_sawa_icon);
            socialMediaIcon = view.findViewById(R.id.social_media_icon);
            msgTxtLayout = view.findViewById(R.id.msg_txt_layout);
            TextView text = view.findViewById(R.id.msg_txt);
            text.setSelected(true);

            // The Places SDK must be initialised with the API key from resources before any place
            // screen reached from here uses it.
            Places.initialize(context, getString(R.string.google_maps_key));

            // The map fragment is kept in a field across view recreation, so getMapAsync is
            // requested only on the first creation. Later views put the same instance into the new
            // map container through replace.
            if (mapFragment == null) {
                mapFragment = SupportMapFragment.newInstance();
                mapFragment.getMapAsync(this);
            }
            getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();

            // The platform location lookup starts only while no location is known. The fused
            // last-location lookup below runs on every view creation regardless.
            if (currentLocationSingleton == null) {
                getLocation();
            }

            // Must follow the findViewById calls above, because every handler is attached to those
            // views.
            initializeListener();

        Log.e("PFI GOING to call getFuseLocationAndSetAsPickup FORM 1 onCreateView");

        getFuseLocationAndSetAsPickup();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The NavController can only be found once the view sits inside the navigation host, so it
        // is looked up here and not in onCreateView.
        navController = Navigation.findNavController(view);
        whenGettingInTheAppByTappingOnPushNotification();
        checkAvailableServices();
    }

    /**
     * Hides the coming-soon label on the road service card when the stored user template marks
     * road service as available. A missing template or config throws, which is only printed, so
     * the label stays visible.
     */
    private void checkAvailableServices() {
        try {
            AUserTemplate aUserTemplate = KeychainManager.getUserTemplate(context);
            if (aUserTemplate.aConfig.aServiceAvailable.road) {
                comingSoon2.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles launch extras from a push notification. A non-empty goto value takes the first
     * branch. Only when goto is empty or absent, and both booking_id and status are present, does
     * the booking fetch run.
     */
    private void whenGettingInTheAppByTappingOnPushNotification() {
        try {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                String bookingIDStr = extras.getString("booking_id");
                String bookingStatusStr = extras.getString("status");
                String GOTO = extras.getString("goto");

                Log.e("RR bookingIDStr      " + bookingIDStr);
                Log.e("RR bookingStatusStr  " + bookingStatusStr);
                Log.e("RR GOTO              " + GOTO);

                if (GOTO != null && !GOTO.equalsIgnoreCase("")) {
                    if (GOTO.equalsIgnoreCase("Notification")) {
                        Log.e("RR YES Going to Notification in 3 sec ");

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                            }
                        }, 3000);
                    }
                } else if (bookingIDStr != null && bookingStatusStr != null) {
                    TNotificationData notificationData = new TNotificationData(bookingIDStr, bookingStatusStr, GOTO);
                    Log.e("NotificationData  IN HomeFragment " + notificationData.toJson());
                    // The fetched booking decides what follows: the charges card for dropedOff, or
                    // the driver or customer cancellation path for cancelled.
                    if (!notificationData.getBookingId().equalsIgnoreCase("")) {
                        hitGetSingleBookingAPI(notificationData.getBookingId());
                    }

                    // The extras are removed after use, so a later view creation with the same
                    // activity intent does not fetch and act on the booking again.
                    getActivity().getIntent().removeExtra("booking_id");
                    getActivity().getIntent().removeExtra("status");
                }
            } else {
                Log.e("RR NO BUNDLE ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * These view fields are reassigned on every onCreateView, so they always point at the latest
     * inflated layout. The handlers set in initializeListener read them at click time.
     */
    private ImageView drawerIcon, myCurrentLocationBtn;
    ImageView bbc_icon, cnn_icon, kuna_icon, ruters_icon, radio_sawa_icon, nabd_icon, socialMediaIcon;
    private LinearLayout cardLayout;
    TextView sourceTxt, destinationTxt, comingSoon2;
    ConstraintLayout servicesCard;
    private CardView msgTxtLayout, touristicCardView, roadServiceView;
    CardView placeSelectionLayout;

    /**
     * Binds every click handler. The handlers read currentLocationSingleton, bookingSingleton and
     * navController when clicked, not when bound, so they see the latest values.
     */
    private void initializeListener() {
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageDrawerAction();
            }
        });
        // Place selection needs both the location permission and a known location. With a location
        // it reverse-geocodes it and opens the place finder. Without one it only starts a fused
        // lookup, and the user must tap again once a location has arrived.
        placeSelectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean granted = TLocationManager.isLocationPermissionGranted(context);
                    if (granted) {
                        if (currentLocationSingleton != null) {
                            LatLng selectedLocation = new LatLng(currentLocationSingleton.getLatitude(), currentLocationSingleton.getLongitude());
                            hitGeoCoderAPI(selectedLocation);
                        } else {
                            Log.e("currentLocationSingleton is null");
                            getFuseLocationAndSetAsPickup();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        myCurrentLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFuseLocationAndSetAsPickup();
            }
        });

        // Each news icon opens its own fixed URL through displayNewsInWebView, so all of them
        // share the same dialog behaviour.
        nabd_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayNewsInWebView("https://nabd.com/seldatix/");
            }
        });

        bbc_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayNewsInWebView("https://www.bbc.com/news/world/middle_east");
            }
        });

        cnn_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayNewsInWebView("https://edition.cnn.com/");

            }
        });

        ruters_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayNewsInWebView("https://www.reuters.com/");
            }
        });

        kuna_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayNewsInWebView("https://www.kuna.net.kw/Default.aspx?language=en");
            }
        });

        radio_sawa_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayNewsInWebView("https://www.radiosawa.com/");
            }
        });

        // The social media sheet is not cancellable, so it closes only through its own controls. A
        // failure to show it, for example with no host activity, is only printed.
        socialMediaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SocialMediaOptionBottomSheet socialMediaOptionBottomSheet = SocialMediaOptionBottomSheet.newInstance();
                    socialMediaOptionBottomSheet.setCancelable(false);
                    socialMediaOptionBottomSheet.show(getActivity().getSupportFragmentManager(), "socialMediaOptionBottomSheet");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        touristicCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayPDFFragment();
            }
        });

        // Road service opens only when the stored template allows it and a location is known. The
        // place handed to the road services screen carries the address that getPlaceSelectedByPin
        // obtains by reverse geocoding.
        roadServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AUserTemplate aUserTemplate = KeychainManager.getUserTemplate(context);
                if (aUserTemplate.aConfig.aServiceAvailable.road) {
                    if (currentLocationSingleton != null) {
                        LatLng selectedLocation = new LatLng(currentLocationSingleton.getLatitude(), currentLocationSingleton.getLongitude());
                        APlace place = getPlaceSelectedByPin(selectedLocation);
                        if (place != null) {
                            navController.navigate(HomeNUFragmentDirections.actionNavHomeToRoadServicesFragment(place));
                        }
                    }
                }
            }
        });
    }


    /**
     * Hides the soft keyboard first and then asks the host, which is cast to HomeN, to toggle the
     * drawer. A host of another type throws ClassCastException, which is only printed.
     */
    void manageDrawerAction() {
        try {
            Utils.hideKeyboard(getActivity());
            if (getActivity() != null) {
                ((HomeN) getActivity()).showHideDrawer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the page in a NewsWebViewFragment dialog on the activity's fragment manager. Its back
     * callback does nothing here, so the dialog handles its own closing.
     */
    private void displayNewsInWebView(String url) {
        try {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            DialogFragment dialog = new NewsWebViewFragment(url, new NewsWebViewFragment.NewsWebViewFragmentListener() {
                @Override
                public void onBackPressed() {

                }
            });
            dialog.show(fragmentTransaction, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayPDF() {
        try {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            LatLng selectedLocation = new LatLng(currentLocationSingleton.getLatitude(), currentLocationSingleton.getLongitude());
            DialogFragment dialog = new TourAndTravelDialog(context, getPlaceSelectedByPin(selectedLocation));
            dialog.show(fragmentTransaction, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The touristic card opens this route, which navigates to the tour and travel PDF screen.
     */
    private void displayPDFFragment() {
        navController.navigate(HomeNUFragmentDirections.actionNavHomeToTourAndTravelPdfFragment());
    }

    /**
     * Returns the screen to its no-booking state after a cancellation, an invoice or a rating.
     * Open dialogs close first, then the landing controls return and the map is cleared. picMarker
     * is nulled because clear() already removed it, and bookingSingleton is nulled, which lets the
     * banner listener show banners again.
     */
    private void resetToLandingView() {
        Log.e("PFI resetToLandingView IN");
        cardLayout.removeAllViews();
        msgTxtLayout.setVisibility(View.GONE);
        closeViewsIfOpen();

        placeSelectionLayout.setVisibility(View.VISIBLE);
        servicesCard.setVisibility(View.VISIBLE);

        if (mMap != null) {
            mMap.clear();
        }
        picMarker = null;

        Log.e("PFI GOING to call getFuseLocationAndSetAsPickup FORM  3 resetToLandingView");
        getFuseLocationAndSetAsPickup();

        bookingSingleton = null;
        // The argument is only the post delay in milliseconds. The padding is read 10 ms later,
        // after the services card has been made visible again.
        setGoogleTextVisibility2(10);

    }

    /*------------------------------------------------ Create Views ---------------------------------------------------*/

    /*
     *  Card Create, Set and Clear Method
     * */

    private void createAndSetDriverCard(ABooking booking) {
        // The map is cleared before the card appears, so pins from an earlier booking disappear.
        // picMarker is nulled so that plotMarkerOnMap draws the pickup pin again for this booking.
        try {
            if (mMap != null) {
                mMap.clear();
            }
            picMarker = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("createAndSetDriverCard IN");
        // The card's cancel and update-destination buttons lead back into this fragment's dialogs.
        // Both of those act on bookingSingleton rather than on the booking argument, and callers
        // pass bookingSingleton here.
        driverInfoCard = new DriverInfoCard(context, booking, null, new DriverInfoCard.DriverInfoCallback() {
            @Override
            public void onCancelButtonPressed() {
                showCancellationWindow();
            }

            @Override
            public void onUpdateDestinationPressed() {
                updateDestinationLocation();
            }
        });

        ((Activity) context).runOnUiThread(new Runnable() {
            // View changes go through runOnUiThread because this method is reached from network
            // and Firebase callbacks, and on the UI thread the runnable runs at once. The new card
            // replaces any earlier one, the landing controls are hidden, and the map padding then
            // follows the card height.
            public void run() {
                cardLayout.removeAllViews();
                cardLayout.addView(driverInfoCard.onCreate());
                placeSelectionLayout.setVisibility(View.GONE);
                servicesCard.setVisibility(View.GONE);
                setGoogleTextVisibility();
            }
        });
    }

    /**
     * Opens the destination update dialog for the current booking, seeded with the current device
     * location. With no known location it only starts getLocation and shows nothing, so the user
     * has to try again.
     */
    private void updateDestinationLocation() {
        try {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (currentLocationSingleton != null) {
                LatLng selectedLocation = new LatLng(currentLocationSingleton.getLatitude(), currentLocationSingleton.getLongitude());
                updateDestinationLocationDialog = new UpdateDestinationLocationDialog(context, bookingSingleton, selectedLocation, new UpdateDestinationLocationDialog.UpdatePlacesOnMapCallBack() {
                    @Override
                    public void onDestinationUpdated(ABooking updatedBooking) {
                        // The updated booking replaces the shared one before the pins are
                        // replotted, because plotMarkerOnMap reads destination and status from
                        // bookingSingleton.
                        bookingSingleton = updatedBooking;
                        if (getContext() != null) {
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    plotMarkerOnMap();
                                }
                            });
                        }
                    }

                    @Override
                    public void onForceLogout(Exception exception) {
                        // A forced logout shows a non-cancellable alert. It logs out through the
                        // HomeN host only after OK, and only while the fragment still has an
                        // activity.
                        Utils.showCustomAlertOnMainThread(context, false, exception.getMessage(), new CustomDialogInterface() {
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

                    @Override
                    public void onClosePressed() {

                    }
                });
                updateDestinationLocationDialog.show(fragmentTransaction, "");
            } else {
                getLocation();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the invoice dialog for a finished trip and immediately resets the screen behind it. If
     * an invoice is already showing, the method returns from inside the try, which also skips the
     * reset below. A repeated dropedOff trigger therefore neither stacks a second invoice nor
     * resets twice.
     */
    private void createAndSetTotalChargesCard(ABooking booking) {
        Log.e("RR createAndSetTotalChargesCard IN");
        try {
            ATransaction transaction = booking.getaTransaction();
            Log.e("FFBX invoice is NULL " + (invoice == null));
            if (invoice != null) {
                Log.e(" !invoice.isShowing() " + !invoice.isShowing());
                if (invoice.isShowing()) {
                    return;
                }
            }
            // Both invoice outcomes clear the map and may open the rating dialog. Only Done also
            // empties the card container.
            invoice = new Invoice(context, booking, transaction, new Invoice.TotalChargesCallback() {
                @Override
                public void onDonePressed() {
                    cardLayout.removeAllViews();
                    clearMap();
                    createAndSetRatingCardCheck(booking);
                }

                @Override
                public void onBackPressed() {
                    clearMap();
                    createAndSetRatingCardCheck(booking);
                }
            });
            invoice.requestWindowFeature(Window.FEATURE_NO_TITLE);
            invoice.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether the invoice was built or its creation threw. The landing reset goes through
        // runOnUiThread, which runs it at once on the UI thread and posts it otherwise.
        closeViewsIfOpen();

        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                clearMap();
                resetToLandingView();
            }
        });
    }

    /**
     * Rating is asked only while the booking's driver rating equals the string 0. Any other value,
     * for example 4, means the trip is already rated, and no dialog opens.
     */
    private void createAndSetRatingCardCheck(ABooking booking) {
        if (booking.getRatingToDriver().equalsIgnoreCase("0")) {
            createAndSetRatingCard(booking);
        }
    }

    /**
     * The rating dialog is not cancellable, so the user must skip, rate or be logged out. Skip and
     * rate both return to the landing view before the dialog is dismissed.
     */
    private void createAndSetRatingCard(ABooking booking) {
        try {
            ratingDialog = new RatingDialog(context, booking, new RatingDialog.RatingCallback() {
                @Override
                public void onSkipPressed() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            resetToLandingView();
                        }
                    });
                    ratingDialog.dismiss();
                }

                @Override
                public void onRateDone(ABooking booking) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            resetToLandingView();
                        }
                    });
                    ratingDialog.dismiss();
                }

                @Override
                public void onForceLogout(Exception exception) {
                    Utils.showCustomAlertOnMainThread(context, false, exception.getMessage(), new CustomDialogInterface() {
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
                    ratingDialog.dismiss();
                }
            });

            ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ratingDialog.setCancelable(false);
            ratingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     *  Switching Screens Methods
     * */

    private void showCancellationWindow() {
        // Opens the cancellation dialog for bookingSingleton. A completed customer cancellation
        // shows the confirmation popup and resets to the landing view on the UI thread, while back
        // only dismisses the dialog.
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        cancellationView = new Cancellation(context, bookingSingleton, new Cancellation.CancellationCallback() {
            @Override
            public void onCancelled() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        showDoneMessage();
                        performCancellationByCustomer();
                    }
                });
            }

            @Override
            public void onForceLogout() {
                try {
                    if (getActivity() != null) {
                        ((HomeN) getActivity()).performLogoutOperation();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBackPressed() {
                if (cancellationView != null) {
                    cancellationView.dismiss();
                }
            }
        });

        cancellationView.show(fragmentTransaction, "");
    }

    /*------------------------------------------------ Updating the Views Methods -------------------------------------------------*/

    private void showDoneMessage() {
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A non-cancellable confirmation with a single OK whose callback does nothing, so it only
        // informs the user that the booking was cancelled.
        CustomPopUpSingleAction info = new CustomPopUpSingleAction(context, getString(R.string.booking_cancellation_msg), "", getString(R.string.ok), new CustomPopUpSingleAction.PopUpCallback() {
            @Override
            public void onDonePressed() {
            }

        });
        info.setCancelable(false);
        info.show(fragmentTransaction, "Custom Popup");
    }

    /**
     * Customer and driver cancellations both end in performCancellation. The driver path also
     * removes the listeners, plays a sound and shows a message.
     */
    private void performCancellationByCustomer() {
        performCancellation();
    }

    /*
     * Driver Cancellation
     *
     * */

    private synchronized void performCancellationByDriver() {
        // Reached from the cancelled_by listener and from booking fetches. The host is told the
        // booking id before anything is reset, because resetToLandingView nulls bookingSingleton.
        // The method is synchronized, so two triggers never run this teardown at the same moment.
        Log.e("LALL performCancellationByDriver IN");
        if ((bookingSingleton != null) && (homeFragmentListener != null)) {
            homeFragmentListener.onBookingCancelled(bookingSingleton.get_id());
        }

        if (driverInfoCard != null) {
            driverInfoCard.onDestroy();
        }

        // Listeners are detached only if they were ever attached, because removeListeners
        // dereferences dbRef and every child reference without checks.
        if (dbRef != null) {
            removeListeners();
        }
        closeViewsIfOpen();
        performCancellation();

        try {
            // The player releases itself when playback completes, so no reference is kept. If
            // creating or starting it throws, the exception is caught and the message dialog below
            // still appears.
            MediaPlayer mp = MediaPlayer.create(context, R.raw.cancel_sound);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new SingleActionCustomDialog(context, false, "", getString(R.string.job_cancelled_msg), new CustomDialogInterface() {
                @Override
                public void onOkPressed() {

                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the destination update and cancellation dialogs if they were ever created. Each
     * dismissal has its own try, so a failure on the first still lets the second close.
     */
    private void closeViewsIfOpen() {
        try {
            if (updateDestinationLocationDialog != null) {
                updateDestinationLocationDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (cancellationView != null) {
                cancellationView.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both cancellation paths end here, returning to the landing view.
     */
    private void performCancellation() {
        resetToLandingView();
    }

    /*------------------------------------------------ Map, Firebase Listeners & Moving Car Methods -------------------------------------------------*/

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map, wires the camera listeners, centres on any known location, turns on the
        // location layer and applies the raw style. Every method that checks mMap for null does
        // nothing to the map until this has run.
        mMap = googleMap;
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                Log.e("OOOO setOnCameraMoveStartedListener reason " + reason);
                // Only user gestures pause camera following. Moves started by animateCamera in
                // this class report REASON_API_ANIMATION and only hide the keyboard, so the car
                // animation never pauses its own following.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    Utils.hideKeyboard(getActivity());
                    // Pause camera following the car for 10 seconds after the user moves the map
                    isCameraMoveAllowed = false;
                    if (waitTimer != null) {
                        waitTimer.cancel();
                        waitTimer = null;
                    }
                    // A ten-second countdown with one-second ticks, of which only onFinish matters
                    // because it restores following. Example: a drag at 0 s and another at 6 s
                    // resume following at 16 s, because the second drag restarts the timer.
                    waitTimer = new CountDownTimer(10000, 1000) {
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            isCameraMoveAllowed = true;
                        }
                    };
                    waitTimer.start();
                } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
                    Utils.hideKeyboard(getActivity());
                }
            }
        });
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
            }
        });
        // Hides the map toolbar that otherwise appears when a marker is tapped.
        mMap.getUiSettings().setMapToolbarEnabled(false);
        manageMap();
        setLocationEnable();
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.customer_map_confogration));

        // When the connectivity check reports no network, a fused lookup is retried after 500 ms
        // to centre the map.
        if (!Utils.isNetworkConnected(context, true)) {
            try {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            Log.e("CCTV PFI GOING to call getFuseLocationAndSetAsPickup FORM  6 onMapReady");
                            getFuseLocationAndSetAsPickup();
                            Log.e("CCTV MARKER ADDED");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.d("Click hua");
            }
        });

        // Pads the map by the card and services heights after an 11 ms delay.
        setGoogleTextVisibility2(11);

    }

    /**
     * Reverse-geocodes a point with the platform Geocoder, asking for at most one result. It
     * returns the first address line, or the destination_location string when there are no results
     * or the lookup throws IOException. A null point returns an empty string, and so does a
     * failure while reading the result.
     */
    private String getSelectedAddress(LatLng selectedLocation) {
        Log.i("ADRS getSelectedAddress IN ");
        String selectedAddress = "";
        if (selectedLocation != null) {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(getContext(), Locale.getDefault());

            try {
                addresses = geocoder.getFromLocation(selectedLocation.latitude, selectedLocation.longitude, 1); // Here 1 represent max location result to returned

                if (addresses == null || addresses.isEmpty()) {
                    selectedAddress = getString(R.string.destination_location);
                } else {
                    try {
                        String selectedAddressPlaceHolder = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName(); // Only if available else return NULL

                        Log.i("ADRS address    : " + selectedAddressPlaceHolder);
                        Log.i("ADRS city       : " + city);
                        Log.i("ADRS state      : " + state);
                        Log.i("ADRS country    : " + country);
                        Log.i("ADRS postalCode : " + postalCode);
                        Log.i("ADRS knownName  : " + knownName);

                        // Only the first address line is returned. The city, state, country,
                        // postal code and feature name are read solely for logging.
                        selectedAddress = selectedAddressPlaceHolder;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("ADRS ");
                }
            } catch (IOException e) {
                e.printStackTrace();
                selectedAddress = getString(R.string.destination_location);
            }
        }

        Log.i("ADRS selectedAddress : " + selectedAddress);
        return selectedAddress;
    }

    /**
     * Shows the device location dot when either location permission is held. The map's own
     * my-location button stays hidden, because myCurrentLocationBtn does that job through a fused
     * lookup.
     */
    private void setLocationEnable() {
        try {

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }

            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates to the known location at zoom 15 and turns the compass off. It does nothing while
     * no location or no map is available, so getLocation and onMapReady may each call it before
     * the other has run.
     */
    private void manageMap() {
        if (currentLocationSingleton != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(currentLocationSingleton.getLatitude(), currentLocationSingleton.getLongitude())).zoom(15).build();
            if (mMap != null) {
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                mMap.getUiSettings().setCompassEnabled(false);
            }
        }
    }

    /**
     * Pads the map's bottom by the card height plus GOOGLE_TEXT_BOTTOM_MARGIN, posted 10 ms after
     * the card is added. Example: a 420 px card gives a bottom padding of 420 and 10 on the other
     * sides, which keeps the map's logo and controls above the card.
     */
    private void setGoogleTextVisibility() {
        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (mMap != null)
                            mMap.setPadding(10, 10, 10, cardLayout.getHeight() + GOOGLE_TEXT_BOTTOM_MARGIN);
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
     * Applies the same padding but also adds the services card height, and the parameter is only
     * the post delay in milliseconds. Example: an empty card container of 0 px and a 300 px
     * services card give a bottom padding of 300.
     */
    private void setGoogleTextVisibility2(int onlyForLandingView) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    if (mMap != null)
                        mMap.setPadding(10, 10, 10, cardLayout.getHeight() + servicesCard.getHeight() + GOOGLE_TEXT_BOTTOM_MARGIN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, onlyForLandingView);


    }

    /*------------------------------------------------- Network Connected? Methods -------------------------------------------------*/

    private void onConnectionLost() {
        Log.e("onConnectionLost");
    }

    /**
     * The user fetch runs on connectivity broadcasts only until one succeeds. CONNECTIVITY_ACTION
     * is a sticky broadcast, so registering for it in onResume delivers the current state at once,
     * and a connected device triggers the first fetch on resume.
     */
    private void onConnectionFound() {
        Log.e("onConnectionFound");
        if (calledOnlyOnce) {
            hitGetUserAPI();
        }
    }

    //Firebase Methods

    @SuppressLint("WrongConstant")
    private void connectWithFirebaseListeners(String bookingID) {
        // Subscribes to the booking's node under booking_dev and to its child fields, building one
        // listener per field and attaching them all at the end. It sets initMarker so the first
        // vehicle snapshot creates the car marker, and turns camera following on. Every field set
        // here is later used by removeListeners.
        Log.e("MRKK connectWithFirebaseListeners IN");
        initMarker = true;
        isCameraMoveAllowed = true;

        // Every child reference below hangs off this node, and the child listener attached to the
        // node itself watches for fields being removed.
        dbRef = FirebaseDatabase.getInstance().getReference("booking_dev/" + bookingID);
        vehicleLocation = dbRef.child("vehicle_location");
        routeModel = dbRef.child("route_model");
        status = dbRef.child("status");
        cancelledBy = dbRef.child("cancelled_by");
        deviceId = dbRef.child("device_id");
        rideCount = dbRef.child("ride_count");
        driverChanged = dbRef.child("driver");
        vehicleChanged = dbRef.child("vehicle");

        // Only a driver value acts, tearing the booking down through performCancellationByDriver.
        // A customer value and a missing value are only logged.
        cancelledByVEL = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String cancelledByStatus = (String) dataSnapshot.getValue();

                if (cancelledByStatus != null) {
                    if (cancelledByStatus.equalsIgnoreCase("driver")) {
                        Log.e("CALLING performCancellationByDriver 1");
                        performCancellationByDriver();
                    } else if (cancelledByStatus.equalsIgnoreCase("customer")) {
                        Log.e("cancelledByStatus IS CUSTOMER");
                    }
                } else Log.e("statusStr NULL, CANT TAKE ACTION");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("databaseError " + databaseError);
            }
        };

        // Copies the status string into bookingSingleton and dispatches it. BookingStatus.valueOf
        // is case-sensitive, so the value must match a constant exactly: pickedUp dispatches,
        // while PickedUp throws IllegalArgumentException, which is caught and only printed.
        statusVEL = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    String statusStr = (String) dataSnapshot.getValue();

                    Log.e("STATUS IN status.addValueEventListener " + statusStr);

                    if (statusStr != null) {
                        if (bookingSingleton != null) {
                            bookingSingleton.setStatus(statusStr);
                        }
                        takeActionOnBookingStatus(BookingStatus.valueOf(statusStr));
                    } else Log.e("statusStr NULL, CANT TAKE ACTION");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("databaseError " + databaseError);

            }
        };

        // The first snapshot after connecting creates a flat car marker at the booking's stored
        // vehicle location. Every snapshot then animates the car from latitude/longitude to
        // next_latitude/next_longitude, and does nothing when either next field is absent.
        vehicleLocationVEL = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("XXV initMarker " + initMarker);

                // initMarker is cleared before the marker is built, so creation is attempted only
                // once per connection.
                if (initMarker) {
                    initMarker = false;
                    try {
                        markerOptions = new MarkerOptions().flat(true).icon(BitmapDescriptorFactory.fromResource(R.mipmap.car_icon));
                        marker = mMap.addMarker(markerOptions.position(bookingSingleton.getaVehicleLocation().getLatLng()));
                        Log.e("XXV marker Created ");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    double oldLat = (double) dataSnapshot.child("latitude").getValue();
                    double oldLong = (double) dataSnapshot.child("longitude").getValue();

                    if (dataSnapshot.hasChild("next_latitude") && dataSnapshot.hasChild("next_longitude")) {
                        double newLatitude = (double) dataSnapshot.child("next_latitude").getValue();
                        double newLongitude = (double) dataSnapshot.child("next_longitude").getValue();

                        // The snapshot's current point is the start and its next point the end of
                        // the animation.
                        ADriverLocation driverLocation = new ADriverLocation(oldLat, oldLong, newLatitude, newLongitude);
                        animateCar(driverLocation.getOldLatLong(), driverLocation.getLatestLatLong());

                    }
                } catch (Exception e) {
                    Log.e("Exception IN vehicleLocation " + e.getMessage());
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("databaseError " + databaseError);
            }
        };

        rootModelVEL = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("databaseError " + databaseError);
            }
        };

        // Compares this device's ANDROID_ID with the booking's device_id. On a mismatch it
        // detaches all booking listeners and shows a non-cancellable alert whose OK logs out. When
        // device_id is missing, getValue() returns null and the resulting exception is only
        // logged.
        deviceIDVEL = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("deviceId dataSnapshot " + dataSnapshot);
                try {
                    String deviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    Log.e("deviceID KeychainManager " + deviceID);
                    if (!deviceID.equalsIgnoreCase(dataSnapshot.getValue().toString())) {
                        Log.e("deviceID DEVICE CHANGED...");
                        removeListeners();

                        Utils.showCustomAlertOnMainThread(context, false, "DEVICE CHANGED...", new CustomDialogInterface() {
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
                } catch (Exception e) {
                    Log.e("Exception IN deviceIDVEL " + e.getMessage());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("databaseError " + databaseError);
            }
        };

        // Only removals matter. When the bookingId child disappears from the booking node, the
        // listeners are detached and the removed value is used as the id for a background fetch,
        // which then shows the charges or a cancellation. That fetch does nothing unless
        // calledOnlyOncePerBooking is true.
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.e("LALL onChildRemoved dataSnapshot " + dataSnapshot);

                try {
                    if (dataSnapshot.getKey().equalsIgnoreCase("bookingId")) {
                        Log.e("CONDITION TRUE resetToLandingView");
                        removeListeners();
                        hitGetSingleBookingAPIInBackground(dataSnapshot.getValue().toString());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        // Maps ride_count to the card's finding-taxi animation: 1 starts it, 2 stops it, and 0 or
        // any other number leaves it alone. A card that was never created throws here, and that is
        // only printed.
        rideCountVEL = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("RAS " + dataSnapshot);

                try {
                    long rideCount = (long) dataSnapshot.getValue();
                    Log.e("Ride count " + rideCount);
                    if (rideCount == 0) {
                        Log.e("NOTHING TO DO");
                    } else if (rideCount == 1) {
                        driverInfoCard.startAnimationFindingTaxi();
                    } else if (rideCount == 2) {
                        driverInfoCard.stopAnimationFindingTaxi();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // Rebuilds the driver details from the driver child on every change and pushes them into
        // the card. The rating is read as a whole number and passed on as text, so a stored 4
        // reaches the card as the string 4. A missing field throws before the card is touched.
        driverChangedVEL = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {

                    String id = (String) dataSnapshot.child("id").getValue();
                    String firstName = (String) dataSnapshot.child("first_name").getValue();
                    String lastName = (String) dataSnapshot.child("last_name").getValue();
                    String imageUrl = (String) dataSnapshot.child("image_url").getValue();
                    String number = (String) dataSnapshot.child("phone_number").getValue();
                    long rating = (long) dataSnapshot.child("rating").getValue();

                    ADriverInfo aDriverInfo = new ADriverInfo(id, firstName, lastName, imageUrl, number, String.valueOf(rating));
                    driverInfoCard.updateDriverDetail(aDriverInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Rebuilds the vehicle details from the vehicle child on every change. The model year is
        // read as a whole number and passed on as text, and a missing field throws before the card
        // is updated.
        vehicleChangedVEL = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    String id = (String) dataSnapshot.child("id").getValue();
                    String manufacturer = (String) dataSnapshot.child("manufacturer").getValue();
                    String model = (String) dataSnapshot.child("model").getValue();
                    long year = (long) dataSnapshot.child("year").getValue();
                    String license_plate = (String) dataSnapshot.child("license_plate").getValue();
                    String vehicleColor = (String) dataSnapshot.child("color").getValue();
                    String image_url = (String) dataSnapshot.child("image_url").getValue();

                    AVehicle vehicle = new AVehicle(id, manufacturer, model, String.valueOf(year), license_plate, vehicleColor, image_url);

                    driverInfoCard.updateVehicleDetail(vehicle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // Firebase calls each value listener with the current value right after it is attached, so
        // status, ride count, driver and vehicle details fill in immediately, not only on the next
        // change.
        dbRef.addChildEventListener(childEventListener);
        status.addValueEventListener(statusVEL);
        cancelledBy.addValueEventListener(cancelledByVEL);
        vehicleLocation.addValueEventListener(vehicleLocationVEL);
        routeModel.addValueEventListener(rootModelVEL);
        deviceId.addValueEventListener(deviceIDVEL);
        rideCount.addValueEventListener(rideCountVEL);
        driverChanged.addValueEventListener(driverChangedVEL);
        vehicleChanged.addValueEventListener(vehicleChangedVEL);
    }

    /**
     * Detaches every listener attached by connectWithFirebaseListeners. It must only run after
     * that method, since every reference and listener is dereferenced without checks. The banner
     * listener is separate and is removed in onDestroy.
     */
    private void removeListeners() {
        dbRef.removeEventListener(childEventListener);
        status.removeEventListener(statusVEL);
        cancelledBy.removeEventListener(cancelledByVEL);
        vehicleLocation.removeEventListener(vehicleLocationVEL);
        routeModel.removeEventListener(rootModelVEL);
        deviceId.removeEventListener(deviceIDVEL);
        rideCount.removeEventListener(rideCountVEL);
        driverChanged.removeEventListener(driverChangedVEL);
        vehicleChanged.removeEventListener(vehicleChangedVEL);
    }

    /**
     * Moves the car marker from start to end over 3 seconds by linear interpolation, rotating it
     * along its path. While following is allowed, the camera recentres on the end point at zoom
     * 17. A move of 3 metres or less, or a missing marker, skips the animation, but the camera
     * still recentres.
     */
    @SuppressLint("WrongConstant")
    private void animateCar(final LatLng startPosition, final LatLng endPosition) {
        Log.e("XXV animateCar IN " + startPosition + ", " + endPosition);
        Log.e("isCameraMoveAllowed " + isCameraMoveAllowed);
        if (isCameraMoveAllowed) {
            if (mMap != null) {
                final CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(endPosition.latitude, endPosition.longitude)).zoom(17).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                Log.e("CAMERA POSITION CREATED AND ANIMATED ");
            }
        }

        Location locStart = new Location("");
        locStart.setLatitude(startPosition.latitude);
        locStart.setLongitude(startPosition.longitude);

        Location locEnd = new Location("");
        locEnd.setLatitude(endPosition.latitude);
        locEnd.setLongitude(endPosition.longitude);

        // distanceTo returns metres. Example: from (29.0000, 48.0000) to (29.0010, 48.0000) is
        // about 111 m, well over the 3 m threshold, so the animation runs.
        float distance = locStart.distanceTo(locEnd);
        if (distance > 3 && marker != null) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(3000); // for 3000 ms
            valueAnimator.setInterpolator(new LinearInterpolator());


            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float animatedFraction = valueAnimator.getAnimatedFraction();
                    // Each frame blends the two points by the animated fraction. Example: with the
                    // points above, at fraction 0.25 the marker sits at latitude 29.00025 while
                    // the longitude stays 48.0.
                    double lng = animatedFraction * endPosition.longitude + (1 - animatedFraction) * startPosition.longitude;
                    double lat = animatedFraction * endPosition.latitude + (1 - animatedFraction) * startPosition.latitude;

                    final LatLng latLng = new LatLng(lat, lng);
                    marker.setPosition(latLng);
                    marker.setAnchor(0.5f, 0.5f);
                    // The bearing is measured from the fixed start to the current point, so the
                    // heading follows the straight path. The centred anchor makes the icon rotate
                    // about its middle.
                    marker.setRotation(Utils.getBearing(startPosition, latLng));
                }
            });
            valueAnimator.start();
        }

        Log.e("XXV animateCar DONE");
    }

    /**
     * Does nothing without a booking. Otherwise it closes open dialogs and fetches the booking in
     * the background, so the charges card is built from the fetched booking.
     */
    private void getTripChargesFBase() {
        if ((bookingSingleton == null)) {
            return;
        }

        closeViewsIfOpen();
        hitGetSingleBookingAPIInBackground(bookingSingleton.get_id());
    }

    // ============================================================== Booking Status Setting Methods (And its related stuff) ===============================================================

    /*
     *  Status Management Method
     * */

    private void takeActionOnBookingStatus(BookingStatus status) {
        // Only accepted, arrived, pickedUp and dropedOff act. pending, serviceAssigned, cancelled
        // and denied pass through the switch with no effect, and cancellations are handled by the
        // cancelled_by listener.
        switch (status) {
            case accepted:
                updateDriverCardStatus(status);
                break;
            case arrived:
                updateDriverCardStatus(status);

                try {
                    // arrived also plays a sound, and the player releases itself when playback
                    // ends.
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.arrived_sound);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case pickedUp:
                updateDriverCardStatus(status);
                break;
            case dropedOff:
                // The flag must be set before getTripChargesFBase is called, otherwise the
                // background fetch it starts returns at once.
                calledOnlyOncePerBooking = true;
                getTripChargesFBase();
                updateDriverCardStatus(status);
                break;

        }

    }


    /**
     * With a card present, it pushes the status into the card, shows the scrolling message only
     * for accepted and redraws the pins. Without a card the status is only logged.
     */
    private void updateDriverCardStatus(BookingStatus status) {
        if (driverInfoCard != null) {
            driverInfoCard.onStatusUpdated(status);
            manageMessageMarque(status);
            plotMarkerOnMap();
        } else {
            Log.e("driverInfoCard IS NULL .... CAN'T UPDATE DRIVER CARD VIEW");
        }


    }

    /**
     * Before pickup (pending, accepted, arrived) it adds the pickup pin once, guarded by
     * picMarker. Once pickedUp, it removes both pins and adds a fresh destination pin if the
     * booking has a destination. Other statuses leave the map alone, and a null booking or map
     * throws and is only printed.
     */
    private void plotMarkerOnMap() {
        try {
            if (bookingSingleton.getStatus().equalsIgnoreCase(BookingStatus.pending.toString())
                    || bookingSingleton.getStatus().equalsIgnoreCase(BookingStatus.accepted.toString())
                    || bookingSingleton.getStatus().equalsIgnoreCase(BookingStatus.arrived.toString())) {
                if (picMarker == null) {
                    picMarker = mMap.addMarker(new MarkerOptions().position(bookingSingleton.getaOrigin().getLatLong()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icn_pickup_location_icn)));
                }
            } else if (bookingSingleton.getStatus().equalsIgnoreCase(BookingStatus.pickedUp.toString())) {

                try {
                    if (destinationMarker != null) destinationMarker.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (picMarker != null) picMarker.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bookingSingleton.getaDestination() != null) {
                    destinationMarker = mMap.addMarker(new MarkerOptions().position(bookingSingleton.getaDestination().getLatLong()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.destination_location_icnn)));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The message strip is visible only while the booking is accepted, and every other status
     * hides it.
     */
    void manageMessageMarque(BookingStatus status) {
        if (status.equals(BookingStatus.accepted)) {
            msgTxtLayout.setVisibility(View.VISIBLE);
        } else
            msgTxtLayout.setVisibility(View.GONE);
    }


    /**
     * Removes every marker from the map, including picMarker's. resetToLandingView nulls that
     * field itself afterwards.
     */
    private void clearMap() {
        if (mMap != null) {
            mMap.clear();
        }
    }


    /*------------------------------------------------ API Methods & Related Stuff -------------------------------------------------*/

    public enum BookingStatus {
        /**
         * The constant names double as the status strings compared against booking and Firebase
         * values. statusVEL converts with valueOf, which needs an exact match, while the other
         * checks compare toString() values ignoring case.
         */
        pending, serviceAssigned, accepted, arrived, pickedUp, dropedOff, cancelled, denied
    }

    //User API
    private void hitGetUserAPI() {
        // Fetches the user template behind a progress dialog, stores it, refreshes the
        // notification count and starts the banner listener. Then, on the UI thread, it restores
        // any active booking and may launch the download spin-and-win screen. The dialog is
        // dismissed on success, on failure, on forced logout and when the service reports the
        // request was not sent.
        final ProgressDialog progressDialog = Utils.getProgress(context, getString(R.string.loading), getString(R.string.wait));

        UserService userService = new UserService(context);
        try {

            AUser aUser = KeychainManager.getUserTemplate(context).user;
            if (aUser != null) {
                // Nothing is requested unless the stored user has a non-empty id.
                if ((aUser._id != null) && !aUser._id.equalsIgnoreCase("")) {
                    boolean apiHit = userService.getUser(new UserService.UserTempLateListeners() {
                        @Override
                        public void onSuccess(AUserTemplate aUserTempLater) {
                            try {
                                KeychainManager.setUserTemplate(context, aUserTempLater);
                                if (homeFragmentListener != null) {
                                    homeFragmentListener.setNotificationCount();
                                }
                                attachListenerOnBanner();
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (aUserTempLater != null) {
                                            // calledOnlyOnce is cleared only here, so connectivity
                                            // broadcasts stop refetching once a template has
                                            // arrived.
                                            calledOnlyOnce = false;
                                            checkAvailableServices();
                                            // A booking only counts as active when it has a
                                            // non-empty id. Anything else leaves the landing view
                                            // as it is.
                                            if ((aUserTempLater.activeBooking == null) || (aUserTempLater.activeBooking.get_id() == null) || (aUserTempLater.activeBooking.get_id().equalsIgnoreCase(""))) {
                                                // No active booking to restore
                                            } else {

                                                bookingSingleton = aUserTempLater.activeBooking;
                                                // Restoring sets both flags, so the first vehicle
                                                // snapshot creates the car marker and a later
                                                // drop-off is allowed to fetch the charges.
                                                initMarker = true;
                                                calledOnlyOncePerBooking = true;
                                                try {
                                                    Log.e("DDCD " + bookingSingleton.getStatus());
                                                    // Bookings already taken by a driver (accepted,
                                                    // arrived, pickedUp) get the driver card and live
                                                    // Firebase updates. A pending booking returns to the
                                                    // finding-taxi screen, and any other status is left
                                                    // alone.
                                                    if (bookingSingleton.getStatus().equalsIgnoreCase(BookingStatus.accepted.toString()) || bookingSingleton.getStatus().equalsIgnoreCase(BookingStatus.arrived.toString()) || bookingSingleton.getStatus().equalsIgnoreCase(BookingStatus.pickedUp.toString())) {
                                                        createAndSetDriverCard(bookingSingleton);
                                                        connectWithFirebaseListeners(bookingSingleton.get_id());

                                                    } else if (bookingSingleton.getStatus().equalsIgnoreCase(BookingStatus.pending.toString())) {
                                                        try {
                                                            // The finding-taxi screen receives the origin, the
                                                            // optional destination and the optional promocode as
                                                            // this JSON, wrapped in JsonObjectHolder for the
                                                            // navigation arguments.
                                                            JSONObject recentBookingAddressJson = new JSONObject();
                                                            recentBookingAddressJson.put("origin_latitude", aUserTempLater.activeBooking.getaOrigin().getLatitude());
                                                            recentBookingAddressJson.put("origin_longitude", aUserTempLater.activeBooking.getaOrigin().getLongitude());
                                                            recentBookingAddressJson.put("origin_address", aUserTempLater.activeBooking.getaOrigin().getAddress());
                                                            if (aUserTempLater.activeBooking.getaDestination() != null) {
                                                                recentBookingAddressJson.put("destination_latitude", aUserTempLater.activeBooking.getaDestination().getLatitude());
                                                                recentBookingAddressJson.put("destination_longitude", aUserTempLater.activeBooking.getaDestination().getLongitude());
                                                                recentBookingAddressJson.put("destination_address", aUserTempLater.activeBooking.getaDestination().getAddress());
                                                            }
                                                            if (aUserTempLater.activeBooking.getPromocode() != null && !aUserTempLater.activeBooking.getPromocode().equalsIgnoreCase("")) {
                                                                recentBookingAddressJson.put("is_promocode_available", true);
                                                                recentBookingAddressJson.put("promocode", aUserTempLater.activeBooking.getPromocode());
                                                            }


                                                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                                                public void run() {
                                                                    JsonObjectHolder object = new JsonObjectHolder(recentBookingAddressJson);
                                                                    HomeNUFragmentDirections.ActionNavHomeToFindingTaxiFragment action = HomeNUFragmentDirections.actionNavHomeToFindingTaxiFragment(bookingSingleton, object);
                                                                    navController.navigate(action);
                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            try {
                                                // The spin-and-win screen opens 500 ms after the
                                                // booking handling, with the spinner type download
                                                // and an empty booking id.
                                                if (aUserTempLater.downloadSpinner) {
                                                    new Handler().postDelayed(new Runnable() {
                                                        public void run() {
                                                            ABookSpinnerTemplate spinnerTemplate = new ABookSpinnerTemplate(aUserTempLater.downloadSpinner, aUserTempLater.downloadSpinnerData);
                                                            showSpinAndWin(spinnerTemplate, "download", "");
                                                        }
                                                    }, 500);

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Exception error) {
                            Utils.showAlertOnMainThread(context, error.getMessage());
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onForceLogout(Exception exception) {
                            Utils.showCustomAlertOnMainThread(context, false, exception.getMessage(), new CustomDialogInterface() {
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
                            progressDialog.dismiss();
                        }

                    });
                    // getUser returns false when it did not send the request, and the dialog is
                    // closed here in that case.
                    if (!apiHit) {
                        progressDialog.dismiss();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Log.d(e.getMessage() + " at getUser Module!!");
        }
    }

    /**
     * Passes the type, the booking id and the template JSON as string extras. Nothing is started
     * once the fragment has no activity, and a failure while building the extras is only printed.
     */
    private void showSpinAndWin(ABookSpinnerTemplate spinnerTemplate, String type, String bookingID) {
        try {
            Intent spinAndWinIntent = new Intent(getContext(), SpinAndWinActivity.class);
            spinAndWinIntent.putExtra("spinner_type", type);
            spinAndWinIntent.putExtra("booking_id", bookingID);
            spinAndWinIntent.putExtra("spinner_template", spinnerTemplate.toJson().toString());
            if (getActivity() != null) getActivity().startActivity(spinAndWinIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hitGetUserApiInBackground() {
        UserService userService = new UserService(context);
        try {

            AUser aUser = KeychainManager.getUserTemplate(context).user;
            if (aUser != null) {
                if ((aUser._id != null) && !aUser._id.equalsIgnoreCase("")) {
                    userService.getUser(new UserService.UserTempLateListeners() {
                        @Override
                        public void onSuccess(AUserTemplate aUserTempLater) {
                            try {
                                KeychainManager.setUserTemplate(context, aUserTempLater);
                                if (homeFragmentListener != null) {
                                    homeFragmentListener.setNotificationCount();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Exception error) {
                            Utils.showAlertOnMainThread(context, error.getMessage());
                        }

                        @Override
                        public void onForceLogout(Exception exception) {
                            Utils.showCustomAlertOnMainThread(context, false, exception.getMessage(), new CustomDialogInterface() {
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

                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(e.getMessage() + " at getUser Module!!");
        }
    }

    //Get Single Booking
    private void hitGetSingleBookingAPI(String bookingID) {
        // Fetches one booking behind a progress dialog and is used for notification launches. A
        // dropedOff booking opens the charges card, and a cancelled one goes through the driver or
        // customer path according to who cancelled it. Any other status only replaces
        // bookingSingleton.
        Log.e("hitGetSingleBookingAPI IN");
        final ProgressDialog progressDialog = Utils.getProgress(getActivity(), getString(R.string.loading), getString(R.string.wait));

        BookingService bookingService = new BookingService(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", bookingID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isApiHit = bookingService.getSingleBookingApi(jsonObject, new BookingService.bookingListeners() {
            @Override
            public void onSuccess(ABooking aBooking) {
                if (aBooking != null) {
                    bookingSingleton = aBooking;
                    if (aBooking.getStatus().equalsIgnoreCase(BookingStatus.dropedOff.toString())) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                createAndSetTotalChargesCard(aBooking);
                            }
                        });
                    } else if (aBooking.getStatus().equalsIgnoreCase(BookingStatus.cancelled.toString())) {
                        // Who cancelled decides the path. A driver cancellation adds the listener
                        // teardown, a sound and a message, while a customer cancellation only
                        // resets the screen.
                        if (aBooking.getCancellation().getCancelledBy().equalsIgnoreCase("driver")) {
                            Log.e("LALL CALLING performCancellationByDriver 2");
                            performCancellationByDriver();
                        } else if (aBooking.getCancellation().getCancelledBy().equalsIgnoreCase("customer")) {
                            performCancellationByCustomer();
                        }
                    }
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Exception error) {
                Log.e(error.getMessage());
                Utils.showAlertOnMainThread(context, error.getMessage());
                progressDialog.dismiss();
            }

            @Override
            public void onForceLogout(Exception exception) {
                Utils.showCustomAlertOnMainThread(context, false, exception.getMessage(), new CustomDialogInterface() {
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
                progressDialog.dismiss();
            }
        });

        if (!isApiHit) {
            progressDialog.dismiss();
        }


    }

    /**
     * Silent variant used from Firebase events: there is no progress dialog, failures are only
     * logged, and nothing is fetched unless calledOnlyOncePerBooking is set. Unlike the foreground
     * fetch it leaves bookingSingleton unchanged, and it makes every view change on the UI thread.
     */
    private void hitGetSingleBookingAPIInBackground(String bookingID) {

        Log.e("hitGetSingleBookingAPIInBackground IN ");

        if (!calledOnlyOncePerBooking) {
            return;
        }
        BookingService bookingService = new BookingService(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", bookingID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bookingService.getSingleBookingApi(jsonObject, new BookingService.bookingListeners() {
            @Override
            public void onSuccess(ABooking aBooking) {
                try {
                    if (aBooking != null) {
                        if (aBooking.getStatus().equalsIgnoreCase(BookingStatus.dropedOff.toString())) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    createAndSetTotalChargesCard(aBooking);
                                    // Clearing the flag after the charges card means later
                                    // drop-off triggers for this booking fetch nothing.
                                    calledOnlyOncePerBooking = false;
                                }
                            });
                        } else if (aBooking.getStatus().equalsIgnoreCase(BookingStatus.cancelled.toString())) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    if (aBooking.getCancellation().getCancelledBy().equalsIgnoreCase("driver")) {
                                        Log.e("LALL CALLING performCancellationByDriver 3");
                                        performCancellationByDriver();
                                    } else if (aBooking.getCancellation().getCancelledBy().equalsIgnoreCase("customer")) {
                                        performCancellationByCustomer();
                                    }
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception error) {
                Log.e(error.getMessage());
            }

            @Override
            public void onForceLogout(Exception exception) {
                Log.e(exception.getMessage());
            }
        });


    }

    //GeoCoder API
    private void hitGeoCoderAPI(LatLng selectedLocation) {
        // Reverse-geocodes the point through KuwaitFinderService. On success it opens the place
        // finder with the returned place in DESTINATION mode, while a null place leaves the user
        // on this screen. The progress dialog closes on every callback and also when the service
        // reports the request was not sent.
        final ProgressDialog progressDialog = Utils.getProgress(getActivity(), getString(R.string.loading), getString(R.string.wait));

        KuwaitFinderService kuwaitFinderService = new KuwaitFinderService(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", selectedLocation.latitude);
            jsonObject.put("longitude", selectedLocation.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isApiHit = kuwaitFinderService.geoCoderAPI(jsonObject, new KuwaitFinderService.GeoCoderListeners() {
            @Override
            public void onSuccess(APlaceKF aPlace) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        if (aPlace != null) {
                            // The place finder receives a new APlace built from the response's map
                            // data, with null as its second argument.
                            HomeNUFragmentDirections.ActionNavHomeToPlaceFinderFragment action = HomeNUFragmentDirections.actionNavHomeToPlaceFinderFragment(new APlace(aPlace.getMapData().getLatitude(), aPlace.getMapData().getLongitude(), aPlace.getMapData().getAddress()), null, "DESTINATION");
                            navController.navigate(action);


                        }
                    }
                });
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error) {
                Log.e(error.getMessage());
                Utils.showAlertOnMainThread(getContext(), error.getMessage());
                progressDialog.dismiss();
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
                progressDialog.dismiss();
            }
        });
        if (!isApiHit) {
            progressDialog.dismiss();
        }
    }

    /*------------------------------------------------ Banner Related Methods -------------------------------------------------*/

    private void createBanner(ABanner banner) {
        // Downloads the banner image on a background task. Nothing happens for a null banner, and
        // MyAsyncTask shows the dialog only if the image decodes.
        if (banner != null) {
            try {
                new MyAsyncTask().execute(banner.getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows whichever banner is currently stored. BannerDialog's seen callback clears the field
     * once the user has seen it.
     */
    private void checkAlreadySeenBanner() {
        createBanner(banner);
    }

    /**
     * Listens to cust_banner_node/banner. Each change that has a url child replaces the stored
     * banner and shows it straight away, unless a booking is in progress, in which case it is only
     * stored.
     */
    private void attachListenerOnBanner() {
        bannerRef = FirebaseDatabase.getInstance().getReference("cust_banner_node/banner");

        bannerListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("BNR dataSnapshot " + dataSnapshot);
                Log.e("BNR dataSnapshot key " + dataSnapshot.getKey());
                Log.e("BNR dataSnapshot value " + dataSnapshot.getValue());


                try {
                    if (dataSnapshot.hasChild("url")) {
                        Log.e("BNR URL " + dataSnapshot.getValue());
                        banner = new ABanner(dataSnapshot.child("url").getValue().toString(), "");
                        if (bookingSingleton == null) {
                            checkAlreadySeenBanner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        bannerRef.addValueEventListener(bannerListener);
    }

    /*------------------------------------------------ Connection & Location Callbacks -------------------------------------------------*/

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("onConnectionFailed");
    }

    /**
     * Only records the latest fix and does not move the camera. The map recentres only through
     * manageMap and the fused lookups.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.currentLocationSingleton = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e("onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.e("onProviderEnabled XXX " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.e("onProviderDisabled XXX " + provider);
    }

    /**
     * Hides the action bar while this screen is visible and registers the GPS switch and
     * connectivity receivers, which onPause unregisters.
     */
    @Override
    public void onResume() {
        Log.e("NAVLC onResume HF");

        super.onResume();
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (null != actionBar) {
                actionBar.hide();
            }
        }

        // Receivers registered here are unregistered in onPause.
        context.registerReceiver(this.mGpsSwitchStateReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkStateReceiver, filter);
    }

    @Override
    public void onPause() {
        // Both unregister calls share one try, so a failure on the GPS receiver also skips
        // unregistering the network receiver.
        Log.e("NAVLC onPause HF");
        super.onPause();
        try {
            context.unregisterReceiver(this.mGpsSwitchStateReceiver);
            context.unregisterReceiver(this.networkStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the banner listener, the booking listeners if they were ever attached, and both
        // kinds of location updates, so these sources stop calling into the fragment.
        Log.e("NAVLC onDestroy HF");
        super.onDestroy();
        try {
            // A failure here is only logged.
            bannerRef.removeEventListener(bannerListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (dbRef != null) {
                removeListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    /**
     * Uses the platform LocationManager once permission is granted. The network provider wins
     * whenever it is enabled. GPS is used only when it is the sole enabled provider and the
     * location mode is high accuracy, and otherwise checkPermission asks the user to change the
     * location settings. Updates use 0 ms and 0 m minimums, so every fix reaches
     * onLocationChanged, and any last known fix centres the map at once.
     */
    private void getLocation() {
        Log.d("getLocation IN");
        boolean granted = TLocationManager.isLocationPermissionGranted(context);
        if (!granted) {
            return;
        } else {
            try {
                this.mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // getting GPS status
                boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // getting network status
                boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (!isGPSEnabled && !isNetworkEnabled) {
                    checkPermission();
                } else {
                    if (isNetworkEnabled) {
                        Log.d("GOING TO CALL isPermissionGranted IN HomeFragment getLocation()");

                        this.mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, HomeNUFragment.this);
                        Log.d("Network", "Network Enabled");
                        if (mLocationManager != null) {
                            Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                currentLocationSingleton = location;
                                manageMap();
                            }
                        }
                    } else if (isGPSEnabled) {
                        if (isLocationModeNotSetToHigh()) {
                            checkPermission();
                        } else {
                            this.mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, HomeNUFragment.this);
                            Log.d("GPS Enabled");
                            if (mLocationManager != null) {
                                Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (location != null) {
                                    currentLocationSingleton = location;
                                    manageMap();
                                }
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads the fused last known location, stores it and centres the map on it at zoom 15. This
     * method requires both fine and coarse permission, and a null last location changes nothing.
     * The success listener is bound to the activity, so it is dropped when the activity stops.
     */
    private void getFuseLocationAndSetAsPickup() {
        Log.e("FSC getFuseLocationAndSetAsPickup IN ");
        boolean granted = TLocationManager.isLocationPermissionGranted(context);
        if (!granted) {
            return;
        } else {
            FusedLocationProviderClient mFusedLocationClient = new FusedLocationProviderClient(context);

            LocationRequest mLocationRequest = new LocationRequest();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener((Activity) context, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    try {
                                        Log.e("FSC getLatitude " + location.getLatitude());
                                        Log.e("FSC getLongitude " + location.getLongitude());
                                        currentLocationSingleton = location;
                                        if (mMap != null) {
                                            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(15).build();
                                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Builds a place from the point and its reverse-geocoded address. A null point restarts
     * getLocation and yields null, which the callers check before navigating.
     */
    private APlace getPlaceSelectedByPin(LatLng selectedLocation) {
        Log.e("PFI selectedLocation is NULL? " + (selectedLocation == null) + " " + (selectedLocation == null ? " CANT CREATE PLACE MODEL SELECTED BY PIN!! " : " PLACE MODEL SELECTED BY PIN CREATED "));
        if (selectedLocation != null) {
            Log.e("PFI selectedLocation FOUND returning New Place Selected by Pin " + selectedLocation);
            return new APlace(selectedLocation.latitude, selectedLocation.longitude, getSelectedAddress(selectedLocation));
        }
        Log.e("PFI X12");
        getLocation();
        return null;
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.e("onConnected IN " + bundle);

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("onConnectionSuspended IN " + i);

    }

    /**
     * Downloads and decodes the banner image off the main thread. Any failure returns null, and
     * the stream and connection are closed in finally either way.
     */
    private class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap imageBitmap = null;
            Log.e("BNR Download started...");
            HttpURLConnection connection = null;
            InputStream inStream = null;
            try {
                connection = (HttpURLConnection) new URL(strings[0]).openConnection();
                connection.setDoInput(true);
                connection.connect();
                inStream = connection.getInputStream();
                imageBitmap = BitmapFactory.decodeStream(inStream);
            } catch (Exception e) {
                return null;
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return imageBitmap;
        }

        /**
         * AsyncTask already calls this on the main thread, so runOnUiThread runs the body at once.
         * A decoded image opens BannerDialog, whose seen callback clears the stored banner, while
         * a null image is only logged.
         */
        protected void onPostExecute(final Bitmap imageBitmap) {

            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        if (imageBitmap != null) {
                            BannerDialog.BannerDialogInterface bannerDialogInterface = new BannerDialog.BannerDialogInterface() {
                                @Override
                                public void onBannerSeen() {
                                    banner = null;
                                }
                            };
                            DialogFragment bannerDialog = new BannerDialog(imageBitmap, bannerDialogInterface);
                            bannerDialog.show(fragmentTransaction, "");
                        } else {
                            Log.e("BNR Banner is not created");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /*------------------------------------------------ BroadCast Receivers & Related Methods -------------------------------------------------*/

    /*
     * BroadCast Receiver to check Turn On/Off of Location event
     */
    BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {

        // Reacts to location provider changes. When GPS is off it forgets the current location and
        // calls checkPermission, which may show the system prompt to turn location on.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("BroadcastReceiver onReceive IN");
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                // The early return needs all three conditions: no permission, a location mode
                // other than high accuracy, and no LocationManager obtained yet. In every other
                // case the provider checks below run.
                if (!TLocationManager.isLocationPermissionGranted(context)) {
                    if (isLocationModeNotSetToHigh()) {
                        if (mLocationManager == null)
                            return;
                    }
                }
                try {
                    boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    Log.e("isNetworkEnabled " + isNetworkEnabled);
                    if (!isGPSEnabled) {
                        HomeNUFragment.this.currentLocationSingleton = null;

                        checkPermission();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("PROVIDERS_CHANGED ELSE IN");
            }
        }
    };

    /**
     * EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without it counts as connected and
     * may trigger the user fetch.
     */
    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (!noConnectivity) {
                // Executed when Network is Connected
                onConnectionFound();
            } else {
                // Executed when Lost network connectivity
                onConnectionLost();
            }
        }
    };

    /**
     * Used by checkPermission, and onDestroy stops the updates only when both are set.
     * getFuseLocationAndSetAsPickup declares a local variable of the same name, so it never
     * touches this field.
     */
    private FusedLocationProviderClient mFusedLocationClient = null;
    private LocationCallback mLocationCallback = null;

    /**
     * Checks the device location settings against a high-accuracy request with a 30 s interval and
     * a 5 s fastest interval. setAlwaysShow makes the system always offer its dialog when a change
     * is needed. When the settings already satisfy the request and fine permission is held, fused
     * updates are started with a callback whose handler is empty.
     */
    private void checkPermission() {
        Log.e("checkPermission IN ");
        try {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

            Task<LocationSettingsResponse> task =
                    LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());

            SettingsClient settingsClient = LocationServices.getSettingsClient(context);


            Task<LocationSettingsResponse> task3 = settingsClient.checkLocationSettings(builder.build());
            task3.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(Task<LocationSettingsResponse> task) {


                    try {
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                        LocationSettingsStates state = response.getLocationSettingsStates();

                        Log.e("State is Null? " + (state == null));

                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // The previous callback is removed before it is replaced, so repeated
                            // calls keep only one update subscription.
                            if (mLocationCallback != null) {
                                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                            }
                            mLocationCallback = new LocationCallback() {
                                @Override
                                public void onLocationResult(LocationResult locationResult) {

                                }
                            };
                            mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
                        }
                    } catch (ApiException exception) {
                        switch (exception.getStatusCode()) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    if (ApplicationManager.getInstacne().isAppInBackground()) {
                                        return;
                                    }
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    // Starts the system dialog for changing location settings,
                                    // unless the app is in the background. The request code 2001
                                    // is what the host activity receives with the user's answer.
                                    resolvable.startResolutionForResult(getActivity(), 2001);
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                } catch (ClassCastException e) {
                                    // Ignore, should be an impossible error.
                                }
                                break;
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true for battery saving, sensors only or off, and false for high accuracy or when
     * the setting cannot be read. Example: a device set to sensors only returns true, so
     * getLocation falls back to checkPermission instead of requesting GPS updates.
     */
    private boolean isLocationModeNotSetToHigh() {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            if (locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING || locationMode == Settings.Secure.LOCATION_MODE_OFF || locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

}
