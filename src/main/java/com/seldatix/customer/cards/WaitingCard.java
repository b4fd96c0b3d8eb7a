/*
 * Shows a "finding driver" card for one booking request and tracks whether the request is
 * accepted, denied or expires. onCreate inflates the layout, wires the buttons, starts a countdown
 * that ends 120 seconds after the request's creation time, and attaches a Firebase listener on the
 * booking's node. A status change pushed by Firebase or the countdown reaching zero moves the card
 * to its accepted or denied state and reports the outcome through WaitingCardCallback. The timer
 * and the listener are shared fields that each ending path cancels or detaches. The context must
 * be an Activity, because UI updates are posted through runOnUiThread on it.
 */
package com.seldatix.customer.cards;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.seldatix.customer.R;
import com.seldatix.customer.fragments.HomeFragment;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.BookingService;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WaitingCard extends View {

    Context context;
    LayoutInflater mInflater;
    Button cancelBtn, retryBtn, cancelRequestBtn;
    LinearLayout actionButtonLayout, cancelRequestLayout;
    WaitingCardCallback waitingCardCallback;
    ProgressBar progressHorizontal;
    String bookingID;
    long createdAtTimeInSec;
    TextView msgTxt, timerTxt;

    /**
     * Leaves the context, inflater, booking data and callback unset; onCreate needs the
     * four-argument constructor.
     */
    public WaitingCard(Context context) {
        super(context);
    }

    /**
     * createdAtTimeInSec is the request's creation time in epoch seconds; a value of 0 means no
     * countdown is shown.
     */
    public WaitingCard(Context context, String bookingID, long createdAtTimeInSec, WaitingCardCallback waitingCardCallback) {
        super(context);
        this.context = context;
        this.waitingCardCallback = waitingCardCallback;
        this.bookingID = bookingID;
        this.createdAtTimeInSec = createdAtTimeInSec;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns a newly inflated layout for the caller to add, not this View itself. The views are
     * looked up before initializeListener and setRequestPending run because both use these fields.
     * The card starts with the action buttons and timer hidden and the searching message shown.
     */
    public View onCreate() {
        Log.e("MRKK onCreate IN [Waiting Card]");
        View view = mInflater.inflate(R.layout.waiting_card, null, false);
        cancelBtn = view.findViewById(R.id.cancel_btn);
        retryBtn = view.findViewById(R.id.retry_btn);
        cancelRequestBtn = view.findViewById(R.id.cancel_request_btn);
        progressHorizontal = view.findViewById(R.id.progress_horizontal);
        actionButtonLayout = view.findViewById(R.id.action_button_layout);
        cancelRequestLayout = view.findViewById(R.id.cancel_request_layout);
        msgTxt = view.findViewById(R.id.msg_txt);
        timerTxt = view.findViewById(R.id.timer_txt);

        actionButtonLayout.setVisibility(GONE);
        timerTxt.setVisibility(GONE);
        msgTxt.setText(getContext().getString(R.string.finding_driver));

        initializeListener();
        setRequestPending();

        connectWithFBBookingQueue(bookingID);
        return view;
    }


    /**
     * Each button only forwards to the callback, and presses are ignored when no callback was
     * given.
     */
    private void initializeListener() {

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (waitingCardCallback != null)
                    waitingCardCallback.onCancelPressed();
            }
        });

        retryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (waitingCardCallback != null)
                    waitingCardCallback.onRetryPressed();
            }
        });

        cancelRequestBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (waitingCardCallback != null)
                    waitingCardCallback.onCancelRequestPressed();
            }
        });
    }

    /**
     * Shows the progress bar and starts the countdown. If the request has already expired,
     * startAndShowTimer switches straight to the denied state.
     */
    public void setRequestPending() {
        progressHorizontal.setVisibility(VISIBLE);
        actionButtonLayout.setVisibility(GONE);
        startAndShowTimer(createdAtTimeInSec);
    }

    /**
     * Switches to the retry or cancel buttons with a not-found message and stops the countdown. It
     * can be reached from the Firebase listener, the server check or an expired start, so it may
     * run when no timer exists. In that case the cancel call throws and the exception is only
     * logged.
     */
    public void setRequestDenied() {
        Log.e("TTS setRequestDenied IN TIMER SHOULD BE CANCEL");
        progressHorizontal.setVisibility(GONE);
        actionButtonLayout.setVisibility(VISIBLE);
        timerTxt.setVisibility(GONE);
        cancelRequestLayout.setVisibility(GONE);
        showBookingIdWhenDebug();

        try {
            timerClock.cancel();
            timerClock = null;
        } catch (Exception e) {
            Log.e("TTS TIMER CANCELATION ERROR");
            e.printStackTrace();
        }

    }

    /**
     * Only sets the not-found message text.
     */
    void showBookingIdWhenDebug() {
        msgTxt.setText(getContext().getString(R.string.taxi_not_found));
    }

    /**
     * Stops the countdown so that expiry does not trigger the server check after an acceptance. It
     * leaves the views unchanged.
     */
    public void setRequestAccepted() {

        Log.e("TTS setRequestAccepted IN TIMER SHOULD BE CANCEL");

        try {
            timerClock.cancel();
            timerClock = null;
        } catch (Exception e) {
            Log.e("TTS TIMER CANCELATION ERROR");
            e.printStackTrace();
        }

    }

    /**
     * Besides stopping the countdown, it detaches the Firebase listener from the same booking
     * path, so later status changes no longer reach the callback.
     */
    public void setRequestCancelled() {
        Log.e("TTS setRequestAccepted IN TIMER SHOULD BE CANCEL");

        try {
            timerClock.cancel();
            timerClock = null;
        } catch (Exception e) {
            Log.e("TTS TIMER CANCELATION ERROR");
            e.printStackTrace();
        }
        if (bookingNodeVEL != null) {
            FirebaseDatabase.getInstance().getReference("booking_dev/" + bookingID)
                    .removeEventListener(bookingNodeVEL);
        }
    }

    /**
     * A non-null value means a countdown is running. Each ending path sets it back to null.
     */
    private Timer timerClock;
    /**
     * The number of seconds left. It is written when the countdown starts and decremented once per
     * tick on the UI thread.
     */
    private long timeCounter;

    /**
     * Remaining time is creation time plus 120 minus the device clock in seconds. For example,
     * created at 1000 and now 1050 gives 1120 - 1050 = 70 seconds. The first tick shows "1 : 10"
     * and the next shows "1 : 09".
     */
    void startAndShowTimer(long createdAtTimeInSec) {
        if (createdAtTimeInSec == 0) {
            return;
        }


        try {
            Log.e("TTS Seconde Received from server " + createdAtTimeInSec);
            timerTxt.setVisibility(VISIBLE);
            long totalTime = createdAtTimeInSec + 120; // request expires 120 seconds after creation
            Log.e("TTS AFTER ADDING 180 SECONDS : totalTime = " + totalTime);
            long currentTime = System.currentTimeMillis(); // TIME IN MILISECONDS
            Log.e(currentTime + "");
            Log.e((currentTime / 1000) + "");
            int currentTimeInSec = (int) (currentTime / 1000); //IN SECONDS
            Log.e("TTS CURRENT TIME OF THE DEVICE : currentTimeInSec = " + currentTimeInSec);
            long timeToShow = totalTime - currentTimeInSec;

            // The request already expired before the card was shown, so it goes straight to the
            // denied state and no timer is created.
            if (timeToShow <= 0) {
                Log.e("TTS timeToShow is <= 0, SETTING setRequestDenied, and RETURNING...");
                setRequestDenied();
                return;
            }
            Log.e("TTS " + totalTime + " - " + currentTimeInSec + " = " + timeToShow);

            Log.e("TTS TIME TO SHOW ON THE DISPLAY : timeToShow = " + timeToShow);

            // If a timer already runs, only the counter is reset, so calling this again does not
            // create a second ticking timer.
            timeCounter = timeToShow;
            if (timerClock == null) {
                timerClock = new Timer();
                // Ticks every 1000 ms with no initial delay. The work is posted to the Activity's
                // UI thread because it touches views and the timer field.
                timerClock.scheduleAtFixedRate(new TimerTask() {

                    @Override
                    public void run() {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Splits the counter into minutes and seconds for display. hrs
                                    // appears only in the log, and min drops whole hours.
                                    long seconds = timeCounter % 60;
                                    long minutes = timeCounter / 60;
                                    long min = minutes % 60;
                                    long hrs = minutes / 60;
                                    Log.e("TTS XXX " + hrs + ":" + min + ":" + seconds);
                                    // At zero the countdown stops and the server is asked for the
                                    // booking's real status instead of assuming a denial.
                                    if (timeCounter == 0) {
                                        timerClock.cancel();
                                        timerClock = null;
                                        Log.e("TTS Timer Completed.");
                                        hitGetSingleBookingIfInvalidStatusAPI(bookingID);
                                    } else {
                                        // Pads single-digit seconds with a leading zero, so 9
                                        // shows as "0 : 09" rather than "0 : 9".
                                        if (seconds < 10) {
                                            timerTxt.setText(String.format(Locale.ENGLISH, "%d : 0%d", min, seconds));
                                        } else
                                            timerTxt.setText(String.format(Locale.ENGLISH, "%d : %d", min, seconds));

                                        timeCounter--;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }, 0, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Asks the booking service for the booking after the countdown ends. Any failure path,
     * including a call that does not start, ends in the denied state.
     */
    private void hitGetSingleBookingIfInvalidStatusAPI(String bookingId) {
        Log.e("hitGetSingleBookingAPI IN");
        boolean callSuccess;
        BookingService requestService = new BookingService(context);
        JSONObject params = new JSONObject();
        try {
            params.put("", bookingId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned flag reports whether the request was started. The listener methods deliver
        // the outcome later.
        callSuccess = requestService.getSingleBookingApi(params, new BookingService.bookingListeners() {

            @Override
            public void onSuccess(ABooking data) {
                // A booking still denied, cancelled or pending after the wait is shown as not
                // found. Any other status is passed on so the caller can build the driver info
                // card. A null booking causes no change.
                if (data != null) {
                    if (data.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.denied.toString())
                            || data.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.cancelled.toString())
                            || data.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.pending.toString())) {

                        Activity activity = (Activity) context;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setRequestDenied();
                            }
                        });
                    } else {
                        if (waitingCardCallback != null)
                            waitingCardCallback.createDriverInfoCard(data);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.e(e.getMessage());
                Utils.showAlertOnMainThread(context, e.getMessage());

                Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRequestDenied();
                    }
                });


            }

            @Override
            public void onForceLogout(Exception e) {
                Utils.showCustomAlertOnMainThread(context, false, e.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        if (waitingCardCallback != null)
                            waitingCardCallback.performLogoutOperation();

                    }
                });
            }
        });
        // If the request could not be started, no listener method will fire, so the card is moved
        // to the denied state here.
        if (!callSuccess) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRequestDenied();
                }
            });
        }
    }

    /**
     * Kept as a field so that setRequestCancelled and the listener itself can detach this exact
     * instance.
     */
    private ValueEventListener bookingNodeVEL;

    /**
     * Listens on the booking's node and reacts to the "status" child. It fires once with the
     * current data and again on every change until it is detached.
     */
    void connectWithFBBookingQueue(String bookingId) {

        Log.e("MRKK connectWithFBBookingQueue IN");

        DatabaseReference bookingQueueDBRef = FirebaseDatabase.getInstance()
                .getReference("booking_dev/" + bookingId);

        bookingNodeVEL = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("MRKK onDataChange bookingNodeVEL dataSnapshot " + dataSnapshot);

                String statusStr = (String) dataSnapshot.child("status")
                        .getValue();

                Log.e("TTS onDataChange statusStr " + statusStr);

                if (statusStr != null) {
                    // On denial the listener detaches itself and notifies the callback. The view
                    // change is posted to the UI thread through the Activity.
                    if (statusStr.equalsIgnoreCase("denied")) {
                        Activity activity = (Activity) context;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setRequestDenied();
                            }
                        });

                        bookingQueueDBRef.removeEventListener(bookingNodeVEL);
                        Log.e("TTS onDataChange denied removeEventListener ");
                        if (waitingCardCallback != null) {
                            waitingCardCallback.onDenied();
                        }
                    } else if (statusStr.equalsIgnoreCase("accepted")) {
                        setRequestAccepted();
                        boolean hasDriver = dataSnapshot.hasChild("driver");

                        if (waitingCardCallback != null)
                            waitingCardCallback.onAccepted(hasDriver);
                        bookingQueueDBRef.removeEventListener(bookingNodeVEL);

                        Log.e("TTS onDataChange accepted removeEventListener ");
                    } else {
                        Log.e("TTS Exceptional CASE");

                    }

                } else {
                    // This also covers a booking node that does not exist, because the status
                    // child then has no value.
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
     * Implemented by the screen hosting the card. onAccepted receives whether the booking already
     * has a driver, and createDriverInfoCard receives the booking returned by the server check at
     * expiry.
     */
    public interface WaitingCardCallback {
        void onCancelPressed();

        void onRetryPressed();

        void onCancelRequestPressed();

        void createDriverInfoCard(ABooking data);

        void onDenied();

        void onAccepted(boolean b);

        void performLogoutOperation();
    }

}
