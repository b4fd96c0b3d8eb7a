package com.seldatix.customer.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.dialog.BookingHistoryDetail;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.webservice.api.BookingService;
import com.seldatix.testsupport.AppDriver;
import com.seldatix.testsupport.StandInServerProcess;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The drawer's screens, each opened from HomeN's drawer with a signed-in customer (J8-J13, J17, FDS history). */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final String phone = AppDriver.newPhone();

    @BeforeClass
    public static void startServer() {
        StandInServerProcess.start();
    }

    @Before
    public void signIn() throws Exception {
        AppDriver.signIn(ctx, phone, "Huda");
    }

    private HomeN home() {
        return Robolectric.buildActivity(HomeN.class).setup().get();
    }

    /** Picks a drawer entry as the user would, then lets the host deliver the connectivity broadcast. */
    private static void open(HomeN home, int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        AppDriver.waitUntil("the screen", () -> true);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Books a ride through the SDK as the booking screen does. */
    private ABooking book(BookingService service, double lat) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        ABooking[] out = new ABooking[1];
        service.bookRideFBAPI(new JSONObject().put("origin_latitude", lat).put("origin_longitude", 47.98)
                .put("origin_address", "Pickup " + lat).put("destination_latitude", 29.34)
                .put("destination_longitude", 48.05).put("destination_address", "Marina Mall, Salmiya"),
                new BookingService.BookingReqListeners() {
                    @Override public void onSuccess(ABooking b) { out[0] = b; done.countDown(); }
                    @Override public void onFailure(Exception e) { done.countDown(); }
                    @Override public void onForceLogout(Exception e) { done.countDown(); }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNotNull(out[0]);
        return out[0];
    }

    private static Fragment navFragment(HomeN home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Scrolls from the top to the last row, as a finger would. */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(0);
        AppDriver.waitUntil("the top", () -> true);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.message_txt)).getText().toString();
    }

    /** J8: page 1 from ride_history; a scroll without network shows the message and keeps the list; page 2 then. */
    @Test
    public void bookingHistoryPagesAndOpensADetail() throws Exception {
        BookingService service = new BookingService(ctx);
        for (int i = 0; i < 12; i++) {
            String id = book(service, 29.37 + i * 0.001).get_id();
            StandInServerProcess.updateBooking(new JSONObject().put("_id", id).put("status", "dropedOff"));
        }
        HomeN home = home();
        open(home, R.id.nav_trip_history);
        RecyclerView list = navFragment(home).requireView().findViewById(R.id.history_list);
        AppDriver.waitUntil("page 1", () -> list.getAdapter().getItemCount() == 10);

        setNetwork(false);
        scrollToEnd(list);
        AppDriver.waitUntil("the message", () -> ctx.getString(R.string.no_internet).equals(dialogMessage()));
        assertEquals(10, list.getAdapter().getItemCount());

        setNetwork(true);
        scrollToEnd(list);
        AppDriver.waitUntil("page 2", () -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        AppDriver.waitUntil("rows", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitUntil("the detail", () -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BookingHistoryDetail && ((DialogFragment) f).getDialog() != null));
    }
}
