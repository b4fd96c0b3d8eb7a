/*
 * Drives HomeN under Robolectric through a ride whose booking is already accepted, against a
 * server process started once for the class. Each test starts with RideTestSupport.homeWithRide,
 * which signs in a new user, books, applies the accepted fields and starts HomeN. The test then
 * plays the driver side by writing the server's booking through backend and the booking's Firebase
 * children through node. It checks both the views on screen and the booking the server holds. The
 * per-test device setup gives the host a fixed ANDROID_ID and a last-known network location at the
 * same point as the booking's origin.
 */
package com.seldatix.customer.ride;

import static com.seldatix.customer.ride.RideTestSupport.backend;
import static com.seldatix.customer.ride.RideTestSupport.click;
import static com.seldatix.customer.ride.RideTestSupport.node;
import static com.seldatix.testsupport.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;


import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.dialog.Cancellation;
import com.seldatix.customer.dialog.UpdateDestinationLocationDialog;
import com.seldatix.customer.fragments.HomeNUFragment;
import com.seldatix.customer.login_register.RegisterMobileNumber;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.testsupport.AppDriver;
import com.seldatix.testsupport.StandInServerProcess;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The ride in progress, on home with the user's accepted booking (get user's current ride). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RideInProgressJobTest {

    /**
     * The server is shared by every test in the class, so later checks find a test's own booking
     * through the customer id or booking id kept by RideTestSupport rather than by position.
     */
    @BeforeClass
    public static void startServer() {
        StandInServerProcess.start();
    }

    /** The host: this device's id and a known network location. */
    @Before
    public void device() {
        // The host's ANDROID_ID is fixed to "this-device"; the device-change test later writes a
        // different value to the booking's device_id node and expects the device-changed alert.
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "this-device");
        // The latitude and longitude match the origin that homeWithRide books, so the host's own
        // location and the ride's pickup are the same point.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(29.3697);
        here.setLongitude(47.9783);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and given a last-known location on the shadow, so location
        // lookups return this point without waiting for a fix.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** The update-destination dialog also works after the host recreates HomeN (as after a rotation), and closes once updated. */
    @Test
    public void driverCardUpdateDestinationAndDeviceChangeLogsOut() throws Exception {
        // homeWithRide stores the new booking's id in the static RideTestSupport.bookingId, so it
        // is read only after this call.
        HomeN home = RideTestSupport.homeWithRide(RideTestSupport.accepted());
        String id = RideTestSupport.bookingId;
        waitUntil("the driver card", () -> home.findViewById(R.id.driver_name_txt) != null);

        // The driver and vehicle written here differ from the DRIVER and VEHICLE that homeWithRide
        // gave the server, so the expected "Nasser Ali" and "Nissan Sunny" can only come from
        // these Firebase nodes.
        node(id, "driver").setValue(map("id", "drv-9", "first_name", "Nasser", "last_name", "Ali",
                "image_url", "https://localhost/img/n.png", "phone_number", "+96550002222", "rating", 5));
        node(id, "vehicle").setValue(map("id", "veh-9", "manufacturer", "Nissan", "model", "Sunny", "year", 2021,
                "license_plate", "99-11111", "color", "Red", "image_url", "https://localhost/img/v.png"));
        TextView driverName = home.findViewById(R.id.driver_name_txt);
        TextView car = home.findViewById(R.id.car_info_txt);
        waitUntil("the written driver and vehicle", () -> "Nasser Ali".equals(driverName.getText().toString())
                && "Nissan Sunny".equals(car.getText().toString()));
        assertEquals("99-11111", ((TextView) home.findViewById(R.id.carPlaneNumberTxt)).getText().toString());

        // backend updates the server's booking and also writes the status node; "pickedUp" is the
        // status after which the update-destination button is expected to become visible.
        backend(id, new JSONObject().put("status", "pickedUp"));
        View update = home.findViewById(R.id.update_destination_btnXLay);
        waitUntil("update destination offered", () -> update.getVisibility() == View.VISIBLE);
        update.performClick();
        // The dialog is opened before the recreate, so the dialog found on the recreated activity
        // is the one restored with it, and only that instance's view is used from here on.
        AppDriver.dialog(home, UpdateDestinationLocationDialog.class);
        HomeN recreated = RideTestSupport.controller.recreate().get();
        UpdateDestinationLocationDialog dialog = AppDriver.dialog(recreated, UpdateDestinationLocationDialog.class);
        View root = dialog.requireView();
        EditText search = root.findViewById(R.id.search_edt);
        search.setText("Souq");
        ListView list = root.findViewById(R.id.place_autocomplete_list);
        // Predictions arrive asynchronously after the text is set. getView(0, null, list) inflates
        // a fresh row for the first prediction, and its row_button is clicked to choose it.
        waitUntil("predictions", () -> list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.row_button).performClick();
        waitUntil("the place chosen", () -> search.getText().toString().startsWith("Souq Al Mubarakiya"));
        root.findViewById(R.id.swipe_to_update).performClick();
        // destination reads the server's stored booking on every poll, so the wait ends only once
        // the update has reached the server; the latitude 29.3747 is then checked on a fresh read.
        waitUntil("the stand-in has the destination", () -> destination(id).optString("address").startsWith("Souq Al Mubarakiya"));
        assertEquals(29.3747, destination(id).getDouble("latitude"), 1e-6);
        // isAdded turns false once the dialog fragment is removed, which shows the dialog closed
        // itself after the update.
        waitUntil("the dialog to close", () -> !dialog.isAdded());

        // This device_id differs from the "this-device" ANDROID_ID set in the per-test setup.
        node(id, "device_id").setValue("another-device");
        waitUntil("the device alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message_txt) != null
                && "DEVICE CHANGED...".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_txt)).getText().toString()));
        // click asserts that performClick returned true, so a button with no listener fails here
        // rather than in a later wait.
        click(ShadowDialog.getLatestDialog(), R.id.ok_btn);
        waitUntil("sign-in started", () -> RideTestSupport.started(recreated, RegisterMobileNumber.class));
        // The user template is null once the device-change logout has cleared it from the
        // keychain.
        assertNull(KeychainManager.getUserTemplate(recreated));
    }

    /**
     * Writes three points to travelled_path_till_pickup children 0 to 2, then cancels with the
     * third reason. The booking stored by the server must then have status "cancelled", the reason
     * "Booked by mistake" and the path as a polyline equal to PolyUtil.encode of the same three
     * points in the same order.
     */
    @Test
    public void cancelSendsTheReasonAndTheTravelledPath() throws Exception {
        HomeN home = RideTestSupport.homeWithRide(RideTestSupport.accepted());
        String id = RideTestSupport.bookingId;
        waitUntil("the driver card", () -> home.findViewById(R.id.cancel_trip_btnXLay) != null);
        List<LatLng> path = Arrays.asList(new LatLng(29.3501, 47.9402), new LatLng(29.3602, 47.9603), new LatLng(29.3697, 47.9783));
        for (int i = 0; i < path.size(); i++) {
            node(id, "travelled_path_till_pickup/" + i).setValue(map("latitude", path.get(i).latitude, "longitude", path.get(i).longitude));
        }

        home.findViewById(R.id.cancel_trip_btnXLay).performClick();
        Cancellation cancellation = AppDriver.dialog(home, Cancellation.class);
        RadioGroup reasons = cancellation.requireView().findViewById(R.id.reasons_rdo_group);
        ((RadioButton) reasons.getChildAt(2)).setChecked(true);
        // The checked radio is child index 2 of the group, the third reason, whose text is
        // asserted below as "Booked by mistake".
        cancellation.requireView().findViewById(R.id.cancel_btn).performClick();
        // The fragment tagged "Custom Popup" is the message shown once the cancellation is done;
        // the stored booking is read only after it appears.
        waitUntil("the done message", () -> home.getSupportFragmentManager().findFragmentByTag("Custom Popup") != null);

        JSONObject stored = RideTestSupport.storedBooking(id);
        assertEquals("cancelled", stored.getString("status"));
        assertEquals("Booked by mistake", stored.getJSONObject("cancellation").getString("cancellation_reason"));
        // The children are written under indexes 0, 1, 2 in list order, so the encoded string
        // matches only if the path is read back in that order.
        assertEquals(PolyUtil.encode(path), stored.getString("travelled_path_till_pickup"));
    }

    /**
     * After a cancellation by the driver, a later vehicle location must not move the camera to
     * that location's next point.
     */
    @Test
    public void afterTheDriverCancelsTheCarNoLongerMovesTheCamera() throws Exception {
        HomeN home = RideTestSupport.homeWithRide(RideTestSupport.accepted());
        String id = RideTestSupport.bookingId;
        waitUntil("the driver card", () -> home.findViewById(R.id.driver_name_txt) != null);
        GoogleMap map = AppDriver.map(AppDriver.shown(home, HomeNUFragment.class));

        // The server booking records the cancellation by the driver, and the status node is
        // written through backend; the cancelled_by node is written separately on the next line.
        backend(id, new JSONObject().put("status", "cancelled").put("cancellation", new JSONObject().put("cancelled_by", "driver")));
        node(id, "cancelled_by").setValue("driver");
        View whereTo = home.findViewById(R.id.placeSelectionLayout);
        // The place selection layout becomes visible once home has gone back to its landing view,
        // so the ride's screen is gone before the car moves.
        waitUntil("the landing view", () -> whereTo.getVisibility() == View.VISIBLE);

        node(id, "vehicle_location").setValue(map("latitude", 29.3751, "longitude", 47.9852,
                "next_latitude", 29.3762, "next_longitude", 47.9868));
        // Idling the main looper runs any work posted by the vehicle_location listener before the
        // camera is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The camera target must not be at next_latitude 29.3762, the point a followed car would
        // move it to.
        assertNotEquals("the camera follows the cancelled ride's car", 29.3762, map.getCameraPosition().target.latitude, 1e-6);
    }

    /**
     * Wraps the checked exception so it can be called inside waitUntil lambdas. optJSONObject
     * returns null when the booking has no destination object.
     */
    private static JSONObject destination(String id) {
        try {
            return RideTestSupport.storedBooking(id).optJSONObject("destination");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a map from alternating keys and values: map("id", "drv-9", "rating", 5) gives
     * {id=drv-9, rating=5}. A repeated key keeps its last value, an odd count throws
     * ArrayIndexOutOfBoundsException on kv[i + 1], and a non-String key throws ClassCastException.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
