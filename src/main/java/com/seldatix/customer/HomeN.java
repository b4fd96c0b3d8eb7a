/*
 * Builds the main activity's toolbar and drawer, then handles drawer taps, back presses and calls
 * from its fragments through HomeFragmentListener. The field shownScreen records which overlay
 * fragment, if any, sits in the screen container. showScreen, hideScreen and removeScreen all read
 * and update that field, and the container's visibility follows it. Overlay fragments are built on
 * first use and kept in fields, so each keeps its state between visits until a reset callback
 * drops it. Logging out and changing the language both finish this activity and start a fresh
 * task.
 */
package com.seldatix.customer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;
import com.seldatix.customer.dialog.LanguageListDialog;
import com.seldatix.customer.dialog.SCPhoneNumberListDialog;
import com.seldatix.customer.fragments.BookingHistoryFragment;
import com.seldatix.customer.fragments.FDSHistoryFragment;
import com.seldatix.customer.fragments.FreeRide;
import com.seldatix.customer.fragments.NewsFragment;
import com.seldatix.customer.fragments.Notification;
import com.seldatix.customer.fragments.Offers;
import com.seldatix.customer.interfaces.HomeFragmentListener;
import com.seldatix.customer.login_register.RegisterMobileNumber;
import com.seldatix.customer.profile.Profile;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.language.LanguageManager;
import com.seldatix.sdk.common.model.langmodel.ALanguage;
import com.seldatix.sdk.utils.Utils;

/**
 * The main screen: a toolbar as action bar, the drawer, and the NavHost that starts at the home map.
 * Trip history and About are NavHost destinations. FDS history, notifications, news, offers and
 * free ride are screens laid over the NavHost; those that ask to be reset when hidden are dropped
 * then, so they load afresh next time. Profile, languages and support numbers are dialogs.
 */
public class HomeN extends AppCompatActivity implements HomeFragmentListener, NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private View screenContainer;
    private NavHostFragment navHostFragment;
    /**
     * Kept so onActivityResult can pass results to the last profile dialog shown; the field stays
     * set after that dialog closes.
     */
    private Profile profile;
    /**
     * Both dialogs are stored in fields so their own callbacks can dismiss them.
     */
    private LanguageListDialog languageListDialog;
    private SCPhoneNumberListDialog scPhoneNumberListDialog;

    /**
     * The overlay now shown, or null while the NavHost is visible; fragment transactions and this
     * field must agree, which is why only showScreen and hideScreen change it.
     */
    private Fragment shownScreen;
    /**
     * Each of these is null until its drawer entry is first tapped, and set back to null when its
     * reset callback removes it; the next tap then builds a new instance.
     */
    private FDSHistoryFragment fdsHistoryFragment;
    private Notification notificationFragment;
    private NewsFragment newsFragment;
    private Offers offersFragment;
    private FreeRide freeRideFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so it takes effect before any view below is inflated.
        Utils.selectApplicationLanguage(this);
        setContentView(R.layout.activity_home_n);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        screenContainer = findViewById(R.id.drawer_screen_container);
        // getNavController and the NavHost lookups in onActivityResult and onBookingCancelled all
        // go through this fragment, so the layout must contain it.
        navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match whether the drawer is open now.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // The notifications entry shows the stored unread count from the first frame.
        setNotificationCount();

        // A tapped push message may ask for the notifications; its booking extras stay on the
        // intent, where the home fragment reads them.
        if ("Notification".equalsIgnoreCase(getIntent().getStringExtra("goto"))) {
            // Any Notification fragment the manager already holds is removed first, so a new one
            // is not stacked over an older copy in the container.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof Notification) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }
            }
            // Stored in the field so a later drawer tap shows this instance instead of building
            // another.
            notificationFragment = new Notification(this);
            showScreen(notificationFragment, getString(R.string.drawer_notifications));
        }
    }

    private NavController getNavController() {
        return navHostFragment.getNavController();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes on every choice, including ones that open a dialog or another
        // activity.
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            launchHomeFragment();
        } else if (id == R.id.nav_trip_history || id == R.id.nav_about) {
            hideScreen();
            // The menu ids double as NavHost destination ids; navigating only when the destination
            // differs keeps a second copy of the same screen off the back stack.
            if (getNavController().getCurrentDestination().getId() != id) {
                getNavController().navigate(id);
            }
            setTitle(item.getTitle());
        } else if (id == R.id.nav_fds_history) {
            if (fdsHistoryFragment == null) {
                fdsHistoryFragment = new FDSHistoryFragment(this);
            }
            showScreen(fdsHistoryFragment, item.getTitle());
        } else if (id == R.id.nav_notifications) {
            if (notificationFragment == null) {
                notificationFragment = new Notification(this);
            }
            // Uses the fixed string, not the item title, because setNotificationCount may have
            // added the unread count to the item's title.
            showScreen(notificationFragment, getString(R.string.drawer_notifications));
        } else if (id == R.id.nav_news) {
            if (newsFragment == null) {
                newsFragment = new NewsFragment(this);
            }
            showScreen(newsFragment, item.getTitle());
        } else if (id == R.id.nav_offers) {
            if (offersFragment == null) {
                offersFragment = new Offers();
            }
            showScreen(offersFragment, item.getTitle());
        } else if (id == R.id.nav_free_ride) {
            if (freeRideFragment == null) {
                freeRideFragment = new FreeRide(this);
            }
            showScreen(freeRideFragment, item.getTitle());
        } else if (id == R.id.nav_profile) {
            // Profile, language and support open over whatever is shown and leave shownScreen
            // unchanged.
            showProfile();
        } else if (id == R.id.nav_language) {
            showLanguageList();
        } else if (id == R.id.nav_support) {
            showSupportNumbers();
        } else if (id == R.id.nav_terms) {
            startActivity(new Intent(this, TermsCondition.class));
        }
        // Returning false tells NavigationView not to mark the tapped item as selected.
        return false;
    }

    /**
     * Hides the screen on show (which may then ask for its reset) and adds or shows the new one.
     */
    private void showScreen(Fragment screen, CharSequence title) {
        // Tapping the entry of the screen already shown does nothing, so no empty transaction is
        // committed.
        if (screen == shownScreen) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (shownScreen != null) {
            // The old screen is hidden, not removed, so it keeps its state for the next visit.
            ft.hide(shownScreen);
        }
        // A screen whose field was reset to null arrives here as a new instance that is not yet
        // added, so it is added; a kept one is only shown again.
        if (screen.isAdded()) {
            ft.show(screen);
        } else {
            ft.add(R.id.drawer_screen_container, screen);
        }
        // The commit is scheduled rather than run at once, but shownScreen is updated right away
        // so later calls see the new screen.
        ft.commit();
        shownScreen = screen;
        screenContainer.setVisibility(View.VISIBLE);
        setTitle(title);
        // The action bar comes back here because launchHomeFragment hides it.
        getSupportActionBar().show();
    }

    private void hideScreen() {
        if (shownScreen != null) {
            // Hidden rather than removed, so the fragment stays added and showScreen can show it
            // again.
            getSupportFragmentManager().beginTransaction().hide(shownScreen).commit();
            shownScreen = null;
        }
        // The container is hidden even when no screen was shown, which leaves the NavHost visible.
        screenContainer.setVisibility(View.GONE);
    }

    /**
     * Removes a screen that asked to be reset; returns null for its field.
     */
    private <T extends Fragment> T removeScreen(T screen) {
        // A null screen returns null; the screen now visible is returned unchanged, so a reset
        // asked for while it is on view is ignored.
        if (screen != null && screen != shownScreen) {
            getSupportFragmentManager().beginTransaction().remove(screen).commit();
            return null;
        }
        return screen;
    }

    private void showProfile() {
        // A new dialog is built on each tap; both logout callbacks lead to the same logout, and
        // back does nothing extra.
        profile = new Profile(this, new Profile.ProfileCallback() {
            @Override
            public void onBackPressed() {
            }

            @Override
            public void onForceLogout() {
                performLogoutOperation();
            }

            @Override
            public void onLogoutPressed() {
                performLogoutOperation();
            }
        });
        profile.show(getSupportFragmentManager().beginTransaction(), "PROFILE");
    }

    private void showLanguageList() {
        languageListDialog = new LanguageListDialog(this, new LanguageListDialog.LaunguageListCallback() {
            @Override
            public void onLanguageSelected(ALanguage aLanguage) {
                // The choice is saved before the restart, so the new task starts with it.
                new LanguageManager(HomeN.this).setAppLanguage(aLanguage);
                languageListDialog.dismiss();
                restartAppOnLanguageChange();
            }

            @Override
            public void onBackPressed() {
            }
        });
        languageListDialog.show();
    }

    private void showSupportNumbers() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        scPhoneNumberListDialog = new SCPhoneNumberListDialog(this, number -> {
            scPhoneNumberListDialog.dismiss();
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        });
        scPhoneNumberListDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then leaves an overlay for the home map, and only then
        // falls through to the default.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (shownScreen != null) {
            launchHomeFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001: the location settings prompt the home fragment started through this activity.
        if (requestCode == 2001) {
            // Every child fragment of the NavHost gets the result, not only the one that asked, so
            // each has to check the request code itself.
            for (Fragment fragment : navHostFragment.getChildFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // The profile gets every result, whatever its request code.
        if (profile != null) {
            profile.updateFromActivityResult(requestCode, resultCode, data);
        }
    }

    /*------------------------------------------------ HomeFragmentListener -------------------------------------------------*/

    @Override
    public void showHideDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void resetFDSBookingHistoryFragment() {
        // The field takes what removeScreen returns: null if the screen was dropped, the same
        // fragment if it is on view.
        fdsHistoryFragment = removeScreen(fdsHistoryFragment);
    }

    @Override
    public void resetBookingHistoryFragment() {
        // Trip history lives in the NavHost and is rebuilt on each visit.
    }

    @Override
    public void resetWalletFragment() {
        // This app has no wallet screen.
    }

    @Override
    public void resetFreeRideFragment() {
        freeRideFragment = removeScreen(freeRideFragment);
    }

    @Override
    public void resetOfferFragment() {
        offersFragment = removeScreen(offersFragment);
    }

    @Override
    public void resetNotificationFragment() {
        notificationFragment = removeScreen(notificationFragment);
    }

    @Override
    public void resetNewsFragment() {
        newsFragment = removeScreen(newsFragment);
    }

    /**
     * Back to the home map: no screen over the NavHost, the NavHost at home, no action bar.
     */
    @Override
    public void launchHomeFragment() {
        hideScreen();
        // Pops every destination above home and keeps home; nothing is popped if home is not on
        // the back stack.
        getNavController().popBackStack(R.id.nav_home, false);
        getSupportActionBar().hide();
    }

    /**
     * Starts over from the launch screen, so every screen is built in the new language.
     */
    @Override
    public void restartAppOnLanguageChange() {
        Intent intent = new Intent(this, Splash.class);
        // CLEAR_TASK with NEW_TASK ends every activity of the task, so no screen survives with
        // text in the old language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Clears the stored token and user and returns to the sign-in screen on a fresh task.
     */
    @Override
    public void performLogoutOperation() {
        // Posted to the UI thread so callers on any thread can log out; the token and user are
        // cleared before the sign-in screen starts.
        runOnUiThread(() -> {
            KeychainManager.resetAccessToken(this);
            KeychainManager.resetUserTemplate(this);
            Intent intent = new Intent(this, RegisterMobileNumber.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    /**
     * A booking cancelled while trip history is open refreshes its row there.
     */
    @Override
    public void onBookingCancelled(String requestId) {
        // Only fragments held by the NavHost are searched; if trip history is not among them,
        // nothing happens.
        for (Fragment fragment : navHostFragment.getChildFragmentManager().getFragments()) {
            if (fragment instanceof BookingHistoryFragment) {
                ((BookingHistoryFragment) fragment).updateOnCancelled(requestId);
            }
        }
    }

    /**
     * Shows the stored unread count on the drawer's notifications entry.
     */
    @Override
    public void setNotificationCount() {
        runOnUiThread(() -> {
            String count = KeychainManager.getUserTemplate(this).notificationCount;
            MenuItem item = navigationView.getMenu().findItem(R.id.nav_notifications);
            // Null, empty or "0" shows the plain title; a count such as "3" is formatted into the
            // counted title.
            if (count == null || count.isEmpty() || count.equals("0")) {
                item.setTitle(R.string.drawer_notifications);
            } else {
                item.setTitle(getString(R.string.drawer_notifications_count, count));
            }
        });
    }
}
