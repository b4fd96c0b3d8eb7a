/*
 * Exercises HomeN's taxi flow under Robolectric at a fixed screen size: the map at the host's
 * location, the place finder, the booking confirmation with a promo code, and the booking as
 * stored by the server StandInServerProcess runs. Before each test, a customer is signed in with a
 * fresh number, location permission is granted, the network provider is enabled and a fix is
 * simulated, all before HomeN is built. Helpers read the fragment the navigation host currently
 * shows and poll with AppDriver.waitUntil until a screen or view state appears, because replies
 * arrive asynchronously. Booking results are checked by scanning the server's state for the
 * booking of this test's customer.
 */
package com.seldatix.customer.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.dialog.PromoCodeDialog;
import com.seldatix.customer.fragments.BookingConfirmationFragment;
import com.seldatix.customer.fragments.HomeNUFragment;
import com.seldatix.customer.fragments.NewsWebViewFragment;
import com.seldatix.customer.fragments.PlaceFinderFragment;
import com.seldatix.customer.fragments.findingtaxi.FindingTaxiFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home map and booking a taxi, from HomeN with a signed-in customer and a location on the host. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class BookTaxiTest {
    /**
     * JUnit builds a new instance for each test, so each test signs in with its own number and can
     * find its own booking in the server state.
     */
    private final String phone = AppDriver.newPhone();
    private ActivityController<HomeN> controller;
    private HomeN home;

    @BeforeClass
    public static void startServer() {
        StandInServerProcess.start();
    }

    /** Signs in, puts the host at Kuwait Towers and starts HomeN. */
    @Before
    public void startHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.signIn(app, phone, "Test Rider");
        // Granted and enabled before HomeN is built, so that when it starts, fine and coarse
        // location are already allowed and the network provider is on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // This fix goes in before setup(), so it is already present when HomeN starts; the map
        // test checks the camera against these same coordinates.
        moveHost(29.3897, 48.0031);
        controller = Robolectric.buildActivity(HomeN.class).setup();
        home = controller.get();
    }

    /** A new network fix on the host at (lat, lng). */
    private static void moveHost(double lat, double lng) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Looks the LocationManager up afresh on each call, so moveHost works both from startHome
        // and from a test after HomeN is running.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    private Fragment shown() {
        // HomeN shows its screens inside this NavHostFragment; the primary navigation fragment of
        // its child manager is the destination on screen, and it changes with each navigation, so
        // callers read it again rather than keep it.
        NavHostFragment host = (NavHostFragment) home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private void waitFor(Class<? extends Fragment> screen) {
        // Polls until the shown destination is an instance of screen; the class's simple name
        // labels the wait.
        AppDriver.waitUntil(screen.getSimpleName(), () -> screen.isInstance(shown()));
    }

    /** Taps "where to" and waits for the place finder, whose pickup is the geocoded current location. */
    private PlaceFinderFragment whereTo() {
        waitFor(HomeNUFragment.class);
        // Clicks the view rather than navigating directly, so the home fragment's own click
        // handling runs.
        shown().getView().findViewById(R.id.placeSelectionLayout).performClick();
        waitFor(PlaceFinderFragment.class);
        return (PlaceFinderFragment) shown();
    }

    /** Types a destination, waits for the suggestions and taps the first one. */
    private void pickDestination(PlaceFinderFragment finder, String text) {
        ((EditText) finder.getView().findViewById(R.id.destinationEdt)).setText(text);
        // The wait needs the list visible and non-empty, with the first suggestion's full name
        // containing text. Only the row's text is lower-cased, so text must be passed in lower
        // case: "marina mall" matches, "Marina Mall" never would.
        ListView list = finder.getView().findViewById(R.id.place_autocomplete_listview);
        // A one-slot array, because the lambda can capture only effectively final variables; the
        // wait stores the first row's view here so it can be clicked after the wait ends.
        View[] row = new View[1];
        AppDriver.waitUntil("suggestions for " + text, () -> list.getVisibility() == View.VISIBLE && list.getCount() > 0
                && ((TextView) (row[0] = list.getAdapter().getView(0, null, list)).findViewById(R.id.place_name_full))
                .getText().toString().toLowerCase().contains(text));
        // Clicks row_button inside the row the last successful check built, which picks that
        // suggestion.
        row[0].findViewById(R.id.row_button).performClick();
    }

    /** Opens the promo dialog on the confirmation screen, sends code and returns the message shown. */
    private String applyPromo(BookingConfirmationFragment confirmation, String code) {
        confirmation.getView().findViewById(R.id.promoLbl).performClick();
        // The promo dialog is looked up by its tag in HomeN's fragment manager, so the wait ends
        // only once that dialog fragment has been added.
        AppDriver.waitUntil("promo dialog", () -> home.getSupportFragmentManager().findFragmentByTag("promoCodeDialog") != null);
        View dialog = home.getSupportFragmentManager().findFragmentByTag("promoCodeDialog").getView();
        ((EditText) dialog.findViewById(R.id.promo_code_edt)).setText(code);
        dialog.findViewById(R.id.confirmBtn).performClick();
        View msg = dialog.findViewById(R.id.validate_msg_layout);
        // The message layout turning visible marks the reply; the text is read only after that, so
        // it is the reply's message and not whatever the field held before.
        AppDriver.waitUntil("promo reply", () -> msg.getVisibility() == View.VISIBLE);
        return ((TextView) dialog.findViewById(R.id.validate_msg_txt)).getText().toString();
    }

    @Test
    public void homeMapIsReadyAtTheCurrentLocationAndItIsThePickup() {
        waitFor(HomeNUFragment.class);
        SupportMapFragment mapFragment = (SupportMapFragment) shown().getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // getMapAsync hands the GoogleMap to a callback, so the map is kept in a one-slot array,
        // and the wait checks that both the map and its camera position exist.
        mapFragment.getMapAsync(m -> map[0] = m);
        AppDriver.waitUntil("the map", () -> map[0] != null && map[0].getCameraPosition() != null);
        // A tolerance of 1e-6 degrees compares the camera target with the simulated fix without
        // relying on exact floating-point equality.
        assertEquals(29.3897, map[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(48.0031, map[0].getCameraPosition().target.longitude, 1e-6);

        PlaceFinderFragment finder = whereTo();
        assertEquals("Kuwait Towers, Arabian Gulf Street, Kuwait City",
                ((EditText) finder.getView().findViewById(R.id.sourceEdt)).getText().toString());
    }

    /** The host recreates HomeN (as after a rotation): an open news site comes back and closes from its back icon; "where to" still opens the place finder. */
    @Test
    public void afterRecreateWhereToStillOpensThePlaceFinder() {
        waitFor(HomeNUFragment.class);
        // The news icon is clicked before recreate(), so the test checks that the open news dialog
        // is restored along with the new activity.
        shown().getView().findViewById(R.id.bbc_icon).performClick();
        controller.recreate();
        // After recreate(), controller.get() returns the new HomeN; the old reference belongs to
        // the destroyed activity and must not be used again.
        home = controller.get();
        // The connectivity broadcast goes to the recreated activity before the restored news
        // dialog is looked up.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NewsWebViewFragment news = AppDriver.dialog(home, NewsWebViewFragment.class);
        WebView page = news.requireView().findViewById(R.id.tnc_web_view);
        // Waits on the last URL recorded by the web view's Robolectric shadow, since no real page
        // is rendered.
        AppDriver.waitUntil("the news site", () -> "https://www.bbc.com/news/world/middle_east".equals(shadowOf(page).getLastLoadedUrl()));
        news.requireView().findViewById(R.id.left_icon).performClick();
        // isAdded turns false once the dialog fragment is removed, which is how closing from
        // left_icon is detected.
        AppDriver.waitUntil("the news site to close", () -> !news.isAdded());
        PlaceFinderFragment finder = whereTo();
        assertEquals("Kuwait Towers, Arabian Gulf Street, Kuwait City",
                ((EditText) finder.getView().findViewById(R.id.sourceEdt)).getText().toString());
    }

    @Test
    public void searchEstimatePromoAndBook() throws Exception {
        // The destination is typed in lower case, as pickDestination requires; picking a
        // suggestion leads to the confirmation screen.
        pickDestination(whereTo(), "marina mall");
        waitFor(BookingConfirmationFragment.class);
        BookingConfirmationFragment confirmation = (BookingConfirmationFragment) shown();
        TextView price = confirmation.getView().findViewById(R.id.expectedPriceTxt);
        String before = price.getText().toString();
        // The displayed price is passed as the assertion message, so a failure shows what the
        // screen actually held.
        assertTrue(before, before.contains("KWD"));

        assertTrue(applyPromo(confirmation, "save10").startsWith("Promo code applied"));
        TextView promo = confirmation.getView().findViewById(R.id.promoTxt);
        // The code was typed as "save10" but the confirmation must show "SAVE10". contentEquals
        // compares with the CharSequence from getText without converting it first.
        AppDriver.waitUntil("promo on the confirmation", () -> "SAVE10".contentEquals(promo.getText()));

        confirmation.getView().findViewById(R.id.confirmBtn).performClick();
        waitFor(FindingTaxiFragment.class);
        // Scans every booking in the server state. endsWith lets the stored number carry a prefix
        // before this test's number. If several match, the last one wins. If none matches, booking
        // stays null and the first assertion fails with a NullPointerException.
        JSONObject booking = null;
        JSONArray bookings = StandInServerProcess.state().getJSONArray("bookings");
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject b = bookings.getJSONObject(i);
            if (b.getJSONObject("customer").getString("phone_number").endsWith(phone)) booking = b;
        }
        // A new booking is expected to wait as pending, carrying the upper-cased promo code.
        assertEquals("pending", booking.getString("status"));
        assertEquals("SAVE10", booking.getString("promocode"));
        assertEquals("Kuwait Towers, Arabian Gulf Street, Kuwait City", booking.getJSONObject("origin").getString("address"));
        // Coordinates are compared with a 1e-6 tolerance; the origin latitude equals the simulated
        // fix, which shows the pickup came from the host's location.
        assertEquals(29.3897, booking.getJSONObject("origin").getDouble("latitude"), 1e-6);
        assertEquals("Marina Mall, Salmiya", booking.getJSONObject("destination").getString("address"));
        assertEquals(48.0553, booking.getJSONObject("destination").getDouble("longitude"), 1e-6);
    }

    /** The pickup is the host's location, moved outside the pickup region: only the server refuses it. */
    @Test
    public void aPlaceOutsideTheRegionAndAnUnknownPromoCodeAreRefused() {
        waitFor(HomeNUFragment.class);
        // Moved after HomeN is up, so the pickup for the next search comes from this later fix
        // rather than the one given at start.
        moveHost(28.95, 48.30);
        PlaceFinderFragment finder = whereTo();
        pickDestination(finder, "nuwaiseeb");
        // Picking the destination is what raises the first refusal; the wait accepts any showing
        // dialog, and its message text is checked next.
        AppDriver.waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.no_service_at_destination_msg),
                ((TextView) alert.findViewById(R.id.message_txt)).getText().toString());
        // Staying on the place finder shows that the refusal stopped navigation to the
        // confirmation screen.
        assertTrue(shown() instanceof PlaceFinderFragment);
        alert.dismiss();

        pickDestination(finder, "marina mall");
        waitFor(BookingConfirmationFragment.class);
        // "nope" is typed, and the message names NOPE, so the code reaches the message
        // upper-cased.
        assertEquals("The promo code NOPE is not valid.", applyPromo((BookingConfirmationFragment) shown(), "nope"));

        View confirm = shown().getView().findViewById(R.id.confirmBtn);
        confirm.performClick();
        // Searches every dialog shown so far, not just the latest, for one still showing whose
        // message_txt holds exactly the pickup refusal.
        AppDriver.waitUntil("the pickup's refusal", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.message_txt) != null && ((TextView) d.findViewById(R.id.message_txt)).getText()
                .toString().equals("Sorry, there is no service at this pickup location.")));
        // After the refusal, the confirm button must become enabled again with no progress
        // indicator left on screen, so the user can try again.
        AppDriver.waitUntil("confirm enabled again", confirm::isEnabled);
        assertFalse(AppDriver.progressShowing());
    }
}
