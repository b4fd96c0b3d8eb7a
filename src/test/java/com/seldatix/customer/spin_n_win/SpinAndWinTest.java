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
import org.robolectric.util.ReflectionHelpers;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J14: spin and win after the download (from home) and after a ride (from the invoice). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SpinAndWinTest {

    @BeforeClass
    public static void startServer() {
        StandInServerProcess.start();
    }

    @Test
    public void downloadSpinFromHomeStopsOnTheServersValue() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String phone = AppDriver.newPhone();
        AUserTemplate template = AppDriver.signIn(ctx, phone, "Spinner");
        HomeN home = AppDriver.openHome(29.3697, 47.9783);
        SpinAndWinActivity spin = AppDriver.follow(home, SpinAndWinActivity.class);

        Button play = spin.findViewById(R.id.play);
        play.performClick();
        TextView message = spin.findViewById(R.id.winning_amount_lbl);
        AppDriver.waitUntil("the wheel to stop", () -> message.getText().length() > 0);

        String value = StandInServerProcess.state().getJSONObject("spins").getString("download:" + template.user._id);
        int expected = -1;
        for (int i = 0; i < template.downloadSpinnerData.size(); i++)
            if (template.downloadSpinnerData.get(i).getValue().equals(value)) expected = i;
        assertEquals(expected, underPointer(spin));
        String label = template.downloadSpinnerData.get(expected).getLabel();
        assertTrue(message.getText() + "", message.isShown() && (message.getText().toString().contains(label) || value.equals("0")));
        assertEquals(View.VISIBLE, spin.findViewById(R.id.lottieAnimationView).getVisibility());
    }

    /** The slice under the pointer: the wheel stands turned 360 - index * sweep degrees. */
    private static int underPointer(SpinAndWinActivity spin) {
        float angle = ReflectionHelpers.getField(spin.luckyWheelView, "wheelAngle");
        float sweep = 360f / spin.data.size();
        return Math.round(((360f - angle) % 360f) / sweep) % spin.data.size();
    }
}
