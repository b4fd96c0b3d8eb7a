/*
 * Tests the spin-and-win wheel against a server process that records each spin's value. In the
 * download case, a newly signed-in user's home starts the wheel; after play, the slice under the
 * pointer must be the one whose value the server stored under "download:" plus the user id. In the
 * booking case, a ride is booked and made "accepted" on the server, then set to "dropedOff" on the
 * server and in Firebase, so the invoice's prize button starts the wheel for that booking. A
 * second activity built from the same intent must be refused by the server, with play left
 * enabled. The slice under the pointer is worked out from the wheel's angle read by reflection.
 */
package com.seldatix.customer.spin_n_win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.testsupport.AppDriver;
import com.seldatix.testsupport.StandInServerProcess;

import org.junit.BeforeClass;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.google.firebase.database.FirebaseDatabase;
import com.seldatix.customer.dialog.Invoice;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.webservice.api.BookingService;
import android.app.Dialog;
import android.content.Intent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.util.ReflectionHelpers;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Spin and win after the download (from home) and after a ride (from the invoice). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SpinAndWinTest {

    /**
     * One server for the class; spins are looked up by user id or booking id, so tests do not
     * clash.
     */
    @BeforeClass
    public static void startServer() {
        StandInServerProcess.start();
    }

    @Test
    public void downloadSpinFromHomeStopsOnTheServersValue() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String phone = AppDriver.newPhone();
        // The template carries downloadSpinnerData, the slices whose values and labels the result
        // is checked against.
        AUserTemplate template = AppDriver.signIn(ctx, phone, "Spinner");
        HomeN home = AppDriver.openHome(29.3697, 47.9783);
        SpinAndWinActivity spin = AppDriver.follow(home, SpinAndWinActivity.class);

        Button play = spin.findViewById(R.id.play);
        play.performClick();
        TextView message = spin.findViewById(R.id.winning_amount_lbl);
        // The winning-amount label is empty until the wheel stops and writes the result.
        AppDriver.waitUntil("the wheel to stop", () -> message.getText().length() > 0);

        // The server keeps each spin's value in its "spins" object, under "download:" plus the
        // user id.
        String value = StandInServerProcess.state().getJSONObject("spins").getString("download:" + template.user._id);
        int expected = -1;
        // expected ends as the index of the last slice with the server's value, or -1 if none
        // matches, in which case the get below throws.
        for (int i = 0; i < template.downloadSpinnerData.size(); i++)
            if (template.downloadSpinnerData.get(i).getValue().equals(value)) expected = i;
        assertEquals(expected, underPointer(spin));
        String label = template.downloadSpinnerData.get(expected).getLabel();
        // When the value is "0" the label is not required in the message; otherwise the message
        // must contain the slice's label.
        assertTrue(message.getText() + "", message.isShown() && (message.getText().toString().contains(label) || value.equals("0")));
        assertEquals(View.VISIBLE, spin.findViewById(R.id.lottieAnimationView).getVisibility());
    }

    /** After a ride: the invoice's prize button opens the wheel for the booking; a second spin for it is refused. */
    @Test
    public void bookingSpinFromInvoiceAndASecondSpinIsRefused() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppDriver.signIn(ctx, AppDriver.newPhone(), "Rider");
        String id = bookRide(ctx).get_id();
        // Making the booking "accepted" on the server before home opens lets home start with it as
        // a ride in progress.
        StandInServerProcess.updateBooking(new JSONObject().put("_id", id).put("status", "accepted")
                .put("driver", new JSONObject().put("id", "dr-1").put("first_name", "Omar").put("last_name", "Saleh")
                        .put("phone_number", "+96550000001").put("rating", "4.8").put("image_url", "https://localhost/img/d.png"))
                .put("vehicle", new JSONObject().put("id", "v-1").put("manufacturer", "Toyota").put("model", "Camry")
                        .put("license_plate", "12345").put("color", "White")));
        HomeN home = AppDriver.openHome(29.3697, 47.9783);
        AppDriver.follow(home, SpinAndWinActivity.class); // the download spinner, not spun here

        // The status is changed both on the server and in the Firebase node; "dropedOff" is
        // spelled as the code expects.
        StandInServerProcess.updateBooking(new JSONObject().put("_id", id).put("status", "dropedOff"));
        FirebaseDatabase.getInstance().getReference("booking_dev/" + id + "/status").setValue("dropedOff");
        AppDriver.waitUntil("the invoice's prize button", () -> invoiceButton() != null
                && invoiceButton().getText().toString().equals(ctx.getString(R.string.receive_your_prize)));
        invoiceButton().performClick();
        // peekNextStartedActivity reads the intent without taking it off the shadow's queue; its
        // extras are checked after the wheel is followed.
        Intent prize = shadowOf(home).peekNextStartedActivity();
        SpinAndWinActivity spin = AppDriver.follow(home, SpinAndWinActivity.class);
        assertEquals("booking", prize.getStringExtra("spinner_type"));
        assertEquals(id, prize.getStringExtra("booking_id"));
        spin.findViewById(R.id.play).performClick();
        TextView message = spin.findViewById(R.id.winning_amount_lbl);
        AppDriver.waitUntil("the wheel to stop", () -> message.getText().length() > 0);
        String value = StandInServerProcess.state().getJSONObject("spins").getString("booking:" + id);
        // label looks up the server's value in the intent's spinner template, and it must match
        // the top text of the slice under the pointer.
        assertEquals(label(spin, value), spin.data.get(underPointer(spin)).topText);

        // Built from the same intent, this second wheel carries the same booking id, so its spin
        // is expected to be refused by the server.
        SpinAndWinActivity again = Robolectric.buildActivity(SpinAndWinActivity.class, prize).setup().get();
        Button play = again.findViewById(R.id.play);
        play.performClick();
        AppDriver.waitUntil("the server's refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message_txt) != null);
        assertEquals("You have already spun the wheel for this ride.",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message_txt)).getText().toString());
        assertTrue(play.isEnabled() && play.isShown());
    }

    /**
     * Each call rescans the shown dialogs and returns the ok button of the first showing Invoice,
     * or null, so repeated calls inside the wait see a newly shown invoice.
     */
    private static Button invoiceButton() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof Invoice && d.isShowing()) return d.findViewById(R.id.ok_btn);
        return null;
    }

    private static ABooking bookRide(Context ctx) throws Exception {
        // The latch is released by any of the three callbacks; on failure or forced logout
        // booked[0] stays null and null is returned.
        CountDownLatch done = new CountDownLatch(1);
        ABooking[] booked = new ABooking[1];
        new BookingService(ctx).bookRideApi(new JSONObject().put("origin_latitude", 29.3697).put("origin_longitude", 47.9783)
                .put("origin_address", "Liberation Tower").put("destination_latitude", 29.3428).put("destination_longitude", 48.0553)
                .put("destination_address", "Marina Mall"), new BookingService.bookingListeners() {
            @Override public void onSuccess(ABooking b) { booked[0] = b; done.countDown(); }
            @Override public void onFailure(Exception e) { done.countDown(); }
            @Override public void onForceLogout(Exception e) { done.countDown(); }
        });
        // The test fails if no callback arrives within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return booked[0];
    }

    private static String label(SpinAndWinActivity spin, String value) throws Exception {
        // Reads the slice list from the intent's "spinner_template" extra and returns the label of
        // the first slice whose value matches, or null if none does.
        JSONArray sp = new JSONObject(spin.getIntent().getStringExtra("spinner_template")).getJSONArray("spinner");
        for (int i = 0; i < sp.length(); i++) if (value.equals(sp.getJSONObject(i).getString("value"))) return sp.getJSONObject(i).getString("label");
        return null;
    }

    /** The slice under the pointer: the wheel stands turned 360 - index * sweep degrees. */
    private static int underPointer(SpinAndWinActivity spin) {
        // Example with 8 slices, so a sweep of 45: an angle of 270 gives (360 - 270) % 360 = 90,
        // and 90 / 45 = 2, slice 2. An angle of 10 gives 350 / 45 ≈ 7.8, which rounds to 8, and 8
        // % 8 wraps it to slice 0.
        float angle = ReflectionHelpers.getField(spin.luckyWheelView, "wheelAngle");
        float sweep = 360f / spin.data.size();
        return Math.round(((360f - angle) % 360f) / sweep) % spin.data.size();
    }
}
