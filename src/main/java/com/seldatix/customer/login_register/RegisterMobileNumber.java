/*
 * Starts phone-number login: the user picks a country code and enters a number, which is sent for
 * customer auth, and the returned token is saved before the OTP screen opens for a result.
 * onActivityResult then routes on the request code. A verified OTP either opens RegisterInfo, when
 * the user has no name yet, or saves the template and moves to HomeN. A NAME_ADDED result from
 * RegisterInfo saves the new template and moves to HomeN. Each move to HomeN finishes this screen,
 * so it is not left under the home screen.
 */
package com.seldatix.customer.login_register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hbb20.CountryCodePicker;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.PersonalDataPolicyActivity;
import com.seldatix.customer.PrivacyPolicyActivity;
import com.seldatix.customer.R;
import com.seldatix.customer.manager.TLocationManager;
import com.seldatix.sdk.common.auth.AccessToken;
import com.seldatix.sdk.common.constant.Constants;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.language.LanguageManager;
import com.seldatix.sdk.common.manager.ApplicationManager;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.common.model.userauthentication.AUserAuthentication;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.UserService;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMobileNumber extends AppCompatActivity {
    private ApplicationManager appManager;
    Button getOtpBtn;

    CountryCodePicker ccp;
    EditText edtPhoneNumber;
    /**
     * Request codes that onActivityResult uses to tell the OTP screen's result apart from the name
     * screen's.
     */
    int OTP_INTENT = 777;
    int REGISTER_NAME_INTENT = 555;
    /**
     * Set by the first back press and cleared by a handler 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;
    TextView tvPrivacyPolicy,tvDataPolicy ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*Full Screen*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /*Full Screen*/

        Utils.selectApplicationLanguage(this);
        setContentView(R.layout.login_or_register_layout);
        getOtpBtn = findViewById(R.id.get_otp_btn);
        ccp = findViewById(R.id.ccp);
        edtPhoneNumber = findViewById(R.id.phone_number_edt);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        tvDataPolicy = findViewById(R.id.tvDataPolicy);

        // After focus is requested, a synthetic down then up touch at point 0,0 is sent to the
        // phone field 200 ms later, acting as a tap on it; any exception here is only logged.
        try {
            edtPhoneNumber.requestFocus();
            Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    edtPhoneNumber.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    edtPhoneNumber.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initializeListener();

        TLocationManager.requestAllPermissions(this);

        appManager = ApplicationManager.getInstacne();
        if (appManager != null) {
            appManager.onActivityCreated(this, savedInstanceState);
        }
    }

    private void initializeListener() {
        getOtpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitCustomerAuthAPI();
            }
        });
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterMobileNumber.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
        tvDataPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterMobileNumber.this, PersonalDataPolicyActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appManager != null) {
            appManager.onActivityResumed(this);
        }
        Log.e("onResume RegisterMobileNumber");
    }

    /**
     * Sends the phone number for customer auth only when isValidated passes; on success the
     * returned token is stored as the access token before OTP is started for a result.
     */
    public void hitCustomerAuthAPI() {
        if (isValidated()) {
            final UserService userService = new UserService(RegisterMobileNumber.this);
            final ProgressDialog progressDialog = Utils.getProgress(this, this
                    .getString(R.string.verifying_mobile_number), this.getString(R.string.wait));
            try {
                final JSONObject params = new JSONObject();
                // The code includes the plus sign, and the number has its outer spaces trimmed and
                // its inner spaces removed, so ' 55 123 45 ' is sent as 5512345.
                params.put("country_code", ccp.getSelectedCountryCodeWithPlus());
                params.put("phone_number", edtPhoneNumber.getText().toString().trim().replace(" ", ""));
                params.put("country_iso_code", ccp.getSelectedCountryNameCode());
                params.put("country_name", ccp.getSelectedCountryName());
                if (!userService.customerAuthApi(params, new UserService.UserAuthListeners() {
                    @Override
                    public void onSuccess(AUserAuthentication userAuthentication) {
                        progressDialog.dismiss();
                        // The token is saved before OTP opens, and OTP receives both the auth
                        // response and these same request params as JSON strings.
                        KeychainManager.setAccessToken(RegisterMobileNumber.this, new AccessToken(userAuthentication.token));
                        Intent intentOTP = new Intent(RegisterMobileNumber.this, OTP.class);
                        intentOTP.putExtra("user_auth", userAuthentication.toJson().toString());
                        intentOTP.putExtra("cMobile", params.toString());
                        startActivityForResult(intentOTP, OTP_INTENT);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Utils.showAlertOnMainThread(RegisterMobileNumber.this, e.getMessage());
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onForceLogout(Exception e) {
                        Utils.showAlertOnMainThread(RegisterMobileNumber.this, e.getMessage());
                        progressDialog.dismiss();
                    }
                })) {
                    // A false return means the request was not started, so the dialog is closed
                    // here instead of in a callback.
                    progressDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(e.getMessage() + " at customerAuth Module!!");
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Accepts 6 to 14 characters after trimming and removing spaces: '55 123 4' becomes 551234,
     * with 6 characters, and passes, while 12345, with 5, fails with an alert.
     */
    boolean isValidated() {
        if (edtPhoneNumber.getText().toString().trim().replace(" ", "").length() > 5
                && edtPhoneNumber.getText().toString().trim().replace(" ", "").length() <= 14) {
            return true;
        } else {
            Utils.alertSingleAction(RegisterMobileNumber.this, getString(R.string.enter_valid_number), "", false);
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For both request codes, an ON_BACK_PRESSED result is only logged and this screen stays
        // open.
        if (requestCode == OTP_INTENT) {
            if (resultCode == Constants.OTP_VARIFIED) {
                AUserTemplate aUserTemplate = null;
                try {
                    String userTemplateString = data.getStringExtra("user_template");
                    Log.e("userTemplateString " + userTemplateString);
                    aUserTemplate = new AUserTemplate(new JSONObject(userTemplateString));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // isUserNameExist being false means a name is still needed, so the template goes
                // to RegisterInfo under 'user_template', the key RegisterInfo reads in onCreate;
                // otherwise the template is saved and HomeN replaces this screen.
                if (aUserTemplate != null && !aUserTemplate.user.userAction.isUserNameExist) {
                    Intent intentRegisterName = new Intent(RegisterMobileNumber.this, RegisterInfo.class);
                    intentRegisterName.putExtra("user_template", aUserTemplate.toJson().toString());
                    startActivityForResult(intentRegisterName, REGISTER_NAME_INTENT);
                } else {
                    try {
                        KeychainManager.setUserTemplate(RegisterMobileNumber.this, aUserTemplate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(new Intent(RegisterMobileNumber.this, HomeN.class));
                    finish();
                }
            }
            if (resultCode == Constants.ON_BACK_PRESSED) {
                Log.e("onActivityResult IN RegisterMobileNumber : OTP_INTENT ± ON_BACK_PRESSED");
            }
        }

        if (requestCode == REGISTER_NAME_INTENT) {
            // NAME_ADDED is RegisterInfo's success result, and it carries the updated template
            // that is saved over the stored one.
            if (resultCode == Constants.NAME_ADDED) {
                AUserTemplate aUserTemplate = null;
                try {
                    String userTemplateString = data.getStringExtra("user_template");
                    Log.e("userTemplateString " + userTemplateString);
                    aUserTemplate = new AUserTemplate(new JSONObject(userTemplateString));
                    try {
                        KeychainManager.setUserTemplate(RegisterMobileNumber.this, aUserTemplate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // HomeN opens after NAME_ADDED even if the returned template could not be parsed or
                // saved.
                startActivity(new Intent(RegisterMobileNumber.this, HomeN.class));
                finish();
            }

            if (resultCode == Constants.ON_BACK_PRESSED) {
                Log.e("onActivityResult IN RegisterMobileNumber : REGISTER_NAME_INTENT ± ON_BACK_PRESSED");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms finishes this screen with ON_BACK_PRESSED.
        if (doubleBackToExitPressedOnce) {
            Intent intent = new Intent();
            setResult(Constants.ON_BACK_PRESSED, intent);
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.back_to_exit_msg), Toast.LENGTH_SHORT).show();
        // The reset is scheduled only from the first press, so the window runs 2000 ms from that
        // press, not from the latest one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Falls back to 'en' if the selected language cannot be read, then sets that locale as the
     * default and writes it into this activity's resource configuration, so later resource lookups
     * use it.
     */
    void selectApplicationLanguage() {
        String languageShort;
        try {
            LanguageManager languageManager = new LanguageManager(RegisterMobileNumber.this);
            languageShort = languageManager.getSelectedLanguage().getLanguageShort();
        } catch (Exception e) {
            languageShort = "en";
            e.printStackTrace();
        }

        Locale locale = new Locale(languageShort);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

}
