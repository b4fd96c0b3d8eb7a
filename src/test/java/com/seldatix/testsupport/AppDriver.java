package com.seldatix.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.sdk.common.auth.AccessToken;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.language.LangConstants;
import com.seldatix.sdk.common.language.LanguageManager;
import com.seldatix.sdk.common.model.langmodel.ALanguage;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.common.model.userauthentication.AUserAuthentication;
import com.seldatix.sdk.webservice.api.BookingService;
import com.seldatix.sdk.webservice.api.UserService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Plays the host's part in job tests: runs the main looper while the app's worker threads talk to the stand-in. */
public final class AppDriver {
    private AppDriver() {
    }

    /** Runs the main looper (and its due delayed tasks) until cond holds, failing after 20 s. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whether a progress dialog (a request waiting for its reply) is showing. */
    public static boolean progressShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Waits for the activity that `from` starts next, checks its class and lets the host create it. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        final Intent[] next = new Intent[1];
        waitUntil(expected.getSimpleName() + " to be started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** A phone number no other test uses. */
    public static String newPhone() {
        return "6" + (1000000 + new Random().nextInt(8999999));
    }

    /**
     * Signs a customer in on the stand-in through the SDK as the sign-in screens do (auth, OTP, name) and stores
     * the token, the user template and the language choice as they do, so that Splash routes to HomeN.
     */
    public static AUserTemplate signIn(Context ctx, String phone, String name) throws Exception {
        UserService service = new UserService(ctx);
        JSONObject mobile = new JSONObject().put("country_code", "965").put("phone_number", phone);
        Listener auth = new Listener();
        assertTrue(service.customerAuthApi(new JSONObject(mobile.toString()).put("country_iso_code", "KW")
                .put("country_name", "Kuwait"), auth));
        AUserAuthentication authentication = (AUserAuthentication) auth.await();
        KeychainManager.setAccessToken(ctx, new AccessToken(authentication.token));
        Listener verified = new Listener();
        assertTrue(service.verifyOTP(new JSONObject(mobile.toString()).put("otp", authentication.otp)
                .put("device_type", "android").put("device_token", "test-device-token"), verified));
        verified.await();
        Listener named = new Listener();
        assertTrue(service.registerName(new JSONObject().put("first_name", name).put("isterms", true), named));
        AUserTemplate template = (AUserTemplate) named.await();
        KeychainManager.setUserTemplate(ctx, template);
        KeychainManager.setLanguageSelectedAtFirst(ctx, "YES");
        new LanguageManager(ctx).setAppLanguage(new ALanguage(LangConstants.en, LangConstants.English, true));
        return template;
    }

    /**
     * Starts HomeN as the host would for a signed-in customer standing at (lat, lng): location permission
     * granted, the network provider on with that last fix, and the connectivity broadcast that starts the
     * home screen's user fetch.
     */
    public static HomeN openHome(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        HomeN home = Robolectric.buildActivity(HomeN.class).setup().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The current destination of HomeN's NavHost, once it is the expected one and has its view. */
    public static <T extends Fragment> T shown(HomeN home, Class<T> type) {
        Fragment[] f = new Fragment[1];
        waitUntil(type.getSimpleName(), () -> {
            f[0] = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
            return type.isInstance(f[0]) && f[0].getView() != null;
        });
        return type.cast(f[0]);
    }

    /** The shown dialog fragment of that class in HomeN's own fragment manager, once its view exists. */
    public static <T extends DialogFragment> T dialog(HomeN home, Class<T> type) {
        Fragment[] f = new Fragment[1];
        waitUntil(type.getSimpleName(), () -> (f[0] = home.getSupportFragmentManager().getFragments().stream()
                .filter(x -> type.isInstance(x) && !x.isRemoving() && x.getView() != null).findFirst().orElse(null)) != null);
        return type.cast(f[0]);
    }

    /** The GoogleMap of the SupportMapFragment that `host` keeps in R.id.map, once it is ready. */
    public static GoogleMap map(Fragment host) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) host.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil("the map", () -> map[0] != null);
        return map[0];
    }

    /** A booking call of the SDK, started with the listener it reports to. */
    public interface BookingCall {
        boolean start(BookingService.BookingReqListeners listener) throws Exception;
    }

    /** Starts the call, as the app's booking screens do, and returns the booking it reports. */
    public static ABooking book(BookingCall call) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        ABooking[] booked = new ABooking[1];
        assertTrue(call.start(new BookingService.BookingReqListeners() {
            @Override public void onSuccess(ABooking b) { booked[0] = b; done.countDown(); }
            @Override public void onFailure(Exception e) { done.countDown(); }
            @Override public void onForceLogout(Exception e) { done.countDown(); }
        }));
        assertTrue("no callback", done.await(30, TimeUnit.SECONDS));
        assertNotNull("the booking was refused", booked[0]);
        return booked[0];
    }

    static class Listener implements UserService.UserAuthListeners, UserService.UserTempLateListeners {
        final CountDownLatch done = new CountDownLatch(1);
        Object model;
        Exception failure;

        @Override public void onSuccess(AUserAuthentication user) { model = user; done.countDown(); }
        @Override public void onSuccess(AUserTemplate user) { model = user; done.countDown(); }
        @Override public void onFailure(Exception ex) { failure = ex; done.countDown(); }
        @Override public void onForceLogout(Exception ex) { failure = ex; done.countDown(); }

        Object await() throws InterruptedException {
            assertTrue("no callback", done.await(30, TimeUnit.SECONDS));
            if (failure != null) throw new AssertionError(failure.getMessage(), failure);
            assertNotNull(model);
            return model;
        }
    }
}
