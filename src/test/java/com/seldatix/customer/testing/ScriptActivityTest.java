/*
 * Checks that the manifest declares ScriptActivity so it can be started by class name. Its start
 * button must create a booking on the server and show the reply in a dialog. The reply text is
 * parsed as JSON, and its booking must appear in the server's bookings list.
 */
package com.seldatix.customer.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.seldatix.customer.R;
import com.seldatix.testsupport.AppDriver;
import com.seldatix.testsupport.StandInServerProcess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The developer tool, started by name, creates a test booking on the stand-in and shows the reply. */
@RunWith(RobolectricTestRunner.class)
public class ScriptActivityTest {

    @BeforeClass
    public static void startServer() {
        StandInServerProcess.start();
    }

    @Test
    public void startButtonCreatesABookingAndShowsTheReply() throws Exception {
        // started by name, as `am start -n` would: the manifest must declare it
        Intent byName = new Intent().setClassName("com.seldatix.customer", ScriptActivity.class.getName());
        // resolveActivity returns null unless the package manager knows the component, so this
        // assertion fails when the manifest lacks the declaration.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(byName, 0));
        ScriptActivity script = Robolectric.buildActivity(ScriptActivity.class, byName).setup().get();
        script.findViewById(R.id.start).performClick();

        // The one-element array lets the lambda hand the reply text back out of the wait.
        final String[] shown = new String[1];
        AppDriver.waitUntil("the reply", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : d.findViewById(R.id.message_txt);
            // The assignment inside the condition keeps the last text read, and the wait ends only
            // when that text contains "Booking created".
            return message != null && (shown[0] = message.getText().toString()).contains("Booking created");
        });
        JSONObject booking = new JSONObject(shown[0]).getJSONObject("data");
        assertEquals("5", booking.getString("customer_id"));
        JSONArray stored = StandInServerProcess.state().getJSONArray("bookings");
        boolean found = false;
        // found becomes true if any stored booking has the reply's _id.
        for (int i = 0; i < stored.length(); i++) found |= booking.getString("_id").equals(stored.getJSONObject(i).getString("_id"));
        assertTrue(found);
    }
}
