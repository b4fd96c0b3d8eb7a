/*
 * Opens HomeN with a booking on the server through RideTestSupport.homeWithRide and waits for
 * navigation to reach the finding-taxi screen. It then changes the booking with backend and
 * follows what the screen does. The tests cover three cases: an accepted booking returning home
 * with the driver card, a denied one retried and then cancelled with a reason, and a pending one
 * whose countdown runs out. Checks read the bookings stored on the server through RideTestSupport.
 */
package com.seldatix.customer.ride;

import static com.seldatix.customer.ride.RideTestSupport.backend;
import static com.seldatix.customer.ride.RideTestSupport.click;
import static com.seldatix.customer.ride.RideTestSupport.dialogFragment;
import static com.seldatix.customer.ride.RideTestSupport.storedBookings;
import static com.seldatix.testsupport.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.testsupport.StandInServerProcess;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Finding a taxi, from home with the user's pending booking (get user's current ride). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FindingTaxiJobTest {

    @BeforeClass
    public static void startServer() {
        StandInServerProcess.start();
    }

    @Test
    public void acceptedGoesHomeToTheDriverCard() throws Exception {
        HomeN home = RideTestSupport.homeWithRide(null);
        NavController nav = Navigation.findNavController(home, R.id.nav_host_fragment);
        // The destination is read again on each poll, so the wait ends once home moves on to the
        // finding-taxi screen by itself.
        waitUntil("finding taxi", () -> nav.getCurrentDestination().getId() == R.id.findingTaxiFragment);

        backend(RideTestSupport.bookingId, RideTestSupport.accepted());
        // Both conditions are checked, since reaching nav_home alone does not show that the driver
        // card is in place.
        waitUntil("home with the driver card", () -> nav.getCurrentDestination().getId() == R.id.nav_home
                && home.findViewById(R.id.driver_name_txt) != null);
        assertEquals("Salem Fahad", ((TextView) home.findViewById(R.id.driver_name_txt)).getText().toString());
    }

    @Test
    public void deniedRetryBooksAgainAndCancelSendsTheReason() throws Exception {
        HomeN home = RideTestSupport.homeWithRide(null);
        NavController nav = Navigation.findNavController(home, R.id.nav_host_fragment);
        waitUntil("finding taxi", () -> nav.getCurrentDestination().getId() == R.id.findingTaxiFragment);

        // A denied status only changes the search message and shows the retry and cancel actions;
        // no new booking exists until retry is clicked.
        backend(RideTestSupport.bookingId, new JSONObject().put("status", "denied"));
        TextView message = home.findViewById(R.id.searchMsgLbl);
        waitUntil("taxi not found", () -> home.getString(R.string.taxi_not_found).equals(message.getText().toString()));
        home.findViewById(R.id.retry_btn).performClick();
        // Retry must create a new booking on the server, so the stored count goes from 1 to 2. The
        // second entry's id is the booking that is cancelled later.
        waitUntil("a second booking", () -> count() == 2);
        String second = storedBookings().get(1).getString("_id");
        // The denied-action layout going GONE marks the search starting again.
        waitUntil("searching again", () -> home.findViewById(R.id.reqDeniedActionLayout).getVisibility() == View.GONE);

        home.findViewById(R.id.cancelBooking).performClick();
        waitUntil("the confirmation", () -> dialogFragment(home, "cancelRequestConfirmationPopup") != null);
        click(dialogFragment(home, "cancelRequestConfirmationPopup"), R.id.done_btn);
        // Confirming in the popup opens a plain Dialog holding the reasons group, so it is found
        // through ShadowDialog rather than the fragment manager.
        waitUntil("the reasons", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.reasons_rdo_group) != null);
        Dialog reasons = ShadowDialog.getLatestDialog();
        RadioGroup group = reasons.findViewById(R.id.reasons_rdo_group);
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        click(reasons, R.id.confirm_btn);
        waitUntil("home", () -> nav.getCurrentDestination().getId() == R.id.nav_home);

        // The retried booking, not the first one, must carry the cancelled status and the reason
        // text.
        JSONObject cancelled = RideTestSupport.storedBooking(second);
        assertEquals("cancelled", cancelled.getString("status"));
        assertEquals(home.getString(R.string.reason_2), cancelled.getJSONObject("cancellation").getString("cancellation_reason"));
    }

    /** A request made 110 s ago and still pending: the countdown ends, get single booking -> taxi not found. */
    @Test
    public void timeoutWithTheBookingStillPendingShowsTaxiNotFound() throws Exception {
        // The zone is set to UTC before formatting, so the literal Z suffix is correct. The time
        // is 110000 ms, that is 110 s, before now.
        String createdAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT) {{
            setTimeZone(TimeZone.getTimeZone("UTC"));
        }}.format(new Date(System.currentTimeMillis() - 110000));
        HomeN home = RideTestSupport.homeWithRide(new JSONObject().put("created_at", createdAt));
        NavController nav = Navigation.findNavController(home, R.id.nav_host_fragment);
        waitUntil("finding taxi", () -> nav.getCurrentDestination().getId() == R.id.findingTaxiFragment);
        TextView message = home.findViewById(R.id.searchMsgLbl);
        // Right after arrival the label still reads finding_driver; the next wait then lasts until
        // the countdown ends.
        assertEquals(home.getString(R.string.finding_driver), message.getText().toString());
        waitUntil("taxi not found", () -> home.getString(R.string.taxi_not_found).equals(message.getText().toString()));

        // Cancel: home, whose user fetch (under its progress dialog) finds the expired request no longer current
        Dialog before = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.cancel_btn).performClick();
        // The wait needs a dialog other than the one captured before the click. It must be a
        // ProgressDialog and already dismissed, which marks home's user fetch as done.
        waitUntil("the user fetched at home", () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != before && latest instanceof ProgressDialog && !latest.isShowing();
        });
        assertEquals(R.id.nav_home, nav.getCurrentDestination().getId());
    }

    /**
     * Wraps the checked exception so count() can be called inside the waitUntil lambda.
     */
    private static int count() {
        try {
            return storedBookings().size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
