/*
 * Drives the app's sign-in screens under Robolectric against the server run by
 * StandInServerProcess, and reads that server's state back as JSON to check what each step stored.
 * The main path goes from Splash to RegisterMobileNumber, then OTP, then RegisterInfo, and finally
 * HomeN. RegisterMobileNumber stays the parent throughout: returnAndFollow hands each finished
 * child's result back to it before the next screen is followed. Other tests cover a code that
 * arrives as an SMS broadcast, a session ended on the server before the profile screen loads, and
 * a number too short to be sent.
 */
package com.seldatix.customer.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.PersonalDataPolicyActivity;
import com.seldatix.customer.PrivacyPolicyActivity;
import com.seldatix.customer.R;
import com.seldatix.customer.Splash;
import com.seldatix.customer.dialog.SelectNationality;
import com.seldatix.customer.dialog.TermsAndConditionsDialog;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.webservice.api.UserService;
import com.seldatix.testsupport.AppDriver;
import com.seldatix.testsupport.StandInServerProcess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Mobile number -> OTP -> name, referral code, nationality, terms -> home; and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Runs once for the class, so every test here shares one server process and its state.
     */
    @BeforeClass
    public static void startServer() {
        StandInServerProcess.start();
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test method, so each test draws its own number here,
     * and customer(phone) finds that test's record.
     */
    private final String phone = AppDriver.newPhone();

    /**
     * Runs before each test, so the permission is already granted when any screen asks for it.
     */
    @Before
    public void locationAllowed() {
        // the user answered TLocationManager's request on an earlier start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void newCustomerSignsInAndRegisters() throws Exception {
        // Set before Splash is built, because AppDriver.follow below expects Splash to lead to
        // RegisterMobileNumber with this flag stored.
        KeychainManager.setLanguageSelectedAtFirst(ctx, "YES");
        RegisterMobileNumber register = AppDriver.follow(Robolectric.buildActivity(Splash.class).setup().get(),
                RegisterMobileNumber.class);
        register.findViewById(R.id.tvPrivacyPolicy).performClick();
        // getNextStartedActivity removes the start it returns, so the second check below sees only
        // the data-policy screen.
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        register.findViewById(R.id.tvDataPolicy).performClick();
        assertEquals(PersonalDataPolicyActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        OTP otp = toOtp(register);
        // The right code is read from the server's record. The wrong one is whichever of 1111 and
        // 2222 differs from it: a right code of 1111 gives 2222, and any other code gives 1111.
        String right = customer(phone).getString("otp");
        ((EditText) otp.findViewById(R.id.otp_view)).setText(right.equals("1111") ? "2222" : "1111");
        // No button is clicked here, so the test relies on the OTP view submitting as soon as its
        // text is set.
        AppDriver.waitUntil("the server's refusal", () -> "The OTP you entered is incorrect.".equals(alert()));
        ((EditText) otp.findViewById(R.id.otp_view)).setText(right);
        RegisterInfo info = returnAndFollow(register, otp, RegisterInfo.class);
        // Captured at once so the wait below can watch the loading dialog that RegisterInfo shows
        // while it fetches the nationalities.
        Dialog loading = ShadowDialog.getLatestDialog();

        ((EditText) info.findViewById(R.id.first_name_edt)).setText("Huda");
        // Taken from the customer with number 55501234 in the server state, so that customer must
        // already exist there, or getString fails on a null record.
        String code = customer("55501234").getString("referral_code");
        ((EditText) info.findViewById(R.id.ref_code_edt)).setText(code);
        AppDriver.waitUntil("the nationality list", () -> !loading.isShowing());
        info.findViewById(R.id.show_country_list).performClick();
        // Idling runs the posted fragment transaction, so SelectNationality is attached before
        // shownCountryList looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView countries = shownCountryList(info);
        // The row at position 2 is built straight from the adapter, not scrolled into view. The
        // assertion below needs it to be India, so the test depends on the order of the server's
        // list.
        TextView india = (TextView) countries.getAdapter().getView(2, null, countries).findViewById(R.id.country_name);
        india.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("India", ((EditText) info.findViewById(R.id.nationality_ac_txt)).getText().toString());
        info.findViewById(R.id.termsConditionTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // get() throws if no TermsAndConditionsDialog is attached, which fails the test.
        Fragment terms = info.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TermsAndConditionsDialog).findFirst().get();
        // Pausing and resuming while the terms dialog is open checks that the page still settles
        // with no progress dialog left showing.
        ActivityReflector screen = reflector(ActivityReflector.class, info); // the user leaves the app and comes back
        screen.performPause();
        screen.performResume(false, "back to the app");
        WebView termsPage = terms.getView().findViewById(R.id.tnc_web_view);
        shadowOf(termsPage).performSuccessfulPageLoadClientCallbacks(); // each load finishes, as the host's WebView reports
        ctx.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE")); // the host's sticky connectivity broadcast
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a progress dialog stays on the terms page", AppDriver.progressShowing());
        String url = shadowOf(termsPage).getLastLoadedUrl();
        // The URL the WebView loaded last is fetched for real, and its page must contain the app's
        // own terms string.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(ctx.getString(R.string.terms_text)));
        }

        info.findViewById(R.id.update_btn).performClick();
        returnAndFollow(register, info, HomeN.class);
        // The server's record must hold the name, the referral code as referred_by and the chosen
        // country, and the keychain must hold the same first name locally.
        JSONObject stored = customer(phone);
        assertEquals("Huda", stored.getString("first_name"));
        assertEquals(code, stored.getString("referred_by"));
        assertEquals("India", stored.getString("country_name"));
        assertEquals("Huda", KeychainManager.getUserTemplate(ctx).user.aUserName.first_name);
    }

    /**
     * Nothing is typed on the OTP screen in this test; both codes arrive as SMS Retriever
     * broadcasts through sms().
     */
    @Test
    public void smsCodeIsVerifiedAndAWrongOneRefused() throws Exception {
        RegisterMobileNumber register = Robolectric.buildActivity(RegisterMobileNumber.class).setup().get();
        OTP otp = toOtp(register);
        String right = customer(phone).getString("otp");

        sms("<#> Your code is " + (right.equals("1111") ? "2222" : "1111"));
        AppDriver.waitUntil("the server's message", () -> "The OTP you entered is incorrect.".equals(alert()));
        // A refused code leaves the OTP screen open.
        assertFalse(otp.isFinishing());

        // Only the right code may finish the screen; the test then expects result code 19 and the
        // record marked as verified.
        sms("<#> Your code is " + right + "\nFA+9qCX9VSu");
        AppDriver.waitUntil("the OTP screen to close", otp::isFinishing);
        assertEquals(19, shadowOf(otp).getResultCode());
        assertTrue(customer(phone).getBoolean("is_otp_verified"));
    }

    /** The session ends on the server (logged out) before the profile screen loads the nationalities: its message replaces "Loading". */
    @Test
    public void endedSessionAtTheProfileScreenShowsTheServersMessage() throws Exception {
        RegisterMobileNumber register = Robolectric.buildActivity(RegisterMobileNumber.class).setup().get();
        OTP otp = toOtp(register);
        ((EditText) otp.findViewById(R.id.otp_view)).setText(customer(phone).getString("otp"));
        AppDriver.waitUntil("the OTP screen to close", otp::isFinishing);
        // The latch lets the test block until logoutAPi reports success, for up to 30 seconds. The
        // failure and forced-logout callbacks leave the latch at 1, so await returns false and the
        // assertion fails.
        CountDownLatch ended = new CountDownLatch(1);
        assertTrue(new UserService(ctx).logoutAPi(new UserService.LogoutListeners() {
            @Override public void onSuccess(ABasicMessageCode m) { ended.countDown(); }
            @Override public void onFailure(Exception ex) { }
            @Override public void onForceLogout(Exception ex) { }
        }));
        assertTrue("not logged out", ended.await(30, TimeUnit.SECONDS));

        // RegisterInfo then loads the nationalities with the session already ended. The server's
        // message must replace the loading text, and the loading dialog must close.
        returnAndFollow(register, otp, RegisterInfo.class);
        AppDriver.waitUntil("the server's message", () -> "Your session has ended. Please sign in again.".equals(alert()));
        AppDriver.waitUntil("the loading dialog to close", () -> !AppDriver.progressShowing());
    }

    @Test
    public void tooShortNumberIsRefusedBeforeAnyCall() throws Exception {
        RegisterMobileNumber register = Robolectric.buildActivity(RegisterMobileNumber.class).setup().get();
        // Only the first five characters of this test's number are typed, so the screen must
        // refuse the number at the click itself.
        String shortNumber = phone.substring(0, 5);
        ((EditText) register.findViewById(R.id.phone_number_edt)).setText(shortNumber);
        register.findViewById(R.id.get_otp_btn).performClick();
        assertEquals(register.getString(R.string.enter_valid_number), alert());
        // The sleep and the idle give any request that was wrongly sent time to show up as a
        // started screen or as a server record.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(register).getNextStartedActivity());
        // customer() returns null when no record has that number, so this shows the short number
        // never reached the server.
        assertNull(customer(shortNumber));
    }

    /**
     * Types this test's number, asks for a code, and lets AppDriver.follow wait for OTP to be
     * opened from RegisterMobileNumber.
     */
    private OTP toOtp(RegisterMobileNumber register) {
        ((EditText) register.findViewById(R.id.phone_number_edt)).setText(phone);
        register.findViewById(R.id.get_otp_btn).performClick();
        return AppDriver.follow(register, OTP.class);
    }

    /** Waits for the child screen to finish, hands its result back as the host does, and follows the next screen. */
    private static <T extends Activity> T returnAndFollow(Activity parent, Activity child, Class<T> next) {
        AppDriver.waitUntil(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        // Robolectric's receiveResult matches the child's intent to the parent's recorded
        // startActivityForResult, then calls onActivityResult with the child's result code and
        // data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return AppDriver.follow(parent, next);
    }

    /** The SMS Retriever's broadcast, delivered by the host to the app's manifest receiver. */
    private void sms(String message) {
        // The intent is limited to the app's package and carries a SUCCESS status, so the manifest
        // receiver accepts it and reads the text from EXTRA_SMS_MESSAGE.
        ctx.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(ctx.getPackageName())
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
    }

    /**
     * Returns the message_txt text of the latest dialog, even if that dialog is already dismissed.
     * It returns null when no dialog exists or the latest one has no such view.
     */
    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null ? null : d.findViewById(R.id.message_txt);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Returns the country list of the first attached SelectNationality, or null if none is
     * attached.
     */
    private static ListView shownCountryList(RegisterInfo info) {
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectNationality) return f.getView().findViewById(R.id.country_list);
        }
        return null;
    }

    /**
     * Reads the server state again on each call and returns the first customer whose phone_number
     * equals the given number, or null when none matches.
     */
    private static JSONObject customer(String phone) throws Exception {
        JSONArray customers = StandInServerProcess.state().getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            if (phone.equals(customers.getJSONObject(i).optString("phone_number"))) return customers.getJSONObject(i);
        }
        return null;
    }
}
