/*
 * Shows a paged notification list and fetches each page through NotificationService. Requests
 * start from two places: the connectivity receiver registered in onResume, on every
 * connectivity-found broadcast, and the scroll listener, when the last row comes into view.
 * isLoading keeps the two from overlapping. pageNumber holds the page to ask for next, taken from
 * each response. Each successful page also clears the stored notification count in the user
 * template and asks HomeFragmentListener to refresh it. A send-address row opens
 * SendAddressDialog, and forced logouts from the list request or that dialog go through an alert
 * to the listener.
 */
package com.seldatix.customer.fragments;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatix.customer.R;
import com.seldatix.customer.adapter.section_helper.NotificationAdapter;
import com.seldatix.customer.common.PaginationScrollListener;
import com.seldatix.customer.dialog.SendAddressDialog;
import com.seldatix.customer.interfaces.HomeFragmentListener;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.notification.ANotification;
import com.seldatix.sdk.common.model.notification.ANotificationTemplate;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.NotificationService;

public class Notification extends Fragment {

    private Context context;

    private RecyclerView notificationList;
    private LinearLayoutManager linearLayoutManager;
    private NotificationAdapter notificationAdapter;
    private TextView noNotificationMsg;


    /**
     * Set before each request and cleared on success, on failure, or when getNotificationListAPI
     * returns false. onConnectionFound and the scroll listener both skip requesting while it is
     * true.
     */
    private boolean isLoading = false;
    boolean isLastPage = false;
    /**
     * Copied from each response's pages count and only read through getTotalPageCount, which logs
     * it.
     */
    private int TOTAL_PAGES = 1;
    /**
     * Starts at 1 and then takes nextPage exactly as the response gives it. Both request paths
     * stop only when that value is -1.
     */
    private int pageNumber = 1;
    private HomeFragmentListener homeFragmentListener;

    /**
     * The framework re-creates the fragment through this constructor, which leaves
     * homeFragmentListener null. That is why every use of the listener is null-checked.
     */
    public Notification() {

    }

    public Notification(HomeFragmentListener homeFragmentListener) {
        this.homeFragmentListener = homeFragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        notificationList = view.findViewById(R.id.notification_list);

        noNotificationMsg = view.findViewById(R.id.no_notification_msg);

        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        notificationList.setLayoutManager(linearLayoutManager);

        notificationList.setItemAnimator(new DefaultItemAnimator());

        // initializeAdapter passes context, which onAttach has already set because attaching
        // happens before onCreateView.
        initializeAdapter();
        initializeListener();

        return view;
    }

    private void initializeListener() {

        notificationList.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                // -1 is the only value that stops scroll-driven requests.
                if (pageNumber == -1) {
                    Log.d("ZAX FOUND PAGE NUMBER -1 , RETURNING .... " + pageNumber);
                    return;
                }
                if (!isLoading() && !isLastPage()) {
                    // Example: with 10 items loaded, the first visible position at 7 and 3 rows on
                    // screen, 7 + 3 >= 10, so the next page is requested. A first position of -1,
                    // meaning nothing is shown, is excluded by the >= 0 test.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0) {
                        hitNotificationAPI();
                    }
                }
            }

            // Requests are made in onScrolled; this override only logs.
            @Override
            protected void loadMoreItems() {
                Log.d("LOAD MORE ITEMS IN");
            }

            @Override
            public int getTotalPageCount() {
                Log.d("getTotalPageCount IN " + TOTAL_PAGES);
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }

    private void initializeAdapter() {
        notificationAdapter = new NotificationAdapter(context) {
            @Override
            public void onSendAddressTap() {
                openSendAddressView();
            }

            @Override
            public void onNotificationTap(ANotification notification) {

            }
        };
        notificationList.setAdapter(notificationAdapter);
    }


    private void openSendAddressView() {
        // The cast requires the host to be a FragmentActivity. The dialog is shown under the tag
        // "sendAddressDialog".
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();

        SendAddressDialog sendAddressDialog = new SendAddressDialog(context, true, new SendAddressDialog.SendAddressCallback() {
            @Override
            public void onAddressSendSuccessfully() {

            }

            // Logout is asked of the listener only after the user presses OK on the alert.
            @Override
            public void onForceLogout(Exception ASDKCustomError) {
                Utils.showCustomAlertOnMainThread(getContext(), false, ASDKCustomError.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        if (homeFragmentListener != null) {
                            homeFragmentListener.performLogoutOperation();
                        }
                    }
                });
            }
        });

        sendAddressDialog.show(ft, "sendAddressDialog");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(CONNECTIVITY_ACTION);
        // The sticky connectivity broadcast arrives on registration. With no once-only flag, every
        // connectivity-found broadcast, including this one, requests the current page unless a
        // request is already in flight.
        context.registerReceiver(networkStateReceiver, filter);
        Utils.isNetworkConnected(context, true);
        // If the host is not an AppCompatActivity, the cast throws ClassCastException. The catch
        // prints it, and resume goes on with the receiver already registered.
        try {
            if (getActivity() != null) {
                ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (ab != null) {
                    ab.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            context.unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as connected.
            if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                onConnectionFound();
            } else {
                onConnectionLost();
            }
        }
    };

    private void onConnectionLost() {
        Log.e("onConnectionLost");
    }


    /**
     * Example: a request for page 2 fails and clears isLoading; when the network comes back, the
     * broadcast asks for page 2 again. After a success, the broadcast asks for whatever nextPage
     * the server named, just as a scroll would.
     */
    private void onConnectionFound() {
        Log.e("onConnectionFound");
        if (pageNumber == -1) {
            Log.d("ZAX FOUND PAGE NUMBER -1 , RETURNING .... " + pageNumber);
            return;
        }
        if (isLoading) {
            return;
        }
        hitNotificationAPI();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding asks the listener to reset the fragment; showing it again does nothing here.
        if (hidden) {
            if (homeFragmentListener != null) {
                homeFragmentListener.resetNotificationFragment();
            }
        }
    }

    private void hitNotificationAPI() {

        Log.d("hitBookingHistoryAPI IN pageNumber = " + pageNumber);

        Log.d("progress CREATED ");

        // Stays shown until a callback or the false-return branch dismisses it.
        ProgressDialog progress = Utils.getProgress(getActivity(), getString(R.string.getting_notification), getString(R.string.wait));

        // Set before the service call so that a scroll or broadcast during the request cannot
        // start a duplicate.
        isLoading = true;

        NotificationService notificationService = new NotificationService(context);

        boolean networkStatus = notificationService.getNotificationListAPI(pageNumber, new NotificationService.NotificationListeners() {
            @Override
            public void onSuccess(final ANotificationTemplate notificationTemplate) {

                // Replaced before the list update is posted. Example: nextPage 3 makes the next
                // request ask for page 3.
                pageNumber = notificationTemplate.nextPage;
                TOTAL_PAGES = notificationTemplate.pages;

                Log.d("pageNumber RECEIVED " + pageNumber);
                Log.d("TOTAL_PAGES RECEIVED " + TOTAL_PAGES);

                // Runs on the thread that delivered onSuccess, before the list update is posted.
                // The stored count is therefore cleared for every successful page, whether or not
                // it holds notifications.
                updateUserTemplateForNotificationCount();

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs inside runOnUiThread, which needs context to be the host
                        // Activity, so the views change on the main thread. A non-empty page is
                        // appended. An empty response shows the no-notification text only when the
                        // adapter has no rows yet.
                        if (notificationTemplate.notificationList != null && notificationTemplate.notificationList.size() > 0) {
                            noNotificationMsg.setVisibility(View.GONE);
                            notificationAdapter.addAll(notificationTemplate.notificationList);


                        } else if (notificationAdapter.getItemCount() == 0) {
                            noNotificationMsg.setVisibility(View.VISIBLE);
                        }
                    }
                });
                Log.d("progress.dismiss() IN ON SUCCESS");
                progress.dismiss();

                // Cleared only at the end of the callback, so no new request can start while this
                // one is still being handled.
                isLoading = false;
            }

            @Override
            public void onFailure(Exception ASDKCustomError) {
                // Clearing isLoading lets the next scroll or connectivity broadcast retry the same
                // pageNumber.
                Utils.showAlertOnMainThread(getContext(), ASDKCustomError.getMessage());
                Log.d("progress.dismiss() IN ON FAILURE");
                progress.dismiss();
                isLoading = false;
            }

            @Override
            public void onForceLogout(Exception ASDKCustomError) {
                Utils.showCustomAlertOnMainThread(getContext(), false, ASDKCustomError.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        if (homeFragmentListener != null) {
                            homeFragmentListener.performLogoutOperation();
                        }
                    }
                });
                progress.dismiss();
            }


        });

        // A false result from getNotificationListAPI is treated as no request having been sent.
        // The dialog is closed and isLoading cleared here so that a later scroll or broadcast can
        // ask again.
        if (!networkStatus) {
            Log.d("progress.dismiss() IN ON networkStatus");
            progress.dismiss();

            isLoading = false;
        }
    }

    /**
     * Writes an empty string into the stored notificationCount, saves the template, then asks the
     * listener to refresh its display. Any exception thrown while reading, changing or saving the
     * template is printed, and onSuccess goes on to update the list.
     */
    private void updateUserTemplateForNotificationCount() {
        try {
            AUserTemplate userTemplate = KeychainManager.getUserTemplate(context);
            userTemplate.notificationCount = "";
            KeychainManager.setUserTemplate(context, userTemplate);

            if (homeFragmentListener != null) {
                homeFragmentListener.setNotificationCount();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
