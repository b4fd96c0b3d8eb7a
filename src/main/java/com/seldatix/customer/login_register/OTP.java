/*
 * An activity that asks for a one-time code for a mobile number the caller supplies, then hands
 * the verified user back to that caller. onCreate reads the "user_auth" and "cMobile" JSON extras,
 * wires the view listeners, starts the SMS Retriever client and starts a two-minute resend
 * countdown. The country code and phone number in aMobile go into every request. Verification
 * starts from the submit button, from OtpView completion, or from an "sms_update" broadcast
 * registered in onResume. Success finishes with Constants.OTP_VARIFIED and a "user_template"
 * extra, and back finishes with Constants.ON_BACK_PRESSED.
 */
package com.seldatix.customer.login_register;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.seldatix.customer.R;
import com.seldatix.customer.localutils.LocalUtils;
import com.seldatix.sdk.common.constant.Constants;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.manager.ApplicationManager;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.common.model.userauthentication.AUserAuthentication;
import com.seldatix.sdk.common.pinview.OnOtpCompletionListener;
import com.seldatix.sdk.common.pinview.OtpView;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.UserService;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnOtpCompletionListener so the OtpView reports a filled-in code directly to
 * onOtpCompleted, which starts verification without a button press.
 */
public class OTP extends AppCompatActivity implements OnOtpCompletionListener {

    /**
     * Comes from ApplicationManager.getInstacne and may be null, so every lifecycle forward below
     * is guarded.
     */
    private ApplicationManager appManager;
    Button submitOtpBtn;
    TextView otpMsgLbl;
    TextView resendDisplayTxt;
    ImageView leftIcon;
    TextView titleTxt;
    LinearLayout callLayout;
    TextView directCall;
    TextView whatsAppCall;
    /**
     * Parsed from the "user_auth" extra and replaced by the result of each successful resend.
     */
    AUserAuthentication aUserAuthentication;
    /**
     * Holds the "country_code" and "phone_number" keys, and each resend and verify request copies
     * both of them.
     */
    JSONObject aMobile;
    private OtpView otpView;
    /**
     * Recreated on each onResume; the previous instance is unregistered first, so at most one is
     * registered at a time.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * The single resend countdown. startTimer cancels any existing one before replacing it, so two
     * timers never write to the resend label.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls stay ahead of
        // the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs before setContentView, so the layout is inflated only after this call has
        // completed.
        Utils.selectApplicationLanguage(this);
        setContentView(R.layout.otp_layout);
        submitOtpBtn = findViewById(R.id.submit_otp_btn);
        otpMsgLbl = findViewById(R.id.otp_msg_lbl);
        titleTxt = findViewById(R.id.title_txt);
        directCall = findViewById(R.id.direct_call_txt);
        whatsAppCall = findViewById(R.id.whatsapp_call_txt);
        otpView = findViewById(R.id.otp_view);
        resendDisplayTxt = findViewById(R.id.resend_display_txt);
        leftIcon = findViewById(R.id.left_icon);
        callLayout = findViewById(R.id.call_layout);
        // The support call options stay hidden until the countdown's onFinish makes them visible.
        callLayout.setVisibility(View.GONE);
        otpView.setOtpCompletionListener(this);
        leftIcon.setImageResource(R.drawable.icn_back_a);
        titleTxt.setText(getString(R.string.otp));
        // Listening for the code SMS begins here, before the keyboard is raised and the listeners
        // are attached.
        igniteSmsRetrieverClient();
        openSoftKeyboard();
        initializeListener();

        try {
            // Both extras are JSON strings. A JSONException is printed and onCreate goes on to
            // register with the manager and start the timer.
            String user_auth = getIntent().getExtras().getString("user_auth");
            String cMobile = getIntent().getExtras().getString("cMobile");
            Log.e("cMobile " + cMobile);
            aUserAuthentication = new AUserAuthentication(new JSONObject(user_auth));
            aMobile = new JSONObject(cMobile);
            setOTPOnDisplay();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Forwards activity creation to the shared manager when one exists.
        appManager = ApplicationManager.getInstacne();
        if (appManager != null) {
            appManager.onActivityCreated(this, savedInstanceState);
        }
        // The first countdown starts here, so the resend label starts out disabled.
        startTimer();
    }

    /**
     * Asks the SMS Retriever API to begin listening for a code SMS. The returned Task carries no
     * value, and both its success and failure outcomes are only logged.
     */
    void igniteSmsRetrieverClient() {
        Task<Void> task= SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("ZHE_SMS onSuccess "+aVoid);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("ZHE_SMS onFailure "+ e.getMessage());
            }
        });
    }

    private void setOTPOnDisplay() {
    }

    private void initializeListener() {
        // The entered code is cleared before a new one is requested, so a stale code cannot be
        // submitted after a resend.
        resendDisplayTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otpView.setText("");
                hitResendOTPAPI();
            }
        });
        submitOtpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before verification starts, so the progress dialog is not
                // covered.
                Utils.hideKeyboard(OTP.this);
                hitVerifyOTPAPI();
            }
        });
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow returns the same ON_BACK_PRESSED result as the hardware back key,
                // with an empty intent.
                Intent returnIntent = new Intent();
                setResult(Constants.ON_BACK_PRESSED, returnIntent);
                finish();
            }
        });
        directCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSupport(getString(R.string.phone_number_in_about));
            }
        });
        // A failure to open the messaging-app contact is caught and only prints a stack trace, so
        // the screen stays open.
        whatsAppCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LocalUtils.startWhatsApp(OTP.this, getString(R.string.phone_number_extra_in_about0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is required.
     */
    private void callSupport(String supportNumber) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + supportNumber));
        startActivity(callIntent);
    }

    /**
     * Shows a progress dialog, then asks UserService.resendOTP to send a new code to the stored
     * country code and phone number. The dialog is dismissed on every outcome: success, failure,
     * forced logout, a false return, or a JSON error while building the request.
     */
    private void hitResendOTPAPI() {
        final ProgressDialog progress = Utils.getProgress(this, getString(R.string.send_otp), getString(R.string.wait));
        UserService service = new UserService(this);
        try {
            JSONObject reqObj = new JSONObject();
            reqObj.put("country_code", aMobile.getString("country_code"));
            reqObj.put("phone_number", aMobile.getString("phone_number"));
            boolean success = service.resendOTP(reqObj, new UserService.UserAuthListeners() {
                @Override
                public void onSuccess(AUserAuthentication aUserAuthentication) {
                    // The new authentication replaces the old one before the UI work. Restarting
                    // the timer inside runOnUiThread keeps the new CountDownTimer and its label
                    // updates on the main thread, whichever thread delivers the callback.
                    OTP.this.aUserAuthentication = aUserAuthentication;
                    progress.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startTimer();
                            setOTPOnDisplay();
                        }
                    });
                }

                @Override
                public void onFailure(Exception e) {
                    Utils.showAlertOnMainThread(OTP.this, e.getMessage());
                    progress.dismiss();
                }

                @Override
                public void onForceLogout(Exception e) {
                    Utils.showAlertOnMainThread(OTP.this, e.getMessage());
                    progress.dismiss();
                }
            });
            // A false return from resendOTP closes the dialog at once instead of waiting for a
            // callback.
            if (!success) {
                progress.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progress.dismiss();
            Log.d(e.getMessage() + " at hitVerifyOTP Module!!");
        }
    }

    /**
     * Verifies the code typed into the OtpView, but only after isValidated accepts its length. The
     * request adds the code, the device_type string resource and the device token to the stored
     * number.
     */
    private void hitVerifyOTPAPI() {
        boolean isOTPValidated = isValidated();
        if (!isOTPValidated)
            return;
        final ProgressDialog progress = Utils.getProgress(this, getString(R.string.verifying_otp), getString(R.string.wait));
        UserService service = new UserService(this);
        try {
            JSONObject reqObj = new JSONObject();
            reqObj.put("country_code", aMobile.getString("country_code"));
            reqObj.put("phone_number", aMobile.getString("phone_number"));
            reqObj.put("otp", otpView.getText().toString());
            reqObj.put("device_type", getString(R.string.device_type));
            // A failure to read the device token is only logged, so the request is still sent,
            // just without a device_token field.
            try {
                reqObj.put("device_token", KeychainManager.getDeviceToken(this));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(e.getMessage() + " ERROR!! GETTING DEVICE TOKEN...!!");
            }
            boolean success = service.verifyOTP(reqObj, new UserService.UserTempLateListeners() {
                @Override
                public void onSuccess(AUserTemplate aUserTemplate) {
                    Log.e(aUserTemplate.user.accountStatus);
                    progress.dismiss();
                    // The returned user template is serialized to a JSON string and passed back as
                    // "user_template" together with OTP_VARIFIED, and then the activity finishes.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("user_template", aUserTemplate.toJson().toString());
                    setResult(Constants.OTP_VARIFIED, returnIntent);
                    finish();
                }

                @Override
                public void onFailure(Exception e) {
                    Utils.showAlertOnMainThread(OTP.this, e.getMessage());
                    // On failure the field is cleared and the keyboard reopened on the UI thread,
                    // so the user can type the code again straight away.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            otpView.setText("");
                            openSoftKeyboard();
                        }
                    });
                    progress.dismiss();
                }

                @Override
                public void onForceLogout(Exception e) {
                    Utils.showAlertOnMainThread(OTP.this, e.getMessage());
                    progress.dismiss();
                }
            });
            if (!success) {
                progress.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progress.dismiss();
            Log.d(e.getMessage() + " at hitVerifyOTP Module!!");
        }

    }

    /**
     * Variant that takes the code as an argument, as the "sms_update" receiver does, so it skips
     * the isValidated length check. Otherwise it sends the same request and has the same outcomes,
     * except that the dialog is dismissed after setResult.
     */
    private void hitVerifyOTPAPI(String otp) {
        final ProgressDialog progress = Utils.getProgress(this, getString(R.string.verifying_otp), getString(R.string.wait));
        UserService service = new UserService(this);
        try {
            JSONObject reqObj = new JSONObject();
            reqObj.put("country_code", aMobile.getString("country_code"));
            reqObj.put("phone_number", aMobile.getString("phone_number"));
            reqObj.put("otp", otp);
            reqObj.put("device_type", getString(R.string.device_type));
            try {
                reqObj.put("device_token", KeychainManager.getDeviceToken(this));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(e.getMessage() + " ERROR!! GETTING DEVICE TOKEN...!!");
            }
            boolean success = service.verifyOTP(reqObj, new UserService.UserTempLateListeners() {
                @Override
                public void onSuccess(AUserTemplate aUserTemplate) {
                    Log.e(aUserTemplate.user.accountStatus);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("user_template", aUserTemplate.toJson().toString());
                    setResult(Constants.OTP_VARIFIED, returnIntent);
                    progress.dismiss();
                    finish();
                }

                @Override
                public void onFailure(Exception e) {
                    Utils.showAlertOnMainThread(OTP.this, e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            otpView.setText("");
                            openSoftKeyboard();
                        }
                    });
                    progress.dismiss();
                }

                @Override
                public void onForceLogout(Exception e) {
                    Utils.showAlertOnMainThread(OTP.this, e.getMessage());
                    progress.dismiss();
                }
            });
            if (!success) {
                progress.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progress.dismiss();
            Log.d(e.getMessage() + " at hitVerifyOTP Module!!");
        }

    }

    /**
     * Sends the same verifyOTP request as the argument-taking overload, with the same callbacks.
     * Here the dialog is dismissed before the result is set and the activity finished.
     */
    private void hitSkipVerifyOTPAPI(String otp) {
        final ProgressDialog progress = Utils.getProgress(this, getString(R.string.verifying_otp), getString(R.string.wait));
        UserService service = new UserService(this);
        try {
            JSONObject reqObj = new JSONObject();
            reqObj.put("country_code", aMobile.getString("country_code"));
            reqObj.put("phone_number", aMobile.getString("phone_number"));
            reqObj.put("otp", otp);
            reqObj.put("device_type", getString(R.string.device_type));
            try {
                reqObj.put("device_token", KeychainManager.getDeviceToken(this));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(e.getMessage() + " ERROR!! GETTING DEVICE TOKEN...!!");
            }
            boolean success = service.verifyOTP(reqObj, new UserService.UserTempLateListeners() {
                @Override
                public void onSuccess(AUserTemplate aUserTemplate) {
                    Log.e(aUserTemplate.user.accountStatus);
                    progress.dismiss();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("user_template", aUserTemplate.toJson().toString());
                    setResult(Constants.OTP_VARIFIED, returnIntent);
                    finish();
                }

                @Override
                public void onFailure(Exception e) {
                    Utils.showAlertOnMainThread(OTP.this, e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            otpView.setText("");
                            openSoftKeyboard();
                        }
                    });
                    progress.dismiss();
                }

                @Override
                public void onForceLogout(Exception e) {
                    Utils.showAlertOnMainThread(OTP.this, e.getMessage());
                    progress.dismiss();
                }
            });
            if (!success) {
                progress.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progress.dismiss();
            Log.d(e.getMessage() + " at hitVerifyOTP Module!!");
        }

    }

    /**
     * Disables resend, replaces any running countdown, and then counts down two minutes, updating
     * the label every second until resend is enabled again.
     */
    void startTimer() {
        Log.e("startTimer IN ");
        // Disabling is posted to the view's queue, so the change runs on the UI thread even when
        // startTimer is called from elsewhere.
        resendDisplayTxt.post(new Runnable() {
            @Override
            public void run() {
                resendDisplayTxt.setEnabled(false);
            }
        });
        if (timer != null) {
            timer.cancel();
        }
        // 2 * 60 * 1000 gives a 120000 ms countdown, with a tick every 1000 ms.
        timer = new CountDownTimer(2 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Minutes and leftover seconds are formatted as mm:ss. For example, 95000 ms gives
                // toMinutes = 1 and toSeconds = 95 − 60 = 35, which displays as "01:35".
                String timerText = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                resendDisplayTxt.post(new Runnable() {
                    @Override
                    public void run() {
                        resendDisplayTxt.setTextColor(Color.GRAY);
                        resendDisplayTxt.setText(timerText);
                    }
                });
            }

            @Override
            public void onFinish() {
                // When the countdown ends, resend is re-enabled in the primary color and the
                // support call options are shown.
                resendDisplayTxt.setText(R.string.resend_otp);
                resendDisplayTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
                resendDisplayTxt.setEnabled(true);
                callLayout.setVisibility(View.VISIBLE);
            }
        };
        timer.start();
    }

    /**
     * Returns false and shows an alert when the typed code has fewer than 4 characters. For
     * example, "123" is rejected and "1234" passes. No upper bound or digit check is made here.
     */
    boolean isValidated() {
        final String otp = otpView.getText().toString();
        if (otp.length() < 4) {
            Utils.alertSingleAction(this, getString(R.string.enter_otp_msg), "", false);
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appManager != null) {
            appManager.onActivityResumed(this);
        }
        // Unregistering first prevents a second registration when the activity resumes again,
        // because onPause leaves the receiver registered.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        // Verifies the OTP delivered through the "sms_update" broadcast
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Reads the code from the "OTP" extra and verifies it without the length
                    // check. Any exception, including missing extras, is caught and printed.
                    String otpReceived = intent.getExtras().getString("OTP");
                    hitVerifyOTPAPI(otpReceived);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("sms_update"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key returns the same result as the toolbar arrow.
        Intent returnIntent = new Intent();
        setResult(Constants.ON_BACK_PRESSED, returnIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a later onFinish from touching views after destruction, and the last
        // registered receiver is removed here.
        if (timer != null) {
            timer.cancel();
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onOtpCompleted(String otp) {
        // The otp argument is not used. hitVerifyOTPAPI() reads the field itself, so the length
        // check still applies.
        Utils.hideKeyboard(this);
        hitVerifyOTPAPI();
    }

    /**
     * Focuses the OtpView, then 200 ms later dispatches an ACTION_DOWN and ACTION_UP pair at
     * coordinates 0,0 through a Handler on the calling thread's looper. Any exception thrown while
     * focusing or scheduling is printed and ignored.
     */
    void openSoftKeyboard() {
        try {
            otpView.requestFocus();
            // Simulated tap on the OTP view to bring up the keyboard
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    otpView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    otpView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
