/*
 * Checks the end of a ride in two ways. In the first, the booking status changes to dropedOff
 * while HomeN shows a picked-up ride: the Invoice dialog shows the total from the stored
 * transaction, its OK button leads to RatingDialog, and the rating is read back from the server.
 * In the second, FCM messages go to MyFirebaseMessagingService, and the intent of the resulting
 * notification starts a new HomeN that must open the invoice for the same booking. shown() polls
 * Robolectric's record of shown dialogs to find each dialog by type.
 */
package com.seldatix.customer.ride;

import static com.seldatix.customer.ride.RideTestSupport.backend;
import static com.seldatix.customer.ride.RideTestSupport.click;
import static com.seldatix.testsupport.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.dialog.Invoice;
import com.seldatix.customer.dialog.RatingDialog;
import com.seldatix.customer.fcm.MyFirebaseMessagingService;
import com.seldatix.testsupport.StandInServerProcess;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The ride's end (invoice, rating), from the status change and from a push message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RideEndJobTest {

    @BeforeClass
    public static void startServer() {
        StandInServerProcess.start();
    }

    @Test
    public void droppedOffShowsTheInvoiceThenTheRatingReachesTheStandIn() throws Exception {
        // The ride starts as picked up, so the driver card is already present before the status
        // moves to dropedOff.
        HomeN home = RideTestSupport.homeWithRide(RideTestSupport.accepted().put("status", "pickedUp"));
        String id = RideTestSupport.bookingId;
        waitUntil("the driver card", () -> home.findViewById(R.id.driver_name_txt) != null);

        backend(id, new JSONObject().put("status", "dropedOff"));
        Dialog invoice = shown(Invoice.class);
        JSONObject transaction = RideTestSupport.storedBooking(id).getJSONObject("transaction");
        // The expected text is total_bill's value with " KWD" appended; for example, a value of
        // 3.500 gives "3.500 KWD".
        assertEquals(transaction.getJSONObject("fare_breakup").getJSONObject("total_bill").getString("value") + " KWD",
                ((TextView) invoice.findViewById(R.id.trip_charges_txt)).getText().toString());
        Button ok = invoice.findViewById(R.id.ok_btn);
        // OK starts disabled, and the wait covers the lookup that enables it.
        waitUntil("OK enabled after the spinner lookup", ok::isEnabled);
        assertEquals(home.getString(R.string.receive_your_prize), ok.getText().toString());
        ok.performClick();

        Dialog rating = shown(RatingDialog.class);
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        click(rating, R.id.rate_btn);
        waitUntil("the rating on the stand-in", () -> !rating.isShowing());
        // The server stores the rating as a string; parsing it with zero tolerance requires
        // exactly 4.0.
        assertEquals(4.0, Double.parseDouble(RideTestSupport.storedBooking(id).getString("rating")), 0);
    }

    @Test
    public void pushMessageOfTheRideEndOpensTheInvoice() throws Exception {
        // This HomeN only puts the booking on the server; it is finished so that the tapped intent
        // opens a separate HomeN.
        HomeN first = RideTestSupport.homeWithRide(RideTestSupport.accepted().put("status", "dropedOff"));
        first.finish();
        String id = RideTestSupport.bookingId;

        // the host delivers FCM messages with a data and a notification part: one for the notifications screen,
        // then, before any tap, the ride's end, whose notification replaces the first
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com").addData("goto", "Notification")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "Notification").addData("gcm.n.body", "You have a new message").build());
        service.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com").addData("booking_id", id)
                .addData("status", "dropedOff").addData("gcm.n.e", "1").addData("gcm.n.title", "Ride ended")
                .addData("gcm.n.body", "Thank you for riding with us").build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 must be the ride-end notification, since it is expected to replace the first
        // one; the checks below need its intent to carry the booking id.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        // getSavedIntent returns the intent held by the PendingIntent, so the tap can be replayed
        // without sending it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeN.class.getName(), tap.getComponent().getClassName());
        assertEquals(id, tap.getStringExtra("booking_id"));

        // Starting HomeN with that intent does what a tap would do. The invoice number shown must
        // be "tr-" followed by the booking id.
        Robolectric.buildActivity(HomeN.class, tap).setup();
        Dialog invoice = shown(Invoice.class);
        assertEquals("tr-" + id, ((TextView) invoice.findViewById(R.id.invoice_no_txt)).getText().toString());
    }

    /**
     * Polls until a showing dialog of the given type is among those recorded. The one-element
     * array lets the lambda store the match, and when several match, the last one found is kept.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        Dialog[] found = new Dialog[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }
}
