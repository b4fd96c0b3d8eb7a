package com.seldatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.seldatix.sdk.common.auth.AccessToken;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.common.model.userauthentication.AUserAuthentication;
import com.seldatix.sdk.webservice.api.GoogleLocationService;
import com.seldatix.sdk.webservice.api.UserService;
import com.seldatix.testsupport.StandInServerProcess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Sign-in through the SDK's UserService against the stand-in server: auth -> verify OTP -> get user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInApiTest {

    @BeforeClass
    public static void startServer() {
        // start returns at once if something already answers on the port, so a server started by
        // another test class is reused.
        StandInServerProcess.start();
    }

    /** What a listener received: the parsed model, or the failure. */
    static class Result<T> implements UserService.UserAuthListeners, UserService.UserTempLateListeners,
            GoogleLocationService.DeleteTestListener {
        /**
         * Count of one: the first callback releases await, and any later callback only overwrites
         * the fields.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Object model;
        Exception failure;
        boolean forcedLogout;

        @Override public void onSuccess(AUserAuthentication user) { model = user; done.countDown(); }
        @Override public void onSuccess(AUserTemplate user) { model = user; done.countDown(); }
        @Override public void onSuccess(JSONObject reply) { model = reply; done.countDown(); }
        @Override public void onFailure(Exception ex) { failure = ex; done.countDown(); }
        @Override public void onForceLogout(Exception ex) { failure = ex; forcedLogout = true; done.countDown(); }

        /**
         * Fails with "no callback" after 30 s; the failure callbacks never set model, so it
         * returns null on those paths.
         */
        @SuppressWarnings("unchecked")
        T await() throws InterruptedException {
            assertTrue("no callback", done.await(30, TimeUnit.SECONDS));
            return (T) model;
        }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * nextInt(8999999) yields 0 to 8999998, so the number is "6" plus seven digits, from
     * "61000000" up to "69999998".
     */
    private final String phone = "6" + (1000000 + new Random().nextInt(8999999));

    /**
     * A fresh object on each call, so fields added for one request never leak into the next.
     */
    private JSONObject mobile() throws Exception {
        return new JSONObject().put("country_code", "965").put("phone_number", phone);
    }

    @Test
    public void signInVerifiesOtpAndGetsTheUser() throws Exception {
        UserService service = new UserService(ctx);

        Result<AUserAuthentication> auth = new Result<>();
        assertTrue(service.customerAuthApi(mobile().put("country_iso_code", "KW").put("country_name", "Kuwait"), auth));
        AUserAuthentication authentication = auth.await();
        assertNotNull(authentication.token);
        assertEquals(4, authentication.otp.length());
        // The token is stored before the OTP step, just as the sign-in screens do.
        KeychainManager.setAccessToken(ctx, new AccessToken(authentication.token));

        Result<AUserTemplate> wrong = new Result<>();
        // The guess always differs from the real code: "1111" when the code is "0000", otherwise
        // "0000".
        String wrongOtp = authentication.otp.equals("0000") ? "1111" : "0000";
        assertTrue(service.verifyOTP(mobile().put("otp", wrongOtp), wrong));
        // A rejected OTP arrives through onFailure, so the model stays null and the message
        // carries the reason.
        assertNull(wrong.await());
        assertEquals("The OTP you entered is incorrect.", wrong.failure.getMessage());

        Result<AUserTemplate> verified = new Result<>();
        assertTrue(service.verifyOTP(mobile().put("otp", authentication.otp).put("device_type", "android")
                .put("device_token", "test-device-token"), verified));
        AUserTemplate template = verified.await();
        assertEquals(phone, template.user.mobileNumber.getPhoneNumber());
        assertTrue(template.user.userAction.isOtpVerified);
        assertFalse("a new user has no name yet", template.user.userAction.isUserNameExist);

        Result<AUserTemplate> user = new Result<>();
        assertTrue(service.getUser(user));
        AUserTemplate current = user.await();
        assertEquals(template.user._id, current.user._id);
        assertFalse(current.regionEncodedString.isEmpty());
        assertNotNull(current.aConfig);

        // Reads the server's stored state directly, to confirm that verification was persisted and
        // not only reported.
        JSONArray customers = StandInServerProcess.state().getJSONArray("customers");
        boolean stored = false;
        for (int i = 0; i < customers.length(); i++) {
            JSONObject c = customers.getJSONObject(i);
            // The |= keeps a match once found; an entry counts only if it has this phone and is
            // marked OTP-verified.
            stored |= phone.equals(c.getString("phone_number")) && c.getBoolean("is_otp_verified");
        }
        assertTrue(stored);
    }

    @Test
    public void withoutNetworkNothingStarts() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a disconnected Wi-Fi network as the active one, which makes customerAuthApi
        // refuse to start.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));

        Result<AUserAuthentication> auth = new Result<>();
        assertFalse(new UserService(ctx).customerAuthApi(mobile(), auth));
        // The wait times out after 2 s because no callback ever arrives.
        assertFalse(auth.done.await(2, TimeUnit.SECONDS));
        assertFalse(StandInServerProcess.state().getJSONArray("customers").toString().contains(phone));
    }

    /** A server that refuses the connection reaches onFailure with the default message (the developer tool's call). */
    @Test
    public void anUnreachableServerReachesOnFailure() throws Exception {
        int port;
        // Port 0 binds a free ephemeral port; closing the socket leaves that port unused, so the
        // connection is expected to be refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Result<JSONObject> created = new Result<>();
        assertTrue(new GoogleLocationService(ctx).gdelete_testing_create_booking(
                "https://localhost:" + port + "/app_dev/public/api/bookingcreate", new JSONObject(), created));
        assertNull(created.await());
        assertFalse(created.forcedLogout);
        // With no reply to parse, the failure carries the app's default error string resource.
        assertEquals(ctx.getString(R.string.default_response_error_msg), created.failure.getMessage());
    }
}
