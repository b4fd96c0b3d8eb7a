/*
 * Shows a waiting screen while a ride request is matched to a driver: a ripple animation over a
 * static map, a countdown, and a cancel control. onCreate reads the booking from the navigation
 * arguments. onCreateView then starts a countdown from the request's creation time and attaches a
 * Firebase listener to the booking's node under booking_dev. A "denied" status on that node, or a
 * server check when the countdown reaches zero, switches to a retry/cancel layout. An "accepted"
 * status reaches the view model's observed flag and navigates home. Retry resubmits the saved
 * request JSON, and cancelling goes through a confirmation popup, the cancel API and a reason
 * dialog before returning home.
 */
package com.seldatix.customer.fragments.findingtaxi;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.skyfishjy.library.RippleBackground;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.common.JsonObjectHolder;
import com.seldatix.customer.dialog.CancelRequestReasonListDialog;
import com.seldatix.customer.fragments.HomeFragment;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.popup.CustomPopUp;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.BookingService;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onActivityCreated hands the map to
 * onMapReady, which only styles and locks it as a backdrop.
 */
public class FindingTaxiFragment extends Fragment implements OnMapReadyCallback {

    private ImageView cancelBookingRequest;
    private MapView mapView;
    private RippleBackground waveEffect;
    /**
     * Set in onViewCreated; every navigateTo* helper depends on it, so navigation must not run
     * before the view exists.
     */
    private NavController navController;
    private TextView bookingIdForTestTxt;
    private TextView timerTxt;
    /**
     * Comes from the navigation arguments in onCreate and is replaced by the server's reply when a
     * retry succeeds. The timer, the listener path and the cancel calls all read it from here.
     */
    private ABooking booking;
    /**
     * Seconds left in the countdown. It is set once per startAndShowTimer call and then read and
     * decremented only inside the UI-thread runnable of each tick.
     */
    private long timeCounter;
    /**
     * Null whenever no countdown is running. startAndShowTimer creates a Timer only when this is
     * null, and stopAndHideTimer nulls it, so a retry after a denial can start a fresh one.
     */
    private Timer timerClock;
    private FindingTaxiViewModel findingTaxiViewModel;
    /**
     * Kept so that a denial or acceptance can close a still-open cancel confirmation instead of
     * leaving it over the new state.
     */
    private CustomPopUp cancelRequestConfirmationPopup;
    private CardView reqDeniedActionLayout;
    private TextView searchMsgLbl;
    private Button retryBtn, cancelBtn;
    /**
     * The reference and listener are stored as a pair so that onDataChange and onDestroy can
     * detach the exact listener that was registered. Each call to connectWithFBBookingQueue
     * overwrites both.
     */
    private DatabaseReference bookingQueueDBRef;
    private ValueEventListener bookingNodeVEL;
    /**
     * The original booking request body from the navigation arguments. Retry posts it again
     * unchanged, and retry is impossible when it is null.
     */
    JsonObjectHolder holder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Views are looked up before initializeListener and setView run, because both touch these
        // fields without null checks.
        View root = inflater.inflate(R.layout.finding_taxi_fragment_layout, container, false);
        cancelBookingRequest = root.findViewById(R.id.cancelBooking);
        mapView = root.findViewById(R.id.mapView);
        timerTxt = root.findViewById(R.id.timer_txt);
        searchMsgLbl = root.findViewById(R.id.searchMsgLbl);
        waveEffect = root.findViewById(R.id.content);
        bookingIdForTestTxt = root.findViewById(R.id.booking_id_for_test_txt);
        reqDeniedActionLayout = root.findViewById(R.id.reqDeniedActionLayout);
        retryBtn = root.findViewById(R.id.retry_btn);
        cancelBtn = root.findViewById(R.id.cancel_btn);
        // The view model is scoped to this fragment. The Firebase listener calls
        // setBookingAccepted on this same instance, and the observer below reacts to that.
        findingTaxiViewModel = new ViewModelProvider(this).get("xxx", FindingTaxiViewModel.class);
        // The ripple starts running immediately; only whenRequestDenied and a successful cancel
        // stop it, and whenRetryPressed restarts it.
        waveEffect.startRippleAnimation();
        initializeListener();
        // With no booking there is no creation time or id, so neither the countdown nor the
        // Firebase listener starts and the screen just animates.
        if (booking != null) {
            startAndShowTimer(booking.getBookingRequest().getCreated_atInSecond());
            connectWithFBBookingQueue(booking.get_id());
        } else {
            Log.e("BOoking is null what should i do");
        }
        // The observer is bound to the view lifecycle, so an acceptance that arrives while no view
        // exists is not acted on until the view is observed again. Only a true value triggers
        // navigation.
        findingTaxiViewModel.getIsAcceptedX().observe(getViewLifecycleOwner(),
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isAccepted) {
                        Log.e("TTS onChanged FINAL " + isAccepted);
                        if (isAccepted) {
                            whenRequestAccepted();
                        }
                    }
                });
        setView();
        return root;
    }

    /**
     * Sets the initial visibility: the test id label is hidden once a booking exists, and the
     * denied layout is hidden until a denial shows it.
     */
    private void setView() {
        if (booking != null) {
            bookingIdForTestTxt.setVisibility(View.GONE);
        }
        reqDeniedActionLayout.setVisibility(View.GONE);
    }

    /**
     * Wires the three buttons. The cross starts the cancel confirmation, and Cancel and Retry
     * belong to the layout that appears only after a denial.
     */
    private void initializeListener() {
        cancelBookingRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmationToCancelRequest();
            }
        });
        // Cancel from the denied state deletes the booking's node under booking_dev by writing
        // null, then returns home. Any exception from the write is printed, and navigation still
        // happens.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (booking != null && booking.get_id() != null &&
                            !booking.get_id().equalsIgnoreCase("")) {
                        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(
                                "booking_dev/" + booking.get_id());
                        ref.setValue(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                navigateToHome();
            }
        });
        // Retry also deletes the old node first, so a new request starts without the previous
        // denied record. It then posts the stored request again, and hitBookingRequestAPI decides
        // from the reply whether to resume searching or leave.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (booking != null && booking.get_id() != null &&
                        !booking.get_id().equalsIgnoreCase("")) {
                    DatabaseReference ref = FirebaseDatabase.getInstance()
                            .getReference("booking_dev/" + booking.get_id());
                    ref.setValue(null);
                }
                if (holder != null) {
                    hitBookingRequestAPI(holder.getObject());
                } else {
                    Log.e("Holder is null, cant create booking on retry");
                }
            }
        });
    }

    /**
     * Arguments are read here rather than in onCreateView because onCreateView uses booking right
     * away to start the timer and the listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            FindingTaxiFragmentArgs args = FindingTaxiFragmentArgs.fromBundle(getArguments());
            booking = args.getBooking();
            holder = args.getJSONObjectHoder();
        }
        // The callback is created enabled and registered with this fragment as lifecycle owner.
        // The dispatcher therefore consumes back presses only while the fragment is at least
        // started and drops the callback when it is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back navigation is blocked while searching for a taxi
            }
        };
        requireActivity().getOnBackPressedDispatcher()
                .addCallback(this, callback);
    }

    /**
     * Forwards resume to the MapView and hides the support action bar. The cast sits inside the
     * try, so an activity that is not an AppCompatActivity only prints a stack trace.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        try {
            if (getActivity() != null) {
                ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (ab != null) {
                    ab.hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The MapView needs its own onCreate with the saved state before any other lifecycle call, and
     * getMapAsync delivers the map to onMapReady once it loads.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
    }

    /**
     * The NavController is resolved from the view here, after onCreateView has returned the root,
     * because the view must be attached to the navigation host.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * MapView requires the host to forward pause and destroy. Each call is guarded because mapView
     * is only set once onCreateView has run.
     */
    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * The Firebase listener and the countdown are released only here, not in onDestroyView. Both
     * therefore outlive the view until the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bookingQueueDBRef != null) {
            bookingQueueDBRef.removeEventListener(bookingNodeVEL);
        }
        if (timerClock != null) {
            timerClock.cancel();
        }
    }

    /**
     * The map serves only as a backdrop. It is centered on a fixed point at zoom 12, with compass,
     * toolbar and every gesture turned off so the user cannot move it.
     */
    @Override
    public void onMapReady(GoogleMap mMap) {
        LatLng sydney = new LatLng(29.374584, 47.988547);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(sydney)      // Sets the center of the map
                .zoom(12)                   // Sets the zoom
                .build();// Creates a CameraPosition from the builder
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            mMap.getUiSettings().setCompassEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setAllGesturesEnabled(false);  //disable map gestures

            // Loading the raw style resource needs a Context, so the styling is skipped when the
            // fragment is already detached.
            if (getContext() != null) {
                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(),
                        R.raw.customer_map_confogration));
            }


        }
    }

    /**
     * Listens for changes on the booking's node. The first delivery carries the current value, and
     * later ones follow each write to the node.
     */
    void connectWithFBBookingQueue(String id) {
        bookingQueueDBRef = FirebaseDatabase.getInstance()
                .getReference("booking_dev/" + id);
        bookingNodeVEL =
                new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {

                        Log.e("MRKK onDataChange bookingNodeVEL dataSnapshot " + dataSnapshot);

                        // The status child is cast straight to String. A missing child gives null
                        // and falls into the branch that only logs.
                        String statusStr = (String) dataSnapshot.child("status").getValue();

                        Log.e("TTS onDataChange statusStr " + statusStr);

                        if (statusStr != null) {
                            // On "denied" the listener detaches itself first, so later writes to
                            // the node, such as the delete on retry or cancel, do not call
                            // whenRequestDenied again. The UI change is posted to the activity's
                            // UI thread only while the fragment has an activity.
                            if (statusStr.equalsIgnoreCase("denied")) {
                                bookingQueueDBRef.removeEventListener(bookingNodeVEL);
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            whenRequestDenied();
                                        }
                                    });
                                }
                            } else if (statusStr.equalsIgnoreCase("accepted")) {
                                findingTaxiViewModel.setBookingAccepted();
                                bookingQueueDBRef.removeEventListener(bookingNodeVEL);
                            } else {
                                Log.e("TTS Exceptional CASE");
                            }
                        } else {
                            Log.e("TTS statusStr NULL, CANT TAKE ACTION");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("TTS onCancelled CALLED IN statusVEL FB");
                    }
                };
        bookingQueueDBRef.addValueEventListener(bookingNodeVEL);
    }

    /**
     * Switches to the failure state: it shows the retry/cancel layout, hides the cancel cross and
     * ripple, shows the "taxi not found" text, closes any open cancel confirmation, and stops the
     * countdown.
     */
    private void whenRequestDenied() {
        reqDeniedActionLayout.setVisibility(View.VISIBLE);
        cancelBookingRequest.setVisibility(View.GONE);
        waveEffect.stopRippleAnimation();
        waveEffect.setVisibility(View.GONE);
        if (getContext() != null) {
            searchMsgLbl.setText(getContext().getString(R.string.taxi_not_found));
        }
        dismissCancelRequestConfirmationPopupIfOpen();
        stopAndHideTimer();
    }

    /**
     * Any open cancel confirmation is closed before leaving, so it is not left over the home
     * screen.
     */
    private void whenRequestAccepted() {
        Log.e("TTS whenRequestAccepted ");
        dismissCancelRequestConfirmationPopupIfOpen();
        navigateToHome();
    }

    /**
     * Undoes whenRequestDenied's view changes so the screen looks like a fresh search. The
     * countdown is restarted separately by the caller.
     */
    private void whenRetryPressed() {
        reqDeniedActionLayout.setVisibility(View.GONE);
        cancelBookingRequest.setVisibility(View.VISIBLE);
        waveEffect.startRippleAnimation();
        waveEffect.setVisibility(View.VISIBLE);
        if (getContext() != null) {
            searchMsgLbl.setText(getContext().getString(R.string.finding_driver));
        }
    }

    private void navigateToHome() {
        NavDirections actionHome = FindingTaxiFragmentDirections
                .actionFindingTaxiFragmentToNavHome();
        navController.navigate(actionHome);
    }

    private void navigateToHomeWithBooking() {
        NavDirections actionHome = FindingTaxiFragmentDirections
                .actionFindingTaxiFragmentToNavHome();
        navController.navigate(actionHome);
    }


    private void navigateToHomeWhenBookingCancelled() {
        NavDirections actionHome = FindingTaxiFragmentDirections
                .actionFindingTaxiFragmentToNavHome();
        navController.navigate(actionHome);
    }

    /**
     * Dismiss failures are printed and swallowed. If dismiss throws, the field is not cleared.
     */
    private void dismissCancelRequestConfirmationPopupIfOpen() {
        try {
            if (cancelRequestConfirmationPopup != null) {
                cancelRequestConfirmationPopup.dismiss();
                cancelRequestConfirmationPopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts down from the request's creation time plus 120 seconds. For example, with creation
     * time 1000 and the current time 1050, the end is 1120 and 70 seconds remain. A zero creation
     * time is treated as unknown, and no timer is shown.
     */
    private void startAndShowTimer(long createdAtInSecond) {
        if (createdAtInSecond == 0) {
            return;
        }
        try {
            // The visibility change is posted to the view, because this method is also reached
            // from the booking API callback and not only from onCreateView.
            timerTxt.post(new Runnable() {
                @Override
                public void run() {
                    timerTxt.setVisibility(View.VISIBLE);
                }
            });
            // Time allowed for the request to be accepted, in seconds
            int totalSeconds = 120;
            long endingTimeInSeconds = createdAtInSecond + totalSeconds;
            // The current epoch time is truncated to int seconds before the subtraction, so the
            // remaining time is a whole number of seconds.
            int currentTimeSeconds = (int) (System.currentTimeMillis() / 1000);
            long totalRemainingSeconds = endingTimeInSeconds - currentTimeSeconds;
            // A request that is already past its 120-second window is treated as denied right
            // away, and no Timer is created.
            if (totalRemainingSeconds <= 0) {
                whenRequestDenied();
                return;
            }
            timeCounter = totalRemainingSeconds;
            // An already running Timer is kept and only timeCounter is reset, so two calls never
            // produce two ticking timers.
            if (timerClock == null) {
                timerClock = new Timer();
                // The first tick runs at once and then every 1000 ms on the Timer's background
                // thread. Each tick does its work through runOnUiThread and is skipped when the
                // fragment has no activity.
                timerClock.scheduleAtFixedRate(new TimerTask() {

                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // For 70 remaining seconds, minutes is 1 and seconds is
                                        // 10, shown as "1 : 10". For 65 the branch below zero-pads
                                        // to "1 : 05".
                                        long seconds = timeCounter % 60;
                                        long minutes = (timeCounter / 60) % 60;
                                        // The text is updated and timeCounter decremented on every
                                        // tick until it reaches zero. The tick after "0 : 01"
                                        // stops the timer and asks the server for the booking's
                                        // final status rather than assuming a denial.
                                        if (timeCounter == 0) {
                                            stopAndHideTimer();
                                            hitGetSingleBookingAPIWhenTimerCompleted(booking.get_id());
                                        } else {
                                            if (seconds < 10) {
                                                timerTxt.setText(String.format(Locale.ENGLISH, "%d : 0%d", minutes, seconds));
                                            } else {
                                                timerTxt.setText(String.format(Locale.ENGLISH, "%d : %d", minutes, seconds));
                                            }
                                            timeCounter--;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }, 0, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the Timer and hides the text only if a timer exists. Because the field is nulled, a
     * second call does nothing.
     */
    private void stopAndHideTimer() {
        if (timerClock != null) {
            timerClock.cancel();
            timerClock = null;
            timerTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the countdown expires and fetches the booking once to decide the outcome. The JSON
     * body carries the booking id.
     */
    private void hitGetSingleBookingAPIWhenTimerCompleted(String bookingID) {
        Log.e("hitGetSingleBookingAPI IN");
        BookingService ins = new BookingService(getContext());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", bookingID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The boolean returned by getSingleBookingApi is checked below. A false result is handled
        // as a denial, just like a failure callback.
        boolean hitSuccess =
                ins.getSingleBookingApi(jsonObject, new BookingService.bookingListeners() {

                    @Override
                    public void onSuccess(ABooking abooking) {
                        if (abooking != null) {
                            // Denied, cancelled and still-pending bookings all end on the failure
                            // screen, since the time window has run out. Accepted goes home, and
                            // any other status changes nothing.
                            if (abooking.getStatus()
                                    .equalsIgnoreCase(HomeFragment.BookingStatus.denied.toString()) ||
                                    abooking.getStatus()
                                            .equalsIgnoreCase(HomeFragment.BookingStatus.cancelled.toString()) ||
                                    abooking.getStatus()
                                            .equalsIgnoreCase(HomeFragment.BookingStatus.pending.toString())) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            whenRequestDenied();
                                        }
                                    });
                                }
                            } else if (abooking.getStatus()
                                    .equalsIgnoreCase(HomeFragment.BookingStatus.accepted.toString())) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            navigateToHomeWithBooking();
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.e(e.getMessage());
                        // A failed lookup shows the error message and then also treats the request
                        // as denied, so the user is not left on an expired countdown.
                        Utils.showAlertOnMainThread(getContext(), e.getMessage());
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    whenRequestDenied();
                                }
                            });
                        }
                    }

                    @Override
                    public void onForceLogout(Exception e) {
                        // A forced logout shows a non-cancelable alert, and its OK button calls
                        // performLogoutOperation on the hosting activity. The cast to HomeN sits
                        // inside the try, so a different activity only prints a stack trace.
                        Utils.showCustomAlertOnMainThread(getContext(),
                                false,
                                e.getMessage(),
                                new CustomDialogInterface() {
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
        if (!hitSuccess) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        whenRequestDenied();
                    }
                });
            }
        }
    }

    /**
     * Posts the request again behind a progress dialog. Every callback dismisses the dialog, and
     * so does a false return from bookRideFBAPI.
     */
    private void hitBookingRequestAPI(JSONObject jsonObject) {
        final ProgressDialog dialog =
                Utils.getProgress(getActivity(),
                        getString(R.string.preparing_req), getString(R.string.wait));
        BookingService ins = new BookingService(getContext());
        boolean hitSuccess =
                ins.bookRideFBAPI(jsonObject,
                        new BookingService.BookingReqListeners() {

                            @Override
                            public void onSuccess(ABooking aBooking) {
                                dialog.dismiss();
                                if (aBooking != null) {
                                    // The reply replaces the current booking, so the timer, the
                                    // Firebase listener and any later cancel use the new id and
                                    // creation time.
                                    booking = aBooking;
                                    try {
                                        String status = aBooking.getStatus();
                                        // A pending or denied reply means a new request is waiting
                                        // for a driver. The search UI is restored, and the
                                        // countdown and node listener restart for the new booking.
                                        if (status.equalsIgnoreCase(HomeFragment.BookingStatus.pending.toString()) ||
                                                status.equalsIgnoreCase(HomeFragment.BookingStatus.denied.toString())) {
                                            Log.e("New booking request response received");
                                            if (getActivity() != null) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        whenRetryPressed();
                                                    }
                                                });
                                            }
                                            // The earlier denial set timerClock to null through
                                            // stopAndHideTimer, so startAndShowTimer creates a new
                                            // Timer here. connectWithFBBookingQueue replaces the
                                            // stored reference and listener with ones for the new
                                            // id.
                                            if (booking != null) {
                                                startAndShowTimer(booking.getBookingRequest().getCreated_atInSecond());
                                                connectWithFBBookingQueue(booking.get_id());
                                            }
                                        } else if (status.equalsIgnoreCase(HomeFragment.BookingStatus.accepted.toString()) ||
                                                status.equalsIgnoreCase(HomeFragment.BookingStatus.arrived.toString()) ||
                                                status.equalsIgnoreCase(HomeFragment.BookingStatus.pickedUp.toString()) ||
                                                status.equalsIgnoreCase(HomeFragment.BookingStatus.dropedOff.toString()) ||
                                                status.equalsIgnoreCase(HomeFragment.BookingStatus.cancelled.toString())) {
                                            Log.e("Old booking received Booking");
                                            if (getActivity() != null) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        navigateToHomeWithBooking();
                                                    }
                                                });
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // On failure the message is shown and the screen stays in the
                                // denied state, so the user can retry again.
                                Utils.showAlertOnMainThread(getContext(), e.getMessage());
                                dialog.dismiss();
                            }

                            @Override
                            public void onForceLogout(Exception e) {
                                Utils.showCustomAlertOnMainThread(getContext(),
                                        false,
                                        e.getMessage(),
                                        new CustomDialogInterface() {
                                            @Override
                                            public void onOkPressed() {
                                                try {
                                                    if (getActivity() != null) {
                                                        ((HomeN) getActivity())
                                                                .performLogoutOperation();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                dialog.dismiss();
                            }
                        });
        if (!hitSuccess) {
            dialog.dismiss();
        }
    }

    /**
     * Runs only after the user confirms in the popup, and does nothing when there is no booking id
     * to send.
     */
    private void hitCancelBookingRequestAPI() {
        if (booking != null &&
                booking.get_id() != null && !booking.get_id().equalsIgnoreCase("")) {
            final ProgressDialog dialog =
                    Utils.getProgress(getActivity(),
                            getString(R.string.preparing_req), getString(R.string.wait));
            JSONObject jsonObject = new JSONObject();
            try {
                // The cancel API receives the id under "booking_id".
                jsonObject.put("booking_id", booking.get_id());
            } catch (Exception e) {
                e.printStackTrace();
            }
            BookingService ins = new BookingService(getContext());
            boolean hitSuccess =
                    ins.cancelBookingRequestAPI(jsonObject, new BookingService.cancelBookingListeners() {
                        @Override
                        public void onSuccess(ABasicMessageCode successMessage) {
                            dialog.dismiss();
                            try {
                                // Only a "200" status in the reply changes the UI. Any other
                                // status just dismisses the progress dialog.
                                if (successMessage.getStatus().equalsIgnoreCase("200")) {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The search visuals and the countdown stop before
                                                // the reason dialog opens, so the timer cannot
                                                // expire and query the server behind it.
                                                waveEffect.stopRippleAnimation();
                                                waveEffect.setVisibility(View.GONE);
                                                stopAndHideTimer();
                                                // The reason dialog receives the booking id. Its
                                                // confirm callback returns home, and its
                                                // forced-logout callback runs the activity's logout.
                                                CancelRequestReasonListDialog diag =
                                                        new CancelRequestReasonListDialog(getContext(),
                                                                booking.get_id(),
                                                                new CancelRequestReasonListDialog.CancelRequestListListener() {
                                                                    @Override
                                                                    public void onConfirmPressed(String bookingID) {
                                                                        if (getActivity() != null) {
                                                                            getActivity()
                                                                                    .runOnUiThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            navigateToHomeWhenBookingCancelled();
                                                                                        }
                                                                                    });
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onForceLogout(Exception e) {
                                                                        try {
                                                                            if (getActivity() != null) {
                                                                                ((HomeN) getActivity())
                                                                                        .performLogoutOperation();
                                                                            }
                                                                        } catch (Exception e1) {
                                                                            e1.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                // The dialog cannot be dismissed by tapping outside
                                                // it or pressing back, so the user must pass through
                                                // it. Its window background is made transparent when
                                                // a window exists.
                                                diag.setCancelable(false);
                                                if (diag.getWindow() != null) {
                                                    diag.getWindow()
                                                            .setBackgroundDrawable(new ColorDrawable(
                                                                    android.graphics.Color.TRANSPARENT));
                                                }
                                                diag.show();
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // On failure the message is shown and the search keeps running,
                            // because nothing else on the screen changes.
                            Log.e(e.getMessage());
                            Utils.showAlertOnMainThread(getContext(), e.getMessage());
                            dialog.dismiss();
                        }

                        @Override
                        public void onForceLogout(Exception e) {
                            Utils.showCustomAlertOnMainThread(getContext(),
                                    false,
                                    e.getMessage(),
                                    new CustomDialogInterface() {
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
                            dialog.dismiss();
                        }
                    });
            if (!hitSuccess) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The popup instance is stored in a field so that a denial or acceptance arriving while it is
     * open can close it.
     */
    private void showConfirmationToCancelRequest() {
        if (getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            cancelRequestConfirmationPopup =
                    new CustomPopUp(getContext(),
                            getString(R.string.confirm_message),
                            "",
                            getString(R.string.yes),
                            getString(R.string.no),
                            new CustomPopUp.PopUpCallback() {
                                // Yes calls the cancel API; No has an empty handler and starts no
                                // action.
                                @Override
                                public void onDonePressed() {
                                    hitCancelBookingRequestAPI();
                                }

                                @Override
                                public void onCancelPressed() {
                                }
                            });
            // The popup cannot be dismissed without choosing Yes or No. It is shown through the
            // activity's fragment manager under a fixed tag.
            cancelRequestConfirmationPopup.setCancelable(false);
            cancelRequestConfirmationPopup
                    .show(ft, "cancelRequestConfirmationPopup");
        }
    }
}
