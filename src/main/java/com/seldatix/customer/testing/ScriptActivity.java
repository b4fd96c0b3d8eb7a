/*
 * Test screen with two buttons that each send a create-booking test request for a fixed user id
 * ("5" or "6") and show the raw JSON reply or the error text in an alert. It also holds a
 * book-then-cancel cycle. A successful booking is stored in aBookingS, counted, and cancelled two
 * seconds later, and each successful cancellation books again while count is at most totalHit.
 * count, aBookingS and totalHit are the state this cycle shares.
 */
package com.seldatix.customer.testing;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.BookingService;
import com.seldatix.sdk.webservice.api.GoogleLocationService;

import org.json.JSONObject;

public class ScriptActivity extends AppCompatActivity {
    /**
     * Number of successful bookings in the current cycle; both buttons reset it to 0.
     */
    int count = 0;
    ABooking aBookingS;
    /**
     * Upper bound for re-booking. After a cancel, another booking starts only while count <=
     * totalHit, so with 1 the cycle runs two bookings (count 1, then 2) before it stops.
     */
    int totalHit = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_script);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count = 0;
                hitCreateBookingTesting("5");
            }
        });

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count = 0;
                hitCreateBookingTesting("6");
            }
        });
    }

    /**
     * Sends one booking with fixed origin and destination coordinates and labels, all as strings.
     * On success the booking is kept for hitCancellationAPI, and a null booking ends the cycle
     * silently.
     */
    private void hitBookRideAPI() {
        BookingService bookingService = new BookingService(this);
        JSONObject param = new JSONObject();
        try {
            param.put("origin_latitude", "29.381821");
            param.put("origin_longitude", "47.988698");
            param.put("origin_address", "Home");
            param.put("destination_latitude", "29.391071");
            param.put("destination_longitude", "47.998646");
            param.put("destination_address", "Kuwait Tower");
        } catch (Exception e) {
            e.printStackTrace();
        }
        bookingService.bookRideApi(param, new BookingService.bookingListeners() {
            @Override
            public void onSuccess(ABooking aBooking) {
                if (aBooking != null) {
                    aBookingS = aBooking;
                    count++;

                    // The delay is posted from the UI thread, so the Handler created there uses
                    // the main looper, and the cancel runs two seconds after the booking.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        hitCancellationAPI();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 2000);
                        }
                    });

                }
            }

            @Override
            public void onFailure(Exception error) {
                Log.e(error.getMessage());
                Utils.showAlertOnMainThread(ScriptActivity.this, error.getMessage());
            }

            @Override
            public void onForceLogout(Exception e) {
                Utils.showCustomAlertOnMainThread(ScriptActivity.this, false, e.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {

                    }
                });
            }
        });
    }

    /**
     * Cancels the stored booking with a fixed reason. It reads aBookingS, so it must run only
     * after a booking success has set it.
     */
    private void hitCancellationAPI() {

        JSONObject param = new JSONObject();
        try {
            param.put("booking_id", aBookingS.get_id());
            param.put("reason", "Unable to contact driver");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("PARAM " + param);
        BookingService bookingService = new BookingService(this);
        bookingService.cancelBookingApi(param, new BookingService.cancelBookingListeners() {
            @Override
            public void onSuccess(ABasicMessageCode abmc) {
                // Status is compared as text, and only "200" continues the cycle. Trace with
                // totalHit 1: after the first booking count is 1, and 1 <= 1 books again. After
                // the second booking count is 2, so the cycle stops and only the log line runs.
                if (abmc.getStatus().equalsIgnoreCase("200")) {
                    if (count <= totalHit) {
                        hitBookRideAPI();
                    }
                    Log.e("XXX COUNT HIT === " + count);
                } else {
                    // Any other status ends the cycle and shows the server message.
                    Log.e(abmc.getMessage());
                    Utils.showAlertOnMainThread(ScriptActivity.this, abmc.getMessage());
                }
            }

            @Override
            public void onFailure(Exception error) {
                Log.e(error.getMessage());
                Utils.showAlertOnMainThread(ScriptActivity.this, error.getMessage());
            }

            @Override
            public void onForceLogout(Exception e) {
                Utils.showCustomAlertOnMainThread(ScriptActivity.this, false, e.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {

                    }
                });
            }
        });
    }


    /**
     * Builds the test body from fixed origin coordinates plus the given userId, so both buttons
     * send the same coordinates.
     */
    void hitCreateBookingTesting(String userId) {

        JSONObject param = new JSONObject();
        try {
            param.put("origin_latitude", "11.111133333333331");
            param.put("origin_longitude", "22.222238333333333");
            param.put("userId", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("PARAM " + param);
        GoogleLocationService ws = new GoogleLocationService(this);
        // Posts origin coordinates and userId to the booking-create test endpoint (setting
        // api_testing_booking_create). The response JSON is shown as an alert.
        ws.gdelete_testing_create_booking(getString(R.string.api_testing_booking_create), param, new GoogleLocationService.DeleteTestListener() {

            @Override
            public void onSuccess(JSONObject data) {

                // The alert is posted through runOnUiThread, which runs it at once when the
                // callback is already on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Utils.alertSingleAction(ScriptActivity.this, data.toString(), "", false);

                    }
                });

            }

            @Override
            public void onFailure(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.alertSingleAction(ScriptActivity.this, e.getMessage(), "", false);
                    }
                });

            }

            // Forced logout is ignored here, unlike in the book and cancel calls, which show an
            // alert.
            @Override
            public void onForceLogout(Exception e) {

            }
        });
    }
}
