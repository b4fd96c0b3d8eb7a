package com.seldatix.customer.ride;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.database.FirebaseDatabase;
import com.seldatix.customer.HomeN;
import com.seldatix.sdk.webservice.api.BookingService;
import com.seldatix.testsupport.AppDriver;
import com.seldatix.testsupport.StandInServerProcess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Ride job tests: a new customer with a booking made as the confirmation screen makes it, held by the
 * stand-in as the user's current ride; the test then plays the backend and the driver app.
 */
final class RideTestSupport {
    static final JSONObject DRIVER = json("{\"id\":\"drv-7\",\"first_name\":\"Salem\",\"last_name\":\"Fahad\","
            + "\"image_url\":\"https://localhost/img/d.png\",\"phone_number\":\"+96550001111\",\"rating\":4}");
    static final JSONObject VEHICLE = json("{\"id\":\"veh-7\",\"manufacturer\":\"Toyota\",\"model\":\"Camry\","
            + "\"year\":2019,\"license_plate\":\"12-34567\",\"color\":\"White\",\"image_url\":\"https://localhost/img/c.png\"}");

    static String customerId;
    static String bookingId;

    private RideTestSupport() {
    }

    /** Signs in, books, applies the backend's fields to the booking (if any), then the host starts HomeN. */
    static HomeN homeWithRide(JSONObject backendFields) throws Exception {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        Application app = RuntimeEnvironment.getApplication();
        customerId = AppDriver.signIn(app, AppDriver.newPhone(), "Rider").user._id;
        JSONObject body = new JSONObject().put("origin_latitude", 29.3697).put("origin_longitude", 47.9783)
                .put("origin_address", "Liberation Tower").put("destination_latitude", 29.3897)
                .put("destination_longitude", 48.0031).put("destination_address", "Kuwait Towers");
        bookingId = AppDriver.book(l -> new BookingService(app).bookRideFBAPI(body, l)).get_id();
        if (backendFields != null) backend(bookingId, backendFields);
        // the host: location permission granted, and the sticky connectivity broadcast of a connected device
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        controller = Robolectric.buildActivity(HomeN.class).setup();
        return controller.get();
    }

    /** The host's controller of the last HomeN that homeWithRide started. */
    static ActivityController<HomeN> controller;

    /** The backend's and driver app's change: the stand-in server's booking, then the booking's Firebase node. */
    static void backend(String id, JSONObject fields) throws Exception {
        StandInServerProcess.updateBooking(new JSONObject(fields.toString()).put("_id", id));
        if (fields.has("status")) node(id, "status").setValue(fields.getString("status"));
    }

    static com.google.firebase.database.DatabaseReference node(String id, String child) {
        return FirebaseDatabase.getInstance().getReference("booking_dev/" + id + "/" + child);
    }

    static JSONObject accepted() throws Exception {
        return new JSONObject().put("status", "accepted").put("driver", DRIVER).put("vehicle", VEHICLE);
    }

    /** The customer's bookings on the stand-in, oldest first. */
    static List<JSONObject> storedBookings() throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        JSONArray all = StandInServerProcess.state().getJSONArray("bookings");
        for (int i = 0; i < all.length(); i++) {
            if (customerId.equals(all.getJSONObject(i).optString("customer_id"))) mine.add(all.getJSONObject(i));
        }
        return mine;
    }

    static JSONObject storedBooking(String id) throws Exception {
        for (JSONObject b : storedBookings()) if (b.getString("_id").equals(id)) return b;
        throw new AssertionError("no booking " + id);
    }

    /** The shown dialog of a DialogFragment added under tag, or null. */
    static Dialog dialogFragment(FragmentActivity activity, String tag) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f.getDialog() : null;
    }

    static void click(Dialog dialog, int id) {
        View v = dialog.findViewById(id);
        assertTrue(v.performClick());
    }

    /** Whether the activity has started one of type (the others it started, e.g. spin and win, are passed over). */
    static boolean started(android.app.Activity from, Class<?> type) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) return true;
        }
        return false;
    }

    private static JSONObject json(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
