/*
 * Opens each drawer screen of HomeN under Robolectric for a customer signed in before every test,
 * and checks it against the state kept by the server that StandInServerProcess starts. The data
 * the screens list is placed there first, through the SDK services or
 * StandInServerProcess.updateBooking. Results are read back from that state or from what
 * KeychainManager stores. Helpers open an entry through the drawer menu, switch the shadowed
 * network between connected and disconnected, and poll with AppDriver.waitUntil until lists,
 * dialogs or messages reach the expected state. Several tests call controller.recreate() and then
 * look views up again on the new activity.
 */
package com.seldatix.customer.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.Splash;
import com.seldatix.customer.dialog.BookingHistoryDetail;
import com.seldatix.customer.dialog.Cancellation;
import com.seldatix.customer.dialog.NewsDetail;
import com.seldatix.customer.dialog.SendAddressDialog;
import com.seldatix.customer.dialog.StringListView;
import com.seldatix.customer.dialog.packages.FDSBookingHistoryDetailE;
import com.seldatix.customer.fragments.AboutFragment;
import com.seldatix.customer.fragments.FDSHistoryFragment;
import com.seldatix.customer.login_register.RegisterMobileNumber;
import com.seldatix.customer.profile.EditProfile;
import com.seldatix.customer.profile.Profile;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.language.LanguageManager;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.common.popup.CustomPopUpLogout;
import com.seldatix.sdk.webservice.api.BookingService;
import com.seldatix.sdk.webservice.api.UserService;
import com.seldatix.sdk.webservice.api.fds.FDSService;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The drawer's screens and FDS history, each opened from HomeN's drawer with a signed-in customer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test gets its own number, and the
     * customers and bookings it adds are kept apart in the server state.
     */
    private final String phone = AppDriver.newPhone();

    @BeforeClass
    public static void startServer() {
        StandInServerProcess.start();
    }

    /**
     * Runs before every test, so each one starts signed in as its own customer;
     * freeRideShowsCodeCountAndQrCode signs in as another customer and then back as this one.
     */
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
        // performIdentifierAction runs the menu item's action as a tap would, without opening the
        // drawer.
        nav.getMenu().performIdentifierAction(item, 0);
        // The condition is true at once, so this wait ends on its first check; it stands between
        // the navigation and the broadcast.
        AppDriver.waitUntil("the screen", () -> true);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the shadowed ConnectivityManager a Wi-Fi network whose detailed and simple states
        // are both connected or both disconnected, so any check the app makes gets one consistent
        // answer.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Books a ride through the SDK as the booking screen does. */
    private ABooking book(BookingService service, double lat) throws Exception {
        // Only the origin latitude varies between calls, and the pickup address embeds it, so each
        // ride's pickup text differs; the destination is always the same.
        JSONObject body = new JSONObject().put("origin_latitude", lat).put("origin_longitude", 47.98)
                .put("origin_address", "Pickup " + lat).put("destination_latitude", 29.34)
                .put("destination_longitude", 48.05).put("destination_address", "Marina Mall, Salmiya");
        // Hands the SDK call to AppDriver.book as a lambda that receives the listener l; the
        // ABooking returned carries the new booking's id.
        return AppDriver.book(l -> service.bookRideFBAPI(body, l));
    }

    private static Fragment navFragment(HomeN home) {
        // As in the booking tests, the shown screen is the navigation host's primary navigation
        // fragment; it is looked up on each call because recreate() rebuilds the fragments.
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Scrolls from the top to the last row, as a finger would. */
    private static void scrollToEnd(RecyclerView list) {
        // Jumping to 0 first makes the later jump to the last position a movement towards the end,
        // the scroll that the paging test uses to ask for the next page.
        list.scrollToPosition(0);
        AppDriver.waitUntil("the top", () -> true);
        // With an empty adapter this would pass -1; every caller loads rows first.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    /** Taps the row at position in a list once it is laid out. */
    private static void tapRow(RecyclerView list, int position) {
        // Rows exist only once laid out, so the wait polls for a view holder at position before
        // clicking its item view.
        AppDriver.waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static JSONObject storedCustomer(String phone) throws Exception {
        JSONArray customers = StandInServerProcess.state().getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            // Matches the phone number exactly; an unknown number ends the test with an
            // AssertionError that names it.
            if (phone.equals(customers.getJSONObject(i).getString("phone_number"))) return customers.getJSONObject(i);
        }
        throw new AssertionError("no customer " + phone);
    }

    /** Books count rides on the stand-in and marks each dropped off, so trip history lists them. */
    private void finishedRides(int count) throws Exception {
        BookingService service = new BookingService(ctx);
        for (int i = 0; i < count; i++) {
            // Pickup latitudes step by 0.001 from 29.37, and the id of each booking just made is
            // used at once to update that same booking.
            String id = book(service, 29.37 + i * 0.001).get_id();
            // The status is written with exactly this spelling, the value the server state holds
            // for a finished ride.
            StandInServerProcess.updateBooking(new JSONObject().put("_id", id).put("status", "dropedOff"));
        }
    }

    private static RecyclerView tripList(HomeN home) {
        return navFragment(home).requireView().findViewById(R.id.history_list);
    }

    private static RecyclerView fdsList(HomeN home) {
        // Found among HomeN's own fragments rather than through the navigation host; get() throws
        // NoSuchElementException if no FDSHistoryFragment is present.
        return home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FDSHistoryFragment)
                .findFirst().get().requireView().findViewById(R.id.history_list);
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the latest one is hidden, so waits that
        // compare it with a message keep polling instead of reading old text.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.message_txt)).getText().toString();
    }

    /** Page 1 from ride_history; a scroll without network shows the message and keeps the list; page 2 then; the detail survives a recreate. */
    @Test
    public void bookingHistoryPagesAndOpensADetail() throws Exception {
        // Twelve rides fill a first page of 10 rows, and page 2 adds the remaining 2, which gives
        // the counts 10 and 12 checked below.
        finishedRides(12);
        ActivityController<HomeN> controller = Robolectric.buildActivity(HomeN.class).setup();
        HomeN home = controller.get();
        open(home, R.id.nav_trip_history);
        RecyclerView list = tripList(home);
        AppDriver.waitUntil("page 1", () -> list.getAdapter().getItemCount() == 10);

        // With the network down, scrolling to the end must show the no-internet message while the
        // ten rows already listed stay.
        setNetwork(false);
        scrollToEnd(list);
        AppDriver.waitUntil("the message", () -> ctx.getString(R.string.no_internet).equals(dialogMessage()));
        assertEquals(10, list.getAdapter().getItemCount());

        // With the network back, the same scroll loads page 2, and the count reaches 12.
        setNetwork(true);
        scrollToEnd(list);
        AppDriver.waitUntil("page 2", () -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        AppDriver.waitUntil("rows", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail counts as open only once its DialogFragment has created its Dialog, not
        // merely when it has been added.
        AppDriver.waitUntil("the detail", () -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BookingHistoryDetail && ((DialogFragment) f).getDialog() != null));
        // The pickup text is read before recreate() and compared with the restored detail on the
        // new activity, so the detail must come back with the same booking.
        String pickup = ((TextView) AppDriver.dialog(home, BookingHistoryDetail.class).requireView().findViewById(R.id.pickup_location_txt)).getText().toString();
        controller.recreate();
        assertEquals(pickup, ((TextView) AppDriver.dialog(controller.get(), BookingHistoryDetail.class).requireView()
                .findViewById(R.id.pickup_location_txt)).getText().toString());
        // Advancing the main looper by two seconds runs any delayed work left over from the
        // recreate before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /** A second connectivity broadcast before the first reply neither requests nor lists page 1 again. */
    @Test
    public void aSecondBroadcastBeforeTheReplyListsPageOneOnce() throws Exception {
        finishedRides(12);
        HomeN home = home();
        open(home, R.id.nav_trip_history);
        // Sent right after the broadcast in open, before any reply arrives.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecyclerView list = tripList(home);
        AppDriver.waitUntil("the replies", () -> list.getAdapter().getItemCount() > 0 && !AppDriver.progressShowing());
        // Exactly 10 rows, once rows exist and no progress shows; 20 would mean page 1 was
        // requested and added twice.
        assertEquals(10, list.getAdapter().getItemCount());

        open(home, R.id.nav_offers);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecyclerView offers = home.findViewById(R.id.offer_list);
        AppDriver.waitUntil("the replies", () -> offers.getAdapter().getItemCount() > 0 && !AppDriver.progressShowing());
        // Offers get the same double broadcast and must list 2, not 4.
        assertEquals(2, offers.getAdapter().getItemCount());
    }

    /** Recreated as after a rotation, trip history and FDS history list their bookings again. */
    @Test
    public void historiesListAgainAfterRecreate() throws Exception {
        // One ride and one tour are booked first, so each history expects exactly one row before
        // and after recreate().
        finishedRides(1);
        AppDriver.book(l -> new FDSService(ctx).bookFDSAPI(new JSONObject().put("origin_latitude", 29.37)
                .put("origin_longitude", 47.98).put("origin_address", "Hotel").put("package_id", "pk-1")
                .put("scheduled_at", "2030-01-01 10:00"), l));
        ActivityController<HomeN> controller = Robolectric.buildActivity(HomeN.class).setup();
        open(controller.get(), R.id.nav_trip_history);
        AppDriver.waitUntil("the ride", () -> tripList(controller.get()).getAdapter().getItemCount() == 1);
        controller.recreate();
        // controller.get() is called each time instead of being kept, because recreate() replaces
        // the activity; the broadcast goes to the new one.
        controller.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.waitUntil("the ride again", () -> tripList(controller.get()).getAdapter().getItemCount() == 1);

        open(controller.get(), R.id.nav_fds_history);
        AppDriver.waitUntil("the tour", () -> fdsList(controller.get()).getAdapter().getItemCount() == 1);
        // FDS history is recreated the same way, and fdsList searches the new activity's fragments
        // again.
        controller.recreate();
        controller.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.waitUntil("the tour again", () -> fdsList(controller.get()).getAdapter().getItemCount() == 1);
    }

    /** The list from get_notification clears the count; a prize row sends the address picked from the assets. */
    @Test
    public void notificationsListAndSendAddress() throws Exception {
        HomeN home = home();
        open(home, R.id.nav_notifications);
        RecyclerView list = home.findViewById(R.id.notification_list);
        // Two notifications come back, and listing them leaves the stored notificationCount as an
        // empty string.
        AppDriver.waitUntil("the notifications", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("", KeychainManager.getUserTemplate(ctx).notificationCount);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Both the drawer entry and the action bar must show the plain label, with no count added
        // to it.
        assertEquals(home.getString(R.string.drawer_notifications), nav.getMenu().findItem(R.id.nav_notifications).getTitle().toString());
        assertEquals(home.getString(R.string.drawer_notifications), home.getSupportActionBar().getTitle().toString());

        AppDriver.waitUntil("row 0", () -> list.findViewHolderForAdapterPosition(0) != null);
        // Clicks the send_address button inside the first row, which opens SendAddressDialog.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.send_address).performClick();
        View form = AppDriver.dialog(home, SendAddressDialog.class).requireView();
        form.findViewById(R.id.governorate_txt).performClick();
        // Index 1 of the governorate list gives Hawalli, as the server's copy shows below; the
        // wait on the governorate text makes sure that choice is applied before the area list is
        // opened.
        tapRow(AppDriver.dialog(home, StringListView.class).requireView().findViewById(R.id.data_string_list), 1);
        AppDriver.waitUntil("the governorate", () -> ((TextView) form.findViewById(R.id.governorate_txt)).getText().length() > 0);
        form.findViewById(R.id.area_txt).performClick();
        // Index 1 of the area list gives Salmiya.
        tapRow(AppDriver.dialog(home, StringListView.class).requireView().findViewById(R.id.data_string_list), 1);
        ((EditText) form.findViewById(R.id.block_edt)).setText("4");
        ((EditText) form.findViewById(R.id.street_edt)).setText("12");
        ((EditText) form.findViewById(R.id.house_edt)).setText("7");
        form.findViewById(R.id.confirmBtn).performClick();
        // The wait ends when the stored user's location is Salmiya; the server's copy of the
        // customer is checked after that.
        AppDriver.waitUntil("the address stored", () -> "Salmiya".equals(KeychainManager.getUserTemplate(ctx).user.location));
        JSONObject stored = storedCustomer(phone);
        assertEquals("Hawalli", stored.getString("governorate"));
        assertEquals("Salmiya", stored.getString("location"));
        assertEquals("7", stored.getString("house"));
    }

    /** News rows open their detail; offers are listed. */
    @Test
    public void newsDetailOpensAndOffersAreListed() {
        HomeN home = home();
        open(home, R.id.nav_news);
        RecyclerView news = home.findViewById(R.id.drawer_screen_container).findViewById(R.id.history_list);
        AppDriver.waitUntil("the news", () -> news.getAdapter().getItemCount() == 3);
        tapRow(news, 1);
        assertEquals("Tour packages are back",
                ((TextView) AppDriver.dialog(home, NewsDetail.class).requireView().findViewById(R.id.news_title_txt)).getText().toString());

        open(home, R.id.nav_offers);
        RecyclerView offers = home.findViewById(R.id.offer_list);
        AppDriver.waitUntil("the offers", () -> offers.getAdapter().getItemCount() == 2);
        AppDriver.waitUntil("row 0", () -> offers.findViewHolderForAdapterPosition(0) != null);
        assertEquals("10% off", ((TextView) offers.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.noti_title_txt)).getText().toString());
    }

    /** The code, the count of customers who used it (cust_referral_count) and the invite link's QR code. */
    @Test
    public void freeRideShowsCodeCountAndQrCode() throws Exception {
        // The referral code is read while still signed in as this test's customer, before
        // switching users.
        String code = KeychainManager.getUserTemplate(ctx).user.referralCode;
        AppDriver.signIn(ctx, AppDriver.newPhone(), "Friend");
        CountDownLatch used = new CountDownLatch(1);
        // The second customer registers with that code; the latch is released only on success.
        new UserService(ctx).registerName(new JSONObject().put("referral_code", code), new UserService.UserTempLateListeners() {
            @Override public void onSuccess(AUserTemplate t) { used.countDown(); }
            @Override public void onFailure(Exception e) { }
            @Override public void onForceLogout(Exception e) { }
        });
        // Waits up to 20 seconds for the registration before signing back in as the first
        // customer, whose screen must then count one use of the code.
        assertTrue(used.await(20, TimeUnit.SECONDS));
        AppDriver.signIn(ctx, phone, "Huda");

        FirebaseApp.initializeApp(ctx); // as Splash does at each start of the program
        HomeN home = home();
        open(home, R.id.nav_free_ride);
        assertEquals(code, ((TextView) home.findViewById(R.id.ref_code_txt)).getText().toString());
        // The count comes from the server, so the wait polls until it reads "1", the single
        // customer who registered with the code.
        AppDriver.waitUntil("the count", () -> "1".equals(((TextView) home.findViewById(R.id.count_txt)).getText().toString()));
        ImageView qr = home.findViewById(R.id.qr_code);
        // The QR code is ready once the image view holds a BitmapDrawable with a bitmap.
        AppDriver.waitUntil("the QR code", () -> qr.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null);
    }

    /**
     * EditProfile refuses an empty first name, then saves a new one on the stand-in and in the stored user;
     * opened again and recreated (as after a rotation), it shows the stored name.
     */
    @Test
    public void editProfileSavesTheName() throws Exception {
        ActivityController<HomeN> controller = Robolectric.buildActivity(HomeN.class).setup();
        HomeN home = controller.get();
        open(home, R.id.nav_profile);
        AppDriver.dialog(home, Profile.class).requireView().findViewById(R.id.right_icon).performClick();
        View form = AppDriver.dialog(home, EditProfile.class).requireView();
        ((EditText) form.findViewById(R.id.first_name_edt)).setText("");
        // The empty first name is refused at once, so the message is checked straight after the
        // tap, without a wait.
        form.findViewById(R.id.done_btn).performClick();
        assertEquals(home.getString(R.string.enter_first_name), dialogMessage());

        ((EditText) form.findViewById(R.id.first_name_edt)).setText("Mona");
        ((EditText) form.findViewById(R.id.last_name_edt)).setText("Saleh");
        form.findViewById(R.id.done_btn).performClick();
        // Waits until the Profile dialog shows the new first name; the stored user and the
        // server's customer are checked afterwards.
        AppDriver.waitUntil("the profile shown", () -> "Mona".equals(((TextView) AppDriver.dialog(home, Profile.class).requireView()
                .findViewById(R.id.user_name_txt)).getText().toString()));
        assertEquals("Mona", KeychainManager.getUserTemplate(ctx).user.aUserName.first_name);
        assertEquals("Mona", storedCustomer(phone).getString("first_name"));
        assertEquals("Saleh", storedCustomer(phone).getString("last_name"));

        // EditProfile is opened again so that it is showing when the activity is recreated; the
        // restored form must hold the stored first name.
        AppDriver.dialog(home, Profile.class).requireView().findViewById(R.id.right_icon).performClick();
        AppDriver.dialog(home, EditProfile.class);
        controller.recreate();
        assertEquals("Mona", ((EditText) AppDriver.dialog(controller.get(), EditProfile.class).requireView()
                .findViewById(R.id.first_name_edt)).getText().toString());
    }

    /** Logout from the profile calls logout and returns to RegisterMobileNumber without a token. */
    @Test
    public void logoutReturnsToSignIn() {
        HomeN home = home();
        open(home, R.id.nav_profile);
        AppDriver.dialog(home, Profile.class).requireView().findViewById(R.id.logout_btn).performClick();
        AppDriver.dialog(home, CustomPopUpLogout.class).requireView().findViewById(R.id.done_btn).performClick();
        AppDriver.follow(home, RegisterMobileNumber.class);
        // getAccessToken is expected to throw once the token is gone.
        try {
            KeychainManager.getAccessToken(ctx);
            // AssertionError is an Error, not an Exception, so the empty catch below does not
            // swallow it; only a throw from getAccessToken is caught.
            throw new AssertionError("the token is still stored");
        } catch (Exception expected) {
        }
    }

    /** A token the server revoked (logged out elsewhere): get user answers 401, the alert's OK signs out. */
    @Test
    public void revokedTokenForcesLogout() throws Exception {
        // Any of the three callbacks releases the latch, so the wait only requires some reply
        // within 20 seconds, whatever its outcome.
        CountDownLatch done = new CountDownLatch(1);
        new UserService(ctx).logoutAPi(new UserService.LogoutListeners() {
            @Override public void onSuccess(ABasicMessageCode m) { done.countDown(); }
            @Override public void onFailure(Exception e) { done.countDown(); }
            @Override public void onForceLogout(Exception e) { done.countDown(); }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        HomeN home = home();
        // The broadcast comes before the alert is looked for; the alert is recognised as the
        // latest dialog that has an ok_btn.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.waitUntil("the alert", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The OK tap must lead from HomeN to RegisterMobileNumber.
        AppDriver.follow(home, RegisterMobileNumber.class);
    }

    /** A language picked from the drawer is stored; the app starts over from Splash into HomeN in it. */
    @Test
    public void languageChangedLaterRestartsInIt() {
        HomeN home = home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_language, 0);
        // The language entry opens a dialog, so the list is taken from the latest dialog; position
        // 1 is the language stored as "ar", as the next assertion checks.
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.language_list);
        languages.performItemClick(null, 1, 1);
        assertEquals("ar", new LanguageManager(ctx).getSelectedLanguage().getLanguageShort());
        // After the change, HomeN goes to Splash, and Splash goes on to a HomeN whose resources
        // use the Arabic locale.
        Splash splash = AppDriver.follow(home, Splash.class);
        assertEquals("ar", AppDriver.follow(splash, HomeN.class).getResources().getConfiguration().locale.getLanguage());
    }

    /** About shows the version and its call button dials the support number. */
    @Test
    public void aboutDialsSupport() {
        HomeN home = home();
        open(home, R.id.nav_about);
        // Waits for AboutFragment to become the shown destination before reading its views.
        AppDriver.waitUntil("About", () -> navFragment(home) instanceof AboutFragment);
        assertTrue(((TextView) home.findViewById(R.id.versionTxt)).getText().toString().startsWith("1.0"));
        navFragment(home).requireView().findViewById(R.id.callBtn).performClick();
        // The call button starts an activity, which the shadow records; the intent must be a dial
        // action with a tel: URI of the support number string.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + home.getString(R.string.phone_number_in_about), dial.getDataString());
    }

    /** A pending tour from fds_history opens its detail and is cancelled with a reason (cancel_booking). */
    @Test
    public void fdsHistoryCancelsAPendingTour() throws Exception {
        JSONObject body = new JSONObject().put("origin_latitude", 29.37).put("origin_longitude", 47.98)
                .put("origin_address", "Hotel").put("package_id", "pk-1").put("scheduled_at", "2030-01-01 10:00");
        // The tour is booked through FDSService before HomeN is built, so FDS history lists
        // exactly one row.
        ABooking tour = AppDriver.book(l -> new FDSService(ctx).bookFDSAPI(body, l));
        HomeN home = home();
        open(home, R.id.nav_fds_history);
        RecyclerView list = home.findViewById(R.id.drawer_screen_container).findViewById(R.id.history_list);
        AppDriver.waitUntil("the tour", () -> list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);
        AppDriver.dialog(home, FDSBookingHistoryDetailE.class).requireView().findViewById(R.id.right_icon).performClick();
        View reasons = AppDriver.dialog(home, Cancellation.class).requireView();
        ((RadioButton) reasons.findViewById(0)).setChecked(true);
        // A reason is picked by checking the radio button whose id is 0, then cancel_btn is
        // clicked.
        reasons.findViewById(R.id.cancel_btn).performClick();
        // Reads the server state on each check until this tour's status is cancelled.
        AppDriver.waitUntil("the cancellation", () -> {
            try {
                JSONArray bookings = StandInServerProcess.state().getJSONArray("bookings");
                for (int i = 0; i < bookings.length(); i++) {
                    JSONObject b = bookings.getJSONObject(i);
                    // Only the booking with the tour's id decides the answer.
                    if (b.getString("_id").equals(tour.get_id())) return "cancelled".equals(b.getString("status"));
                }
                // Keeps polling while the tour is not in the list.
                return false;
            } catch (Exception e) {
                // Checked exceptions from the JSON calls are wrapped in IllegalStateException
                // inside the condition.
                throw new IllegalStateException(e);
            }
        });
    }
}
