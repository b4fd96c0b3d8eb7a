/*
 * Requests a road service from home and follows it to acceptance, against a server process started
 * once for the class. A newly signed-in user opens home, picks "Tyre change" from the catalogue,
 * and moves the place finder's map first to a point where the address field must show the
 * no-service message with confirm disabled, then to a point that enables confirm. After the
 * confirmation screen gives way to the finding-taxi screen, the server's booking for this user is
 * checked. Writing "accepted" to the booking's Firebase status node must then bring back the home
 * fragment.
 */
package com.seldatix.customer.roadservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.FirebaseDatabase;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.fragments.HomeNUFragment;
import com.seldatix.customer.fragments.findingtaxiforroadservice.FindingTaxiForRoadServiceFragment;
import com.seldatix.customer.fragments.roadservice.PlaceFinderForRoadServiceFragment;
import com.seldatix.customer.fragments.roadservice.RoadServiceConfirmationFragment;
import com.seldatix.customer.fragments.roadservice.RoadServicesFragment;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.testsupport.AppDriver;
import com.seldatix.testsupport.StandInServerProcess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A road service requested from home, refused outside the region, accepted through Firebase. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RoadServiceTest {

    /**
     * One server for all tests of the class; the booking is found below by this test's own user
     * id.
     */
    @BeforeClass
    public static void startServer() {
        StandInServerProcess.start();
    }

    @Test
    public void roadServiceFromHomeToAccepted() throws Exception {
        // The signed-in user's id is kept to pick this test's booking out of the server's shared
        // bookings list.
        AUserTemplate user = AppDriver.signIn(RuntimeEnvironment.getApplication(), AppDriver.newPhone(), "Driver");
        HomeN home = AppDriver.openHome(29.3697, 47.9783);
        AppDriver.shown(home, HomeNUFragment.class).getView().findViewById(R.id.roadService).performClick();

        RoadServicesFragment services = AppDriver.shown(home, RoadServicesFragment.class);
        ListView list = services.getView().findViewById(R.id.road_services_list);
        // The adapter is null until the catalogue has loaded. The row index used next depends on
        // the section order described below.
        AppDriver.waitUntil("the catalogue", () -> list.getAdapter() != null);
        // sections: Towing (header, row), Battery and tyres (header, row): "Tyre change" is the second card of row 3
        View row = list.getAdapter().getView(3, null, list);
        ((ViewGroup) row).getChildAt(1).performClick();

        PlaceFinderForRoadServiceFragment finder = AppDriver.shown(home, PlaceFinderForRoadServiceFragment.class);
        GoogleMap map = AppDriver.map(finder);
        View confirm = finder.getView().findViewById(R.id.confirmBtn);
        EditText address = finder.getView().findViewById(R.id.searchPlaceEdt);
        // The camera is moved directly, as a user's drag would; at this point the search field is
        // expected to show the no-service message in place of an address, with confirm disabled.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.95, 48.30), 15));
        AppDriver.waitUntil("the refusal outside the region", () -> address.getText().toString()
                .equals(home.getString(R.string.no_service_at_pickup_msg)));
        assertFalse(confirm.isEnabled());
        // This point's latitude, 29.3375, is the origin latitude asserted on the stored booking
        // below.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(29.3375, 48.0219), 15));
        AppDriver.waitUntil("the place", confirm::isEnabled);
        confirm.performClick();

        RoadServiceConfirmationFragment confirmation = AppDriver.shown(home, RoadServiceConfirmationFragment.class);
        confirmation.getView().findViewById(R.id.confirmBtn).performClick();
        AppDriver.shown(home, FindingTaxiForRoadServiceFragment.class);

        // The loop keeps the last booking whose customer_id matches this user's id.
        JSONObject booking = null;
        JSONArray all = StandInServerProcess.state().getJSONArray("bookings");
        for (int i = 0; i < all.length(); i++)
            if (user.user._id.equals(all.getJSONObject(i).optString("customer_id"))) booking = all.getJSONObject(i);
        assertEquals("road_service", booking.getString("ride_type"));
        assertEquals("Tyre change", booking.getJSONObject("service").getString("name"));
        // The quantity is compared as the string "1".
        assertEquals("1", booking.getJSONObject("service").getString("quantity"));
        assertEquals(29.3375, booking.getJSONObject("origin").getDouble("latitude"), 1e-6);

        // Writing "accepted" to the booking's Firebase status node, with no server update, is
        // enough for home to go back to its main fragment.
        FirebaseDatabase.getInstance().getReference("booking_dev/" + booking.getString("_id") + "/status").setValue("accepted");
        AppDriver.shown(home, HomeNUFragment.class);
    }
}
