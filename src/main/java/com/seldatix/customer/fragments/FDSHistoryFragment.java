/*
 * Shows FDS booking history as a paged RecyclerView list, fetching pages through FDSService into
 * FDSHistoryAdapterE. A connectivity broadcast that reports a connection loads the first page, and
 * scrolling to the end of the list loads each later page. Both paths and the request callbacks
 * share pageNumber, TOTAL_PAGES and isLoading. Tapping a row opens a detail dialog whose cancel
 * callback updates that row and shows a confirmation popup. The optional HomeFragmentListener
 * handles forced logout and is told to reset this fragment when it becomes hidden.
 */
package com.seldatix.customer.fragments;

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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatix.customer.R;
import com.seldatix.customer.adapter.packages.FDSHistoryAdapterE;
import com.seldatix.customer.common.PaginationScrollListener;
import com.seldatix.customer.common.popup.CustomPopUpSingleAction;
import com.seldatix.customer.dialog.packages.FDSBookingHistoryDetailE;
import com.seldatix.customer.interfaces.HomeFragmentListener;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.booking.ABookingHistoryTemplate;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.BookingService;
import com.seldatix.sdk.webservice.api.fds.FDSService;

public class FDSHistoryFragment extends Fragment {

    /**
     * Set only through the one-argument constructor. It is null after the framework recreates the
     * fragment with the no-argument one, so each use checks it first.
     */
    private HomeFragmentListener homeFragmentListener;

    /**
     * Set while a page request is in flight; scroll and reconnect triggers skip requests while it
     * is true.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 1;
    /**
     * Next page to request, replaced by each response's nextPage; a value of -1 stops all further
     * requests.
     */
    private int pageNumber = 1;
    /**
     * True until the first page arrives, which limits connectivity-triggered loads to that first
     * page.
     */
    private boolean calledOnlyOnceFromHere = true;

    FDSHistoryAdapterE adapter;
    LinearLayoutManager linearLayoutManager;

    RecyclerView historyList;
    TextView noHistoryMsgTxt;

    public FDSHistoryFragment() {
    }

    public FDSHistoryFragment(HomeFragmentListener homeFragmentListener) {
        this.homeFragmentListener = homeFragmentListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fds_history_fragment_layout, container, false);

        historyList = v.findViewById(R.id.history_list);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        noHistoryMsgTxt = v.findViewById(R.id.no_history_msg);

        //Linear Layout
        historyList.setLayoutManager(linearLayoutManager);
        historyList.setItemAnimator(new DefaultItemAnimator());

        initializeAdapter();
        initializeListener();

        if (getContext() != null) {
            Utils.isNetworkConnected(getContext(), true);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        //For Network Connectivity
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The connectivity broadcast is sticky, so registering here reports the current state
        // immediately and starts the first load through onConnectionFound.
        if (getContext() != null) {
            getContext().registerReceiver(networkStateReceiver, filter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment is created before the activity has set its action bar.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregister receiver if any
        try {
            // Unregistering a receiver that was not registered throws, and the catch absorbs that.
            if (getContext() != null) {

                getContext().unregisterReceiver(networkStateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            // A missing EXTRA_NO_CONNECTIVITY extra counts as connected.
            boolean isNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (!isNoConnectivity) {
                onConnectionFound();
            } else {
                onConnectionLost();
            }
        }

    };

    /**
     * Opens the detail dialog. When a booking is cancelled from it, the row is replaced with the
     * cancelled booking and a confirmation popup follows.
     */
    private void showHistoryDetail(ABooking aBooking) {

        if (getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            FDSBookingHistoryDetailE dialog = new FDSBookingHistoryDetailE(getContext(), aBooking,
                    new FDSBookingHistoryDetailE.FDSBookingHistoryDetailListener() {
                        @Override
                        public void onFDSCancel(ABooking canceledBooking) {

                            adapter.update(canceledBooking);
                            showDoneMessage();
                        }

                        @Override
                        public void onForceLogout() {

                        }
                    });
            dialog.show(ft, "");
        }
    }

    /**
     * Shows a non-cancelable single-button popup with the cancellation message; the cast below
     * needs the context to be a FragmentActivity.
     */
    private void showDoneMessage() {

        if (getContext() == null) {
            return;
        }

        FragmentTransaction ft = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        CustomPopUpSingleAction customPopUpSingleAction = new CustomPopUpSingleAction(getContext(),
                getString(R.string.booking_cancellation_msg),
                "",
                getString(R.string.ok),
                new CustomPopUpSingleAction.PopUpCallback() {
                    @Override
                    public void onDonePressed() {

                    }
                });
        customPopUpSingleAction.setCancelable(false);
        customPopUpSingleAction.show(ft, "Custom Popup");
    }

    private void initializeListener() {

        historyList.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                if (pageNumber == -1) {
                    Log.d("ZAX FOUND PAGE NUMBER -1 , RETURNING .... " + pageNumber);
                    return;
                }
                // Example: for 30 items, with the first visible at 24 and 6 on screen, 24 + 6 =
                // 30, so the page in pageNumber is requested. An empty list reports position -1
                // and is excluded.
                if (!isLoading() && !isLastPage() && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
                    hitFDSHistoryAPI();
                }
            }

            // Paging runs from onScrolled, so this hook only logs.
            @Override
            protected void loadMoreItems() {

                Log.d("LOAD MORE IN");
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



    /**
     * Every row opens the detail dialog, whatever its status.
     */
    private void initializeAdapter() {

        adapter = new FDSHistoryAdapterE(getContext()) {

            @Override
            public void onBookingHistorySelected(ABooking selectedBooking) {
                showHistoryDetail(selectedBooking);
            }
        };
        historyList.setAdapter(adapter);
    }

    public void onConnectionLost() {

        Log.e("onConnectionLost");
    }

    public void onConnectionFound() {

        Log.e("onConnectionFound");

        // A request in flight, or a first page that has already loaded, keeps reconnects from
        // requesting again.
        if (calledOnlyOnceFromHere && !isLoading) {

            if (pageNumber == -1) {
                Log.d("ZAX FOUND PAGE NUMBER -1 , RETURNING .... " + pageNumber);
                return;
            }
            hitFDSHistoryAPI();
        }
    }


    private void hitBookingHistoryAPIDev() {

        noHistoryMsgTxt.setVisibility(View.GONE);

    }

    /**
     * Returns without a request when the fragment is detached, since both the progress dialog and
     * the service need a context.
     */
    private void hitFDSHistoryAPI() {

        if (getContext() == null) {
            return;
        }

        final ProgressDialog progress = Utils.getProgress(getContext(), getString(R.string.getting_history),
                getString(R.string.wait));
        isLoading = true;

        FDSService fdsService = new FDSService(getContext());
        // A false return is handled below by clearing the dialog and isLoading, so a later trigger
        // can retry.
        boolean networkStatus = fdsService.getFDSHistoryAPI(pageNumber, new BookingService.bookingHistoryListeners() {
            @Override
            public void onSuccess(final ABookingHistoryTemplate aBookingHistoryTemplate) {

                // These fields are updated on the callback's thread before the list update is
                // posted to the UI. For example, nextPage 3 with pages 4 makes the next scroll
                // request page 3.
                calledOnlyOnceFromHere = false;
                isLoading = false;
                pageNumber = aBookingHistoryTemplate.nextPage;
                TOTAL_PAGES = aBookingHistoryTemplate.pages;

                Log.d("pageNumber RECEIVED " + pageNumber);
                Log.d("TOTAL_PAGES RECEIVED " + TOTAL_PAGES);

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A null or empty page shows the no-history message only when no earlier
                            // rows are listed.
                            if (aBookingHistoryTemplate.bookingHistoryList != null
                                    && aBookingHistoryTemplate.bookingHistoryList.size() > 0 ) {

                                noHistoryMsgTxt.setVisibility(View.GONE);
                                adapter.addAll(aBookingHistoryTemplate.bookingHistoryList);

                            } else if (adapter.getItemCount() == 0) {
                                noHistoryMsgTxt.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                Log.d("progress.dismiss() IN ON SUCCESS");
                progress.dismiss();
            }

            @Override
            public void onFailure(Exception e) {

                // pageNumber is left as it was, so the next trigger retries the same page.
                Utils.showAlertOnMainThread(getContext(), e.getMessage());
                Log.d("progress.dismiss() IN ON FAILURE");
                progress.dismiss();
                isLoading = false;
            }

            @Override
            public void onForceLogout(Exception e) {

                // The alert's OK hands logout to the listener when one was supplied.
                Utils.showCustomAlertOnMainThread(getContext(), false, e.getMessage(),
                        new CustomDialogInterface() {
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
        if (!networkStatus) {

            Log.d("progress.dismiss() IN ON networkStatus");
            progress.dismiss();
            isLoading = false;
        }
    }

    /**
     * When the fragment is hidden, the listener is asked to reset it; becoming visible again does
     * nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            if (homeFragmentListener != null) {
                homeFragmentListener.resetFDSBookingHistoryFragment();
            }
        }
    }
}
