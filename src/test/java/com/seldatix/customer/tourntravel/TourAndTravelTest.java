/*
 * Books full-day tours against a server process started once for the class. The first test walks
 * from home's touristic card through the brochure, package list, place list, time slots, pickup
 * map and confirmation. It then checks the single stored tour's package, pickup and tomorrow's
 * 09:30 slot. The second test books a tour directly through FDSService and navigates straight to
 * the confirmation for the same package and time. It checks the server's messages for an unknown
 * promo code and for the clashing booking, and that confirm is enabled again. tours reads the
 * server's bookings filtered by customer and the "fds" ride type.
 */
package com.seldatix.customer.tourntravel;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.fragments.HomeNUFragment;
import com.seldatix.customer.fragments.tourntravel.dateselection.DateSelectionFragment;
import com.seldatix.customer.fragments.tourntravel.fdsconfirmation.FdsConfirmationFragment;
import com.seldatix.customer.fragments.tourntravel.packagelist.PackagesListFragment;
import com.seldatix.customer.fragments.tourntravel.placelist.PlaceListFragment;
import com.seldatix.customer.fragments.tourntravel.selectfdspickup.SelectFDSPickupFragment;
import com.seldatix.customer.fragments.tourntravelpdf.TourAndTravelPdfFragment;
import com.github.barteksc.pdfviewer.PDFView;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.testsupport.AppDriver;
import com.seldatix.testsupport.StandInServerProcess;

import androidx.navigation.Navigation;
import com.seldatix.customer.fragments.tourntravel.fdsconfirmation.FdsConfirmationFragmentArgs;
import com.seldatix.sdk.common.model.packages.APackage;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.webservice.api.fds.FDSService;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A full-day tour booked from home's touristic card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class TourAndTravelTest {
    /**
     * The pickup point is used for the map's camera, is asserted as the stored origin, and is the
     * origin of the clashing booking in the second test.
     */
    static final LatLng PICKUP = new LatLng(29.3747, 47.9714);

    @BeforeClass
    public static void startServer() {
        StandInServerProcess.start();
    }

    @Test
    public void tourFromBrochureToBooking() throws Exception {
        AUserTemplate user = AppDriver.signIn(RuntimeEnvironment.getApplication(), AppDriver.newPhone(), "Tourist");
        HomeN home = AppDriver.openHome(29.3697, 47.9783);
        View card = AppDriver.shown(home, HomeNUFragment.class).getView().findViewById(R.id.touristicCardView);
        card.performClick();

        TourAndTravelPdfFragment pdf = AppDriver.shown(home, TourAndTravelPdfFragment.class);
        // The connectivity broadcast is sent only once the brochure screen is shown.
        connected();
        AppDriver.waitUntil("the brochure", () -> ((PDFView) pdf.getView().findViewById(R.id.pdfView)).getPageCount() > 0);
        pdf.getView().findViewById(R.id.right_icon).performClick();

        PackagesListFragment packages = AppDriver.shown(home, PackagesListFragment.class);
        connected();
        RecyclerView list = packages.getView().findViewById(R.id.recyclerView);
        // The list must hold exactly two packages; the second, clicked here, is the one asserted
        // later as "pk-2".
        AppDriver.waitUntil("the packages", () -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();

        PlaceListFragment places = AppDriver.shown(home, PlaceListFragment.class);
        RecyclerView placeRows = places.getView().findViewById(R.id.recyclerView);
        AppDriver.waitUntil("the package's places", () -> placeRows.getChildCount() == 2);
        assertEquals("Coast and Science", ((TextView) places.getView().findViewById(R.id.title_txt)).getText().toString());
        places.getView().findViewById(R.id.book_btn).performClick();

        DateSelectionFragment date = AppDriver.shown(home, DateSelectionFragment.class);
        RecyclerView slots = date.getView().findViewById(R.id.recyclerView);
        // More than three slots must be shown so that index 3 exists.
        AppDriver.waitUntil("the time slots", () -> slots.getChildCount() > 3);
        slots.getChildAt(3).performClick(); // 09:30
        date.getView().findViewById(R.id.confirm_btn).performClick();

        SelectFDSPickupFragment pickup = AppDriver.shown(home, SelectFDSPickupFragment.class);
        AppDriver.map(pickup).moveCamera(CameraUpdateFactory.newLatLngZoom(PICKUP, 15));
        View confirmPickup = pickup.getView().findViewById(R.id.confirm_btn);
        // Confirm stays disabled until an address for the new camera position has been found.
        AppDriver.waitUntil("the pickup's address", confirmPickup::isEnabled);
        confirmPickup.performClick();

        FdsConfirmationFragment confirm = AppDriver.shown(home, FdsConfirmationFragment.class);
        confirm.getView().findViewById(R.id.confirmBtn).performClick();
        // Waits for a showing dialog whose message equals the success string; latestShown returns
        // null while the latest dialog is hidden.
        AppDriver.waitUntil("the booking's confirmation", () -> latestShown() != null
                && latestShown().findViewById(R.id.message_txt) != null
                && ((TextView) latestShown().findViewById(R.id.message_txt)).getText().toString()
                .equals(home.getString(R.string.fds_success_msg)));
        latestShown().findViewById(R.id.ok_btn).performClick();
        AppDriver.shown(home, HomeNUFragment.class);

        // Exactly one tour for this user shows the confirmation stored one booking, not two.
        List<JSONObject> tours = tours(user.user._id);
        assertEquals(1, tours.size());
        JSONObject tour = tours.get(0);
        assertEquals("pk-2", tour.getJSONObject("packagedata").getString("id"));
        assertEquals(PICKUP.latitude, tour.getJSONObject("origin").getDouble("latitude"), 1e-6);
        assertEquals(PICKUP.longitude, tour.getJSONObject("origin").getDouble("longitude"), 1e-6);
        // Calendar months start at zero, hence the + 1, and neither month nor day is zero-padded
        // in the expected string.
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.get(java.util.Calendar.YEAR) + "-" + (tomorrow.get(java.util.Calendar.MONTH) + 1) + "-"
                + tomorrow.get(java.util.Calendar.DAY_OF_MONTH) + " 09:30", tour.getString("scheduled_at"));
    }

    /**
     * At the confirmation: an unknown promo code and a tour the server refuses (one already booked at that time);
     * after the refusal, confirm is enabled again so the user can retry.
     */
    @Test
    public void unknownPromoAndRefusedBookingShowTheServersMessage() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AUserTemplate user = AppDriver.signIn(ctx, AppDriver.newPhone(), "Tourist");
        // The earlier tour is for the same package, pickup and "2030-1-5 08:00" slot that the
        // confirmation below uses, so the server is expected to refuse the second booking.
        JSONObject earlier = new JSONObject().put("origin_latitude", PICKUP.latitude).put("origin_longitude", PICKUP.longitude)
                .put("origin_address", "Souq").put("package_id", "pk-1").put("scheduled_at", "2030-1-5 08:00");
        AppDriver.book(l -> new FDSService(ctx).bookFDSAPI(earlier, l));
        HomeN home = AppDriver.openHome(29.3697, 47.9783);
        // Navigating with built arguments goes straight to the confirmation for package pk-1 on
        // the same date and time, skipping the list screens.
        APackage pk = new APackage(new JSONObject().put("id", "pk-1").put("name", "City Highlights").put("price", "12.000").put("currency", "KWD"));
        Navigation.findNavController(AppDriver.shown(home, HomeNUFragment.class).getView()).navigate(R.id.fdsConfirmationFragment,
                new FdsConfirmationFragmentArgs.Builder(new APlace(PICKUP.latitude, PICKUP.longitude, "Souq"), pk, "2030-1-5", "08:00").build().toBundle());
        FdsConfirmationFragment confirm = AppDriver.shown(home, FdsConfirmationFragment.class);

        confirm.getView().findViewById(R.id.promoLbl).performClick();
        // The fragment tagged "promoCodeDialog" is looked up by tag, and the wait also needs its
        // view so its fields can be used.
        AppDriver.waitUntil("the promo dialog", () -> home.getSupportFragmentManager().findFragmentByTag("promoCodeDialog") != null
                && home.getSupportFragmentManager().findFragmentByTag("promoCodeDialog").getView() != null);
        View promo = home.getSupportFragmentManager().findFragmentByTag("promoCodeDialog").getView();
        ((EditText) promo.findViewById(R.id.promo_code_edt)).setText("NOPE7");
        promo.findViewById(R.id.confirmBtn).performClick();
        TextView promoMsg = promo.findViewById(R.id.validate_msg_txt);
        AppDriver.waitUntil("the promo's refusal", () -> promoMsg.isShown());
        assertEquals("The promo code NOPE7 is not valid.", promoMsg.getText().toString());
        // The promo dialog is left through its left icon before confirming the booking.
        promo.findViewById(R.id.left_icon).performClick();

        View confirmBtn = confirm.getView().findViewById(R.id.confirmBtn);
        confirmBtn.performClick();
        AppDriver.waitUntil("the booking's refusal", () -> latestShown() != null && latestShown().findViewById(R.id.message_txt) != null
                && ((TextView) latestShown().findViewById(R.id.message_txt)).getText().length() > 0);
        assertEquals("You already have a tour booked for 2030-1-5 08:00.",
                ((TextView) latestShown().findViewById(R.id.message_txt)).getText().toString());
        // Still one tour for this user: the refused booking was not stored.
        assertEquals(1, tours(user.user._id).size());
        AppDriver.waitUntil("confirm to be enabled again, for a retry", confirmBtn::isEnabled);
    }

    /** The host's connectivity broadcast, which each list screen waits for before it loads. */
    static void connected() {
        // A plain, not sticky, broadcast, so it reaches only receivers registered at the moment it
        // is sent.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static Dialog latestShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Collects this customer's bookings with ride_type "fds" in the server's order; bookings of
     * other types and customers are skipped.
     */
    static List<JSONObject> tours(String customer) throws Exception {
        List<JSONObject> r = new ArrayList<>();
        JSONArray all = StandInServerProcess.state().getJSONArray("bookings");
        for (int i = 0; i < all.length(); i++)
            if (customer.equals(all.getJSONObject(i).optString("customer_id")) && "fds".equals(all.getJSONObject(i).optString("ride_type")))
                r.add(all.getJSONObject(i));
        return r;
    }
}
