/*
 * Keeps the customer on a waiting screen while a road-service booking waits for a driver, and
 * moves on when the booking is accepted, denied or cancelled. The booking and the original request
 * JSON arrive as navigation arguments in onCreate, and onCreateView then starts a countdown from
 * the booking's creation time and attaches a Firebase listener to booking_dev/<bookingId>. A
 * Firebase "accepted" status goes through the view model's LiveData to the observer, which
 * navigates home. A "denied" status, or a timer that reaches zero and is then checked through the
 * web service, switches the screen to retry and cancel buttons. Retry posts the saved request
 * again and restarts the timer and listener for the new booking.
 */
package com.seldatix.customer.fragments.findingtaxiforroadservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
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
import com.seldatix.customer.fragments.findingtaxi.FindingTaxiFragmentArgs;
import com.seldatix.customer.fragments.findingtaxi.FindingTaxiViewModel;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.popup.CustomPopUp;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.BookingService;
import com.seldatix.sdk.webservice.api.roadservice.RoadService;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The fragment is its own map callback. The map is only a fixed, non-interactive backdrop, and the
 * booking logic does not depend on it.
 */
public class FindingTaxiForRoadServiceFragment extends Fragment implements OnMapReadyCallback {

    private ImageView cancelBookingRequest;
    private MapView mapView;
    private NavController navController;

    private RippleBackground waveEffect;
    private TextView timerTxt;
    private TextView searchMsgLbl;
    private TextView bookingIdForTestTxt;
    private CardView reqDeniedActionLayout;
    /**
     * Set while a countdown is running and reset to null by stopAndHideTimer. startAndShowTimer
     * checks for null so that a second call never schedules a second task.
     */
    private Timer timerClock;

    private Button retryBtn;
    private Button cancelBtn;

    /**
     * Kept as a field so that the denied and accepted paths can close an open confirmation dialog
     * before they change the screen or navigate.
     */
    private CustomPopUp cancelRequestConfirmationPopup;

    /**
     * The Firebase callback only calls setBookingAccepted on it, and the observer in onCreateView
     * reacts to getIsAcceptedX. The UI change for acceptance therefore arrives through LiveData
     * rather than from the listener directly.
     */
    private FindingTaxiViewModel findingTaxiViewModel;

    /**
     * Seconds left on the countdown. startAndShowTimer writes it, and the timer task reads and
     * decrements it on the UI thread once a second.
     */
    private long timeCounter;
    /**
     * Request JSON from the navigation arguments. The retry button sends it again to create a new
     * booking, so retry does nothing except log when it is null.
     */
    JsonObjectHolder holder;
    /**
     * Current booking. It starts as the navigation argument and is replaced by each successful
     * retry response, so later cancels, timer checks and Firebase paths all use the newest booking
     * id.
     */
    private ABooking booking;

    /**
     * Reference and listener are stored as a pair so that the listener can be removed from the
     * same node on a status change, on a new connection or in onDestroy.
     */
    private DatabaseReference bookingQueueDBRef;
    private ValueEventListener bookingNodeVEL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.finding_taxi_fragment_layout, container, false);

        cancelBookingRequest = layoutView.findViewById(R.id.cancelBooking);
        mapView = layoutView.findViewById(R.id.mapView);

        timerTxt = layoutView.findViewById(R.id.timer_txt);
        searchMsgLbl = layoutView.findViewById(R.id.searchMsgLbl);
        waveEffect = layoutView.findViewById(R.id.content);

        bookingIdForTestTxt = layoutView.findViewById(R.id.booking_id_for_test_txt);

        reqDeniedActionLayout = layoutView.findViewById(R.id.reqDeniedActionLayout);

        retryBtn = layoutView.findViewById(R.id.retry_btn);
        cancelBtn = layoutView.findViewById(R.id.cancel_btn);

        // The provider is scoped to this fragment under a fixed key, so the view model lives as
        // long as the fragment and not the activity.
        findingTaxiViewModel = new ViewModelProvider(this).get("xxx", FindingTaxiViewModel.class);

        // The ripple starts right away in the searching state. whenRequestDenied stops it and
        // whenRetryPressed starts it again.
        waveEffect.startRippleAnimation();
        initializeListener();

        // Both the countdown and the Firebase watch need the booking's creation time and id.
        // Without a booking the screen shows only the animation and the cancel icon.
        if (booking != null) {
            startAndShowTimer(booking.getBookingRequest().getCreated_atInSecond());

            connectWithFBBookingQueue(booking.get_id());
        } else {
            Log.e("BOoking is null what should i do");
        }


        // Tied to the view lifecycle, so an acceptance that arrives after the view is destroyed
        // does not reach navigateToHome. Only a true value acts, and false is ignored.
        findingTaxiViewModel.getIsAcceptedX().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAccepted) {
                Log.e("TTS onChanged FINAL " + isAccepted);

                if (isAccepted) {
                    whenRequestAccepted();
                }
            }
        });

        // Runs after the listeners are set, so the denied-action card starts hidden.
        // whenRequestDenied can then reveal it even if the timer already expired during
        // startAndShowTimer above.
        setView();

        return layoutView;
    }

    /**
     * Resets the initial visibility of two views. The test id label is hidden whenever a booking
     * is present, and the denied actions always start hidden.
     */
    private void setView() {

        if (booking != null) {
            bookingIdForTestTxt.setVisibility(View.GONE);
        }

        reqDeniedActionLayout.setVisibility(View.GONE);
    }

    /**
     * Wires the three buttons. The top cancel icon asks for confirmation and cancels through the
     * web service. The cancel and retry buttons appear only in the denied state and work on the
     * Firebase node directly.
     */
    private void initializeListener() {
        cancelBookingRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmationToCancelRequest();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (booking != null && booking.get_id() != null && !booking.get_id().equalsIgnoreCase("")) {

                        // A local reference shadows the field on purpose. Deleting the node here
                        // does not touch the listener pair held in the fields.
                        DatabaseReference bookingQueueDBRef = FirebaseDatabase.getInstance().getReference("booking_dev/"+booking.get_id());

                        // Writing null removes the booking_dev/<id> node. A failure here is caught
                        // so that the user is still taken home below.
                        bookingQueueDBRef.setValue(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the node was deleted. The user leaves the denied screen in
                // every case.
                navigateToHome();
            }
        });

        // Retry first deletes the old booking's node and then requests a new booking. On success,
        // hitBookingRequestAPI restores the searching UI and watches the new id.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (booking != null && booking.get_id() != null && !booking.get_id().equalsIgnoreCase("")) {
                    DatabaseReference bookingQueueDBRef = FirebaseDatabase.getInstance().getReference("booking_dev/"+booking.get_id());

                    bookingQueueDBRef.setValue(null);
                }

                // Retry is possible only when the original request JSON was passed in. Without it
                // the old node is still deleted but no new booking is made.
                if (holder != null) {
                    hitBookingRequestAPI(holder.getObject());
                } else {
                    Log.e("Holder is null, cant create booking on retry");
                }
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values come from the ordinary taxi screen's generated args class, so this screen
        // expects the same bundle keys.
        if (getArguments() != null) {

            FindingTaxiFragmentArgs args = FindingTaxiFragmentArgs.fromBundle(getArguments());

            booking = args.getBooking();
            holder = args.getJSONObjectHoder();
        }

        // An enabled callback with an empty body consumes the back press, so the system back
        // button does nothing on this screen. The user has to use cancel, retry or wait for a
        // result.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            }
        };

        // Registered with the fragment as lifecycle owner, so the block on back presses ends when
        // the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onResume() {
        super.onResume();

        // MapView needs the host's lifecycle events forwarded by hand. This and the pause and
        // destroy overrides below keep it in step with the fragment.
        mapView.onResume();

        // The action bar is hidden on each resume because another screen may have shown it again.
        // A failed cast is caught and only printed.
        try {
            if (getActivity() != null) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
                ActionBar actionBar = appCompatActivity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Creation of the MapView is forwarded here, after the view exists, and getMapAsync then
        // delivers the map to onMapReady on this fragment.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The NavController is found from the view here. Every navigate method in this class
        // depends on it, so they must not run before onViewCreated.
        navController = Navigation.findNavController(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed along with the view. The Firebase listener and timer are released
        // later, in onDestroy.
        mapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Cleanup happens here rather than in onDestroyView. A listener or timer can therefore outlive
     * the view, which is why their callbacks check getActivity before they touch the UI.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The reference is only set together with the listener in connectWithFBBookingQueue, so a
        // non-null reference means there is a listener to remove.
        if(bookingQueueDBRef != null) {
            bookingQueueDBRef.removeEventListener(bookingNodeVEL);
        }

        // Cancelling the Timer stops its thread. Any UI Runnable that is already posted can still
        // run once.
        if (timerClock != null) {
            timerClock.cancel();
        }
    }

    /**
     * Sets up a static backdrop: a fixed camera at zoom 12, no compass, toolbar or gestures, and
     * the app's raw JSON style when a context is available.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(29.374584, 47.988547)).zoom(12f).build();

        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setAllGesturesEnabled(false);

            if (getContext() != null) {
                // The style is skipped when the fragment is detached, because loading the raw
                // resource needs a Context.
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.customer_map_confogration));
            }
        }


    }

    /**
     * Watches the status child of booking_dev/<bookingId> and reacts only to "denied" and
     * "accepted", compared case-insensitively. Any earlier listener is removed first, so each call
     * leaves at most one active watch.
     */
    void connectWithFBBookingQueue(String bookingId){

        /**
         * status option: - pending, denied, accepted.*/
        if (bookingQueueDBRef != null && bookingNodeVEL != null) {
            // Needed on retry, where this is called again with the new booking id while the old
            // node may still be watched.
            bookingQueueDBRef.removeEventListener(bookingNodeVEL);
        }
        // The field is replaced, so removal in the callbacks and in onDestroy always targets the
        // newest node.
        bookingQueueDBRef = FirebaseDatabase.getInstance().getReference("booking_dev/"+bookingId);

        ValueEventListener monitorBookingVEL = bookingNodeVEL = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("MRKK onDataChange bookingNodeVEL dataSnapshot " + dataSnapshot);

                // A missing status child, or a deleted node, gives null, which is logged and
                // ignored. A non-String value would fail this cast.
                String statusStr = (String) dataSnapshot.child("status").getValue();

                Log.e("TTS onDataChange statusStr " + statusStr);

                if (statusStr != null) {

                    // Denied and accepted are both final outcomes, so the listener removes itself
                    // and no later status change is handled. Other values such as pending keep it
                    // attached.
                    if (statusStr.equalsIgnoreCase("denied")) {

                        bookingQueueDBRef.removeEventListener(bookingNodeVEL);

                        if (getActivity() != null) {
                            // The denied UI is posted to the UI thread, and skipped when the
                            // fragment is detached because it then has no activity.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    whenRequestDenied();
                                }
                            });
                        }

                    } else if (statusStr.equalsIgnoreCase("accepted")) {
                        // The view model carries the acceptance, and the observer in onCreateView
                        // calls whenRequestAccepted only while a view exists.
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
        bookingQueueDBRef.addValueEventListener(monitorBookingVEL);

    }

    /**
     * Turns the screen into the no-driver state. The retry and cancel card is shown, the cancel
     * icon and ripple are hidden, the message changes, any confirmation popup is closed and the
     * countdown stops.
     */
    private void whenRequestDenied() {
        reqDeniedActionLayout.setVisibility(View.VISIBLE);
        cancelBookingRequest.setVisibility(View.GONE);

        waveEffect.stopRippleAnimation();
        waveEffect.setVisibility(View.GONE);

        if (getContext() != null) {
            searchMsgLbl.setText(getContext().getString(R.string.taxi_not_found));
        }

        // Closes a cancel confirmation that the user may still have open, because confirming it
        // after a denial would cancel a request that no longer searches.
        dismissCancelRequestConfirmationPopupIfOpen();

        stopAndHideTimer();
    }

    /**
     * An accepted request only closes any open confirmation popup and goes home, where the booking
     * is expected to be picked up.
     */
    private void whenRequestAccepted() {
        Log.e("TTS whenRequestAccepted ");

        dismissCancelRequestConfirmationPopupIfOpen();

        navigateToHome();
    }

    /**
     * Does the reverse of the visual part of whenRequestDenied. The timer is restarted separately
     * by the caller through startAndShowTimer.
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

    /**
     * The three navigate methods all take the same action to the home destination. They differ
     * only in the situation they are called from.
     */
    private void navigateToHome() {
        NavDirections action = FindingTaxiForRoadServiceFragmentDirections.actionFindingTaxiForRoadServiceFragmentToNavHome();
        navController.navigate(action);
    }

    private void navigateToHomeWithBooking() {
        NavDirections action = FindingTaxiForRoadServiceFragmentDirections.actionFindingTaxiForRoadServiceFragmentToNavHome();
        navController.navigate(action);
    }

    private void navigateToHomeWhenBookingCancelled() {
        NavDirections action = FindingTaxiForRoadServiceFragmentDirections.actionFindingTaxiForRoadServiceFragmentToNavHome();
        navController.navigate(action);
    }

    /**
     * Dismisses and clears the popup reference, so a repeated call is a no-op. Exceptions from
     * dismissing an already closed dialog are caught.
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
     * Computes the seconds left before the booking window closes and ticks them down on screen
     * once a second. A creation time of 0 is treated as unknown, and no timer is shown.
     */
    private void startAndShowTimer(long created_at_in_second) {
        if (created_at_in_second == 0) {
            return;
        }

        try {

            // The booking window is 120 seconds from the booking's creation time, which is in
            // epoch seconds like now below.
            int bookingTimeOut = 2 * 60;//2 min
            long now = System.currentTimeMillis() / 1000;//current time in Sec.

            // Posting to the view's queue lets this run when called from a non-UI thread, such as
            // a retry response callback.
            timerTxt.post(new Runnable() {
                @Override
                public void run() {
                    timerTxt.setVisibility(View.VISIBLE);
                }
            });

            // Example: created at 1000, now 1050, so the remaining time is 1000 + 120 - 1050 = 70
            // seconds. Created at 800 instead, it is -200, and the denied state shows at once.
            long remainingTime = (created_at_in_second + bookingTimeOut) - (int) now;

            // An already expired window goes straight to the denied state without starting a timer
            // or asking the server.
            if (remainingTime <= 0) {
                whenRequestDenied();

                return;
            } else {
                timeCounter = remainingTime;
            }

            // When a timer is already running, only timeCounter is reset above and the existing
            // task keeps counting down from the new value.
            if (timerClock == null) {
                timerClock = new Timer();

                final TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {

                                        // Example: a timeCounter of 65 gives 5 seconds and 1
                                        // minute, which shows as "1 : 05". A timeCounter of 70
                                        // gives "1 : 10".
                                        long seconds = timeCounter % 60;
                                        long minutes = (timeCounter / 60) % 60;

                                        // The zero check comes before the decrement, so the tick
                                        // after "0 : 01" stops the timer and asks the server for
                                        // the final status instead of showing "0 : 00".
                                        if (timeCounter == 0) {
                                            //Stop the timer
                                            stopAndHideTimer();

                                            // The server is asked once because the Firebase status
                                            // may not have changed when the window ends. Its
                                            // answer decides between the denied state and going
                                            // home.
                                            hitGetSingleBookingAPIWhenTimerCompleted(booking.get_id());
                                        } else {
                                            if (seconds < 10) {

                                                timerTxt.setText(String.format(Locale.ENGLISH, "%d : 0%d", minutes, seconds));
                                            } else {
                                                timerTxt.setText(String.format(Locale.ENGLISH, "%d : %d", minutes, seconds));
                                            }

                                            // The counter is changed only inside this UI-thread
                                            // Runnable, which keeps its reads and writes in order
                                            // with the display.
                                            timeCounter--;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                };

                // Zero delay draws the first value at once, and then a tick runs every 1000 ms.
                timerClock.scheduleAtFixedRate(timerTask, 0, 1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no timer is running, so it can be called from several paths without
     * checking first. Nulling the field lets startAndShowTimer create a fresh timer later.
     */
    private void stopAndHideTimer() {
        if (timerClock != null) {
            timerClock.cancel();
            timerClock = null;

            timerTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Once the timer runs out, checks the booking status through the web service:
     * navigates home when it is accepted, otherwise shows the denied state.*/
    private void hitGetSingleBookingAPIWhenTimerCompleted(String bookingId) {
        Log.e("hitGetSingleBookingAPI IN");

        // The service returns false when it did not start the call. That case is handled by the if
        // block at the end of this method.
        BookingService bookingService = new BookingService(getContext());

        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("", bookingId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callbacks post all UI changes to the UI thread and skip them when the fragment has
        // no activity.
        if (!bookingService.getSingleBookingApi(requestObject, new BookingService.bookingListeners() {
            @Override
            public void onSuccess(ABooking bookingResult) {
                if (bookingResult != null) {

                    // Pending counts as denied here because the search window has already ended.
                    // Statuses other than these four change nothing on screen.
                    if (bookingResult.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.denied.toString()) ||
                            bookingResult.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.cancelled.toString()) ||
                            bookingResult.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.pending.toString())) {

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    whenRequestDenied();
                                }
                            });
                        }
                    } else if (bookingResult.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.accepted.toString())) {
                        // Acceptance reported by the server leads home, as the Firebase acceptance
                        // does.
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
            public void onFailure(Exception exception) {

                // A failed status check shows the error message and then falls back to the denied
                // state, so the user gets retry and cancel instead of an empty timer.
                Log.e(exception.getMessage());

                Utils.showAlertOnMainThread(getContext(), exception.getMessage());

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
            public void onForceLogout(Exception exception) {

                // On a forced logout the user sees the message, and logout runs only after OK is
                // pressed. It depends on the host activity being HomeN.
                Utils.showCustomAlertOnMainThread(getContext(), false, exception.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        try {
                            if (getActivity() != null) {
                                HomeN mainActivity = (HomeN) getActivity();
                                mainActivity.performLogoutOperation();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        })) {

            // When the service did not start the call, the denied state is shown at once, so the
            // screen does not stay in a finished search.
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
     * Sends the saved request JSON as a new road-service booking and makes the response the
     * current booking. A pending or denied result restarts the search, and a booking that is
     * already further along goes home.
     */
    private void hitBookingRequestAPI(JSONObject reqObj) {
        // The progress dialog is dismissed in each callback and again below when the call is not
        // started.
        ProgressDialog pd = Utils.getProgress(getActivity(), getString(R.string.preparing_req), getString(R.string.wait));

        RoadService roadService = new RoadService(getContext());
        // A false return means the request was not started, and only the progress dialog is
        // dismissed.
        if (!roadService.bookServiceAPI(reqObj, new RoadService.BookRoadServiceListeners() {
            @Override
            public void onSuccess(ABooking bookingResult) {

                pd.dismiss();

                if (bookingResult != null) {
                    // The current booking is replaced before the status check, so later cancel,
                    // timer and Firebase work use the new id even when the status matches no
                    // branch.
                    booking = bookingResult;

                    try {

                        String status = bookingResult.getStatus();

                        // A new booking comes back as pending or denied. Both restart the
                        // searching UI, the countdown from the new creation time, and the Firebase
                        // watch on the new node.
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

                            // Runs on the callback's thread. startAndShowTimer posts its
                            // visibility change itself, and connectWithFBBookingQueue only touches
                            // Firebase, so neither must run on the UI thread.
                            if (booking != null) {
                                startAndShowTimer(booking.getBookingRequest().getCreated_atInSecond());

                                connectWithFBBookingQueue(booking.get_id());
                            }
                        } else if (status.equalsIgnoreCase(HomeFragment.BookingStatus.accepted.toString()) ||
                                status.equalsIgnoreCase(HomeFragment.BookingStatus.arrived.toString()) ||
                                status.equalsIgnoreCase(HomeFragment.BookingStatus.pickedUp.toString()) ||
                                status.equalsIgnoreCase(HomeFragment.BookingStatus.dropedOff.toString()) ||
                                status.equalsIgnoreCase(HomeFragment.BookingStatus.cancelled.toString())) {

                            // Any status past pending, including cancelled, is treated as an
                            // existing booking and the user is sent home.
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
            public void onFailure(Exception exception) {
                // On failure the denied screen stays as it is, so the user can retry again.
                Utils.showAlertOnMainThread(getContext(), exception.getMessage());
                pd.dismiss();
            }

            @Override
            public void onForceLogout(Exception exception) {
                // Logout happens only after the user presses OK. The progress dialog is closed
                // right after the alert is requested.
                Utils.showCustomAlertOnMainThread(getContext(), false, exception.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        //Be careful before accessing Activity.
                        try {
                            if (getActivity() != null) {
                                HomeN mainActivity = (HomeN) getActivity();
                                mainActivity.performLogoutOperation();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                pd.dismiss();
            }
        })) {
            pd.dismiss();
        }

    }

    /**
     * Cancels the current booking on the server and, on a "200" status, stops the search UI and
     * asks the user for a cancel reason. Nothing happens when there is no booking or its id is
     * null or empty.
     */
    private void hitCancelBookingRequestAPI() {
        //Normal Flow.
        if (booking != null && booking.get_id() != null && !booking.get_id().equalsIgnoreCase("")) {

            ProgressDialog pd = Utils.getProgress(getActivity(), getString(R.string.preparing_req), getString(R.string.wait));

            JSONObject reqObj = new JSONObject();
            try {
                // The request body carries the booking id under "booking_id". A JSON error is only
                // printed, and the call is still made.
                reqObj.put("booking_id", booking.get_id());
            } catch (Exception e) {
                e.printStackTrace();
            }

            BookingService bookingService = new BookingService(getContext());
            if (!bookingService.cancelBookingRequestAPI(reqObj, new BookingService.cancelBookingListeners() {
                @Override
                public void onSuccess(ABasicMessageCode bookingResult) {

                    pd.dismiss();

                    try {

                        // The status is compared as the string "200". Any other value leaves the
                        // searching screen unchanged after the progress dialog closes.
                        if (bookingResult.getStatus().equalsIgnoreCase("200")) {

                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The search visuals and the countdown are stopped before
                                        // the reason dialog opens, so the timer cannot reach zero
                                        // and show the denied state behind it.
                                        waveEffect.stopRippleAnimation();
                                        waveEffect.setVisibility(View.GONE);

                                        stopAndHideTimer();

                                        // The dialog gets the booking id and sends the user home
                                        // when a reason is confirmed. Its forced-logout callback
                                        // logs out directly, without an alert.
                                        CancelRequestReasonListDialog cancelRequestReasonListDialog = new CancelRequestReasonListDialog(getContext(),
                                                booking.get_id(), new CancelRequestReasonListDialog.CancelRequestListListener() {
                                            @Override
                                            public void onConfirmPressed(String selectedReason) {

                                                if (getActivity() != null) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            navigateToHomeWhenBookingCancelled();
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onForceLogout(Exception exception) {

                                                try {
                                                    if (getActivity() != null) {
                                                        HomeN mainActivity = (HomeN) getActivity();
                                                        mainActivity.performLogoutOperation();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        // The dialog is not cancellable and the window is
                                        // transparent, so the user must confirm a reason and the
                                        // custom layout sets the visible frame.
                                        cancelRequestReasonListDialog.setCancelable(false);
                                        if (cancelRequestReasonListDialog.getWindow() != null) {
                                            cancelRequestReasonListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        }
                                        cancelRequestReasonListDialog.show();
                                    }
                                });
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                            //Be careful before accessing Activity.
                            try {
                                if (getActivity() != null) {
                                    HomeN mainActivity = (HomeN) getActivity();
                                    mainActivity.performLogoutOperation();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    pd.dismiss();
                }
            })) {
                pd.dismiss();
            }
        }
    }


    /**
     * Shows a yes or no popup and keeps it in the field. Yes calls the cancel API and No only
     * closes the popup. The popup is skipped when the fragment has no activity.
     */
    private void showConfirmationToCancelRequest() {

        if (getActivity() != null) {

            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

            cancelRequestConfirmationPopup = new CustomPopUp(getContext(), getString(R.string.confirm_message), "", getString(R.string.yes), getString(R.string.no), new CustomPopUp.PopUpCallback() {
                @Override
                public void onDonePressed() {

                    hitCancelBookingRequestAPI();
                }

                @Override
                public void onCancelPressed() {
                }
            });

            // Not cancellable, so the popup closes only through its buttons or through
            // dismissCancelRequestConfirmationPopupIfOpen.
            cancelRequestConfirmationPopup.setCancelable(false);
            cancelRequestConfirmationPopup.show(fragmentTransaction, "cancelRequestConfirmationPopup");
        }
    }
}
