/*
 * Launch screen that initializes Firebase, requests the messaging token in the background, checks
 * connectivity, and reads the API base URL from the Realtime Database key "ip_address" before
 * choosing the next screen. Control runs from onCreate to checkNetworkAndGetBaseURL, then
 * getBaseURL, then, after a one-second delay, isLanguageSelectedAtFirstLaunch. That method leads
 * either to takeDecisionWhereToGo or to gotoLanguageSelectionFirst, and each of those starts the
 * next activity and finishes this one. The base URL and device token are written through
 * KeychainManager. takeDecisionWhereToGo reads the stored access token and user back into the
 * accessToken and aUser fields to pick the destination.
 */
package com.seldatix.customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.seldatix.customer.language.SelectLanguageAtLaunch;
import com.seldatix.customer.login_register.RegisterMobileNumber;
import com.seldatix.sdk.common.auth.AccessToken;
import com.seldatix.sdk.common.customdialogs.SingleActionCustomDialog;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.user.AUser;
import com.seldatix.sdk.common.popup.CustomPopUp;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;

public class Splash extends AppCompatActivity {
    AccessToken accessToken;
    AUser aUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The framework requires the no-title feature to be requested before setContentView, so
        // this call and the fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );

        Utils.selectApplicationLanguage(this);

        setContentView(R.layout.splash_layout);

        // Firebase is initialized before getDeviceToken and getBaseURL, because both use Firebase
        // instances.
        FirebaseApp.initializeApp(this);

        // The token fetch is asynchronous and runs alongside the base URL lookup. Nothing later
        // waits for it to finish.
        getDeviceToken();

        checkNetworkAndGetBaseURL();

        // Deep link data of the launching intent
        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();

        try {
            WebView webView = new WebView(this);
            webView.destroy();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a popup that cannot be dismissed. OK runs the connectivity check and base URL load
     * again, and Cancel closes the activity.
     */
    private void showDisclosure() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        CustomPopUp popUpDialog = new CustomPopUp(this, getString(R.string.background_location_access),
                getString(R.string.location_access_msg), getString(R.string.ok), getString(R.string.cancel), new CustomPopUp.PopUpCallback() {
            @Override
            public void onDonePressed() {
                checkNetworkAndGetBaseURL();
            }

            @Override
            public void onCancelPressed() {
                finish();
            }
        });
        popUpDialog.setCancelable(false);
        popUpDialog.show(fragmentTransaction, "Custom Popup");
    }

    /**
     * Retries by recursion: each OK press on the offline dialog calls this method again, which
     * shows another dialog if there is still no connection. Once connected, it goes on to
     * getBaseURL. A failure while showing the dialog is only printed.
     */
    private void checkNetworkAndGetBaseURL() {
        if (Utils.isNetworkConnected(Splash.this, false)) {
            getBaseURL();
        } else {
            try {
                new SingleActionCustomDialog(this, false, "", getString(R.string.no_internet), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        checkNetworkAndGetBaseURL();
                    }
                }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a progress dialog and reads "ip_address" once. onDataChange stores the URL, schedules
     * navigation one second later, and dismisses the progress dialog straight away. onCancelled
     * only dismisses the progress dialog.
     */
    private void getBaseURL() {
        final ProgressDialog progress = Utils.getProgress(this, getString(R.string.loading), getString(R.string.wait));
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("ip_address");
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // If the node holds a non-string value, this cast throws. The catch below
                    // prints the error, no URL is stored, and navigation is still scheduled.
                    String baseURL = (String) dataSnapshot.getValue();
                    Log.e("baseURL "+baseURL);

                    // A missing node gives null and an empty string gives "". Either case stores
                    // the fixed default base URL. Any other value is stored as it is.
                    if (baseURL == null || baseURL.equalsIgnoreCase("")) {
                        KeychainManager.setBaseURL(Splash.this, "https://api.ridehail.example");
                    } else {
                        KeychainManager.setBaseURL(Splash.this, baseURL);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

                // The delay runs whether or not storing the URL succeeded.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isLanguageSelectedAtFirstLaunch();
                    }
                }, 1000);
                progress.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progress.dismiss();
            }
        });
    }

    /**
     * Asks Firebase Messaging for the registration token. On failure it only logs the exception
     * and returns. On success it saves the token through KeychainManager for later use.
     */
    void getDeviceToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.e( "Fetching FCM registration token failed " +  task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        Log.d( "DEVICE TOKEN " +  token);

                        KeychainManager.setDeviceToken(Splash.this, token);
                    }
                });
    }

    /**
     * Compares the stored first-launch flag case-insensitively. "YES" goes to the login or home
     * decision, and "NO" goes to language selection. If reading or comparing the flag throws, for
     * example on a null flag, control also falls to language selection.
     */
    void isLanguageSelectedAtFirstLaunch() {
        try {
            String langSelectedAtFirst = KeychainManager.isLanguageSelectedAtFirst(this);
            if (langSelectedAtFirst.equalsIgnoreCase("YES")) {
                takeDecisionWhereToGo();
            } else if (langSelectedAtFirst.equalsIgnoreCase("NO")) {
                gotoLanguageSelectionFirst();
            }
        }catch (Exception e) {
            e.printStackTrace();
            gotoLanguageSelectionFirst();
        }
    }

    void takeDecisionWhereToGo() {
        try {
            // If either read throws, the field keeps its earlier value, which is null on a fresh
            // launch, so the check below routes to registration.
            accessToken = KeychainManager.getAccessToken(this);
            aUser = KeychainManager.getUserTemplate(this).user;
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Routes to mobile number registration when the token is missing, the token is empty, or
        // the user is missing. Otherwise it opens the home screen. finish() removes the splash
        // from the back stack.
        if (accessToken == null || accessToken.getToken().equalsIgnoreCase("") || aUser == null) {
            Intent i = new Intent(Splash.this, RegisterMobileNumber.class);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(Splash.this, HomeN.class);
            startActivity(i);
            finish();
        }
    }

    void gotoLanguageSelectionFirst() {
        Intent i = new Intent(Splash.this, SelectLanguageAtLaunch.class);
        startActivity(i);
        finish();
    }
}
