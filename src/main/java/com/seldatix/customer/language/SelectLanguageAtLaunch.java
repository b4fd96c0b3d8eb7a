/*
 * Lets the user pick one of five app languages at launch, then routes onward. Each button builds
 * an ALanguage from a short key and the entry of LangConstants.languageList at index 0 to 4, then
 * passes it to setLanguage. setLanguage applies the language, stores a flag saying one was chosen
 * and calls takeDecisionWhereToGo. That method sends the user to mobile-number registration when
 * the stored token or user is missing, or the token is empty, and to the home screen otherwise,
 * finishing this activity either way.
 */
package com.seldatix.customer.language;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.login_register.RegisterMobileNumber;
import com.seldatix.sdk.common.auth.AccessToken;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.language.LangConstants;
import com.seldatix.sdk.common.language.LanguageManager;
import com.seldatix.sdk.common.model.langmodel.ALanguage;
import com.seldatix.sdk.common.model.user.AUser;

public class SelectLanguageAtLaunch extends AppCompatActivity {

    /**
     * Filled only by takeDecisionWhereToGo, and both stay null if the keychain reads throw before
     * assignment.
     */
    private AccessToken accessToken;
    private AUser aUser;

    Button lanEnBtn, lanArBtn, lanBnBtn, lanUrBtn, lanPhBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language_at_launch);
        lanEnBtn = (Button) findViewById(R.id.lan_en_btn);
        lanArBtn = (Button) findViewById(R.id.lan_ar_btn);
        lanBnBtn = (Button) findViewById(R.id.lan_bn_btn);
        lanUrBtn = (Button) findViewById(R.id.lan_ur_btn);
        lanPhBtn = (Button) findViewById(R.id.lan_ph_btn);

        initializeListener();
    }

    private void initializeListener() {
        lanEnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The short key and the list index come from separate sources, so each button
                    // must pair them the same way: en with 0, ar with 1, bn with 2, ur with 3, ph
                    // with 4.
                    ALanguage aLanguage = new ALanguage(LangConstants.LangShortKeys.en.toString(), LangConstants.languageList[0], true);
                    setLanguage(aLanguage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lanArBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ALanguage aLanguage = new ALanguage(LangConstants.LangShortKeys.ar.toString(), LangConstants.languageList[1], true);
                    setLanguage(aLanguage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lanBnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ALanguage aLanguage = new ALanguage(LangConstants.LangShortKeys.bn.toString(), LangConstants.languageList[2], true);
                    setLanguage(aLanguage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lanUrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ALanguage aLanguage = new ALanguage(LangConstants.LangShortKeys.ur.toString(), LangConstants.languageList[3], true);
                    setLanguage(aLanguage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lanPhBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ALanguage aLanguage = new ALanguage(LangConstants.LangShortKeys.ph.toString(), LangConstants.languageList[4], true);
                    setLanguage(aLanguage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void setLanguage(ALanguage aLanguage) {
        // Any exception is printed. If setAppLanguage throws, the flag is not stored and no
        // navigation happens, so the user stays on this screen.
        try {
            // apply the chosen language and remember that it was picked
            new LanguageManager(this).setAppLanguage(aLanguage);
            // The flag is written before navigating, so it is already stored by the time the next
            // screen starts.
            KeychainManager.setLanguageSelectedAtFirst(this, "YES");
            takeDecisionWhereToGo();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void takeDecisionWhereToGo() {
        try {
            // If getAccessToken throws, the user is not read at all. If getUserTemplate returns
            // null, the resulting exception is caught and aUser stays null, which routes to
            // registration.
            accessToken = KeychainManager.getAccessToken(this);
            aUser = KeychainManager.getUserTemplate(this).user;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The null check must come before getToken, and the || short-circuit keeps getToken from
        // running on a null token. For example, a stored token with an empty string still leads to
        // RegisterMobileNumber.
        if (accessToken == null || accessToken.getToken().equalsIgnoreCase("") || aUser == null) {
            startActivity(new Intent(this, RegisterMobileNumber.class));
            finish();
        } else {
            startActivity(new Intent(this, HomeN.class));
            finish();
        }
    }
}
