/*
 * Drives Splash under Robolectric against the server that StandInServerProcess starts and checks
 * where each kind of launch lands. The first test taps the Arabic button on the language screen.
 * It then checks that the stored language, the first-launch flag, and the next screen's locale and
 * strings all follow that choice. The second test signs a user in before Splash is built and
 * expects HomeN to come next.
 */
package com.seldatix.customer;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.seldatix.customer.language.SelectLanguageAtLaunch;
import com.seldatix.customer.login_register.RegisterMobileNumber;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.language.LanguageManager;
import com.seldatix.testsupport.AppDriver;
import com.seldatix.testsupport.StandInServerProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host starts Splash; it routes a first launch to the language choice and a signed-in user home. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class, before any activity is built, so the network calls made
        // while a test runs have a server to answer them.
        StandInServerProcess.start();
    }

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchChoosesArabicThenGoesToSignIn() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        SelectLanguageAtLaunch select = AppDriver.follow(splash, SelectLanguageAtLaunch.class);

        select.findViewById(R.id.lan_ar_btn).performClick();

        assertEquals("ar", new LanguageManager(ctx).getSelectedLanguage().getLanguageShort());
        assertEquals("YES", KeychainManager.isLanguageSelectedAtFirst(ctx));
        RegisterMobileNumber register = AppDriver.follow(select, RegisterMobileNumber.class);
        assertEquals("ar", register.getResources().getConfiguration().locale.getLanguage());
        // Reading a string through the sign-in activity's own resources shows that the Arabic
        // resources are loaded, not only that the locale field was set.
        assertEquals("أدخل رقم هاتفك المحمول", register.getString(R.string.lbl_enter_mobile));
    }

    @Test
    public void signedInUserGoesHome() throws Exception {
        // Signing in before Splash is built is the only difference from the first test, and it is
        // what sends Splash to HomeN instead of the language choice.
        AppDriver.signIn(ctx, AppDriver.newPhone(), "Huda");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AppDriver.follow(splash, HomeN.class);
    }
}
