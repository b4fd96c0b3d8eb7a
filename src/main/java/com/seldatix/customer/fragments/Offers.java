/*
 * Shows a vertical list of offers that it fetches once from the notification service after a
 * network-available broadcast arrives. onCreateView builds the list with an empty adapter, and
 * onResume registers a connectivity receiver that onPause removes again. When the receiver reports
 * a connection, onConnectionFound may start hitGetOffersAPI. That method shows a progress dialog
 * and handles each result: success fills the list on the UI thread or shows the no-offer message,
 * failure shows an alert, and forced logout asks the user to confirm logging out. Two flags
 * coordinate the requests: calledOnlyOnceFromHere is cleared after the first success, and
 * offersRequestPending blocks a second request while one is running.
 */
package com.seldatix.customer.fragments;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.adapter.OffersAdapter;
import com.seldatix.sdk.common.model.notification.ANotification;
import com.seldatix.sdk.common.model.offer.AOfferTemplate;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.NotificationService;

/**
 * Fragment for checking offers
 */
public class Offers extends Fragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is non-null
     * for the adapter, the receiver and the service calls.
     */
    private Context context;
    private RecyclerView offerList;
    private OffersAdapter offersAdapter;
    /**
     * Shown only when a successful response carries a null or empty offer list, and hidden when
     * offers arrive.
     */
    private TextView noOfferMsg;

    //boolean to call the api single time from here
    private boolean calledOnlyOnceFromHere = true;

    //true while an offers request is running, so a second one is not started
    private volatile boolean offersRequestPending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers, container, false);
        offerList = view.findViewById(R.id.offer_list);
        noOfferMsg = view.findViewById(R.id.no_offer_msg);
        // Vertical and not reversed, so the first offer appears at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        offerList.setLayoutManager(layoutManager);
        offerList.setItemAnimator(new DefaultItemAnimator());

        // The adapter is attached with no data, so the list exists before the response and success
        // only has to call addAll on it.
        initializeAdapter();

        return view;
    }

    /**
     * Provide the empty data to the adapter
     */
    private void initializeAdapter() {

        // Anonymous subclass with an empty onNotificationTap, so tapping an item does nothing in
        // this fragment.
        offersAdapter = new OffersAdapter(context) {
            @Override
            public void onNotificationTap(ANotification notification) {

            }
        };
        offerList.setAdapter(offersAdapter);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered in each onResume and unregistered in onPause, so connectivity changes trigger
        // a fetch only while the fragment is resumed.
        context.registerReceiver(networkStateReceiver, intentFilter);

        //to check the initial state of network
        Utils.isNetworkConnected(context, true);

        //to display Action bar again
        try {
            // The cast throws ClassCastException if the host is not an AppCompatActivity, and the
            // catch below only prints the stack trace.
            if (getActivity() != null) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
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
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered.
            context.unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Receiver for listening network availability change
     */
    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            //checking if network is available or not
            boolean isNetworkDown = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            // A missing EXTRA_NO_CONNECTIVITY defaults to false, so such a broadcast counts as
            // connected.
            if (!isNetworkDown) {
                onConnectionFound();
            } else {
                onConnectionLost();
            }
        }
    };

    /**
     * This method will be called when network connection is not available
     */
    private void onConnectionLost() {
        Log.e("onConnectionLost");
    }

    /**
     * This method will be called when network connection is available
     */
    private void onConnectionFound() {
        Log.e("onConnectionFound");
        // On the first connected broadcast both tests pass and one request starts. Another
        // broadcast while that request runs is skipped because the pending flag is set. After a
        // success calledOnlyOnceFromHere is false, so later broadcasts never fetch again on this
        // instance.
        if (calledOnlyOnceFromHere && !offersRequestPending) {
            offersRequestPending = true;
            hitGetOffersAPI();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * This method will hit the API and try to get the offers for current account
     */
    private void hitGetOffersAPI() {

        Log.d("progress CREATED ");
        // Each outcome path below dismisses this dialog: success, failure, forced logout, and a
        // false return from getOffersAPI.
        final ProgressDialog progress = Utils.getProgress(getActivity(), context.getString(R.string.getting_offers),
                getString(R.string.wait));

        //creating service
        NotificationService notificationService = new NotificationService(context);
        // A false return means the request was not made, so the code after this call resets the
        // pending flag and closes the dialog.
        boolean networkStatus = notificationService.getOffersAPI(new NotificationService.OfferListeners() {

            @Override
            public void onSuccess(final AOfferTemplate offerTemplate) {

                // offersRequestPending stays true on this path, and this flag alone stops any
                // further fetches.
                calledOnlyOnceFromHere = false;

                //updating the list on the UI thread
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (offerTemplate.getOfferList() != null && offerTemplate.getOfferList().size() > 0) {
                            noOfferMsg.setVisibility(View.GONE);

                            // addAll appends the offers to the adapter, which was created empty in
                            // initializeAdapter.
                            offersAdapter.addAll(offerTemplate.getOfferList());
                        } else {
                            noOfferMsg.setVisibility(View.VISIBLE);
                        }
                    }
                });

                Log.d("progress.dismiss() IN ON SUCCESS");
                // The dialog is dismissed on the callback's thread and does not wait for the
                // Runnable to finish.
                progress.dismiss();
            }

            @Override
            public void onFailure(Exception exception) {
                Utils.showAlertOnMainThread(getContext(), exception.getMessage());
                // Only the pending flag is reset, so the next connected broadcast tries the
                // request again.
                offersRequestPending = false;
                Log.d("progress.dismiss() IN ON FAILURE");
                progress.dismiss();
            }

            @Override
            public void onForceLogout(Exception exception) {
                // The pending flag is reset here as it is on failure, and pressing OK then calls
                // the HomeN logout.
                offersRequestPending = false;

                Utils.showCustomAlertOnMainThread(getContext(),false, exception.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        try {
                            // The cast throws if the host is not HomeN, and the catch below only
                            // prints the stack trace.
                            if (getActivity() != null) {
                                ((HomeN) getActivity()).performLogoutOperation();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                progress.dismiss();
            }
        });

        if (!networkStatus) {
            offersRequestPending = false;
            Log.d("progress.dismiss() IN ON networkStatus");
            progress.dismiss();
        }
    }
}
