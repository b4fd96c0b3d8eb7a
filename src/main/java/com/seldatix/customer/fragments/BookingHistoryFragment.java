/*
 * Shows booking history as a paged RecyclerView list, loading pages from BookingService into
 * BookingHistoryAdapter. A connectivity broadcast that reports a connection starts the first page,
 * and scrolling to the end of the list starts each later page. Both paths and the request
 * callbacks share pageNumber, TOTAL_PAGES and isLoading. Tapping a row opens a detail dialog, or,
 * for a booking still in progress, asks whether to go to the home screen instead. Outside callers
 * push booking changes in through onBookingCompletedOrCancelled and updateOnCancelled, which patch
 * single rows.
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

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.adapter.BookingHistoryAdapter;
import com.seldatix.customer.common.PaginationScrollListener;
import com.seldatix.customer.dialog.BookingHistoryDetail;
import com.seldatix.customer.interfaces.HomeFragmentListener;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.booking.ABookingHistoryTemplate;
import com.seldatix.sdk.customdialog.CustomDialogTwoAction;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.interfaces.CustomDialogTwoActionInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.BookingService;

import org.json.JSONObject;

public class BookingHistoryFragment extends Fragment {

    /**
     * Kept so onBookingCompletedOrCancelled can dismiss the ongoing-booking prompt while it is
     * still shown.
     */
    private CustomDialogTwoAction customDialogTwoAction;

    /**
     * True from the start of a page request until its success, its failure or a false network
     * return. The scroll listener and onConnectionFound both skip requests while it is set.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Page count from the latest response's pages value; it is only reported to
     * PaginationScrollListener through getTotalPageCount.
     */
    private int TOTAL_PAGES = 1;
    /**
     * Page to request next. It starts at 1 and is replaced by each response's nextPage; a value of
     * -1 stops further requests from both scrolling and reconnecting.
     */
    private int pageNumber = 1;
    /**
     * Stays true until the first page arrives, so connectivity broadcasts can start only that
     * first load; later pages come from scrolling.
     */
    private boolean calledOnlyOnceFromHere = true;
    /**
     * The last detail dialog opened from this list, kept so booking updates can be forwarded to
     * it.
     */
    private BookingHistoryDetail bookingHistoryDetail;

    BookingHistoryAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    NavController navController;

    RecyclerView historyList;
    TextView noHistoryMsgTxt;

    /**
     * The framework needs this no-argument constructor to recreate the fragment.
     */
    public BookingHistoryFragment() {
    }

    public BookingHistoryFragment(HomeFragmentListener homeFragmentListener) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.booking_history_fragment_layout, container, false);

        historyList = v.findViewById(R.id.history_list);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        noHistoryMsgTxt = v.findViewById(R.id.no_history_msg);

        // The back handler is registered only on a fresh creation, not when the fragment is
        // restored from saved state.
        if (savedInstanceState == null) {

            if (getActivity() != null) {
                // Back presses pop the navigation back stack through navController, which is only
                // assigned in onViewCreated, so this handler relies on the view having been
                // created first.
                requireActivity().getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {

                        navController.popBackStack();
                    }
                });
            }
        }

        //Linear Layout
        historyList.setLayoutManager(linearLayoutManager);
        historyList.setItemAnimator(new DefaultItemAnimator());

        // adapter initialization
        initializeAdapter();
        initializeListener();

        if (getContext() != null) {
            Utils.isNetworkConnected(getContext(), true);
        }

        return v;
    }


    /**
     * Shows the action bar when the fragment is created; a missing action bar or a host that is
     * not an AppCompatActivity throws, and the catch logs it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (getActivity() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned here because findNavController searches the view hierarchy, so the view must
        // already exist. Both the back handler and the ongoing-booking prompt use it.
        navController = Navigation.findNavController(view);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        // For Network Connectivity
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The connectivity broadcast is sticky, so registering for it delivers the current state
        // at once; that is how onConnectionFound starts the first page load on resume.
        if (getContext() != null) {
            getContext().registerReceiver(networkStateReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // unregister receiver if any
        try {
            // Unregistering a receiver that was never registered throws, for example when the
            // context was null in onResume, and the catch absorbs that.
            if (getContext() != null) {
                getContext().unregisterReceiver(networkStateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each connectivity broadcast to onConnectionFound or onConnectionLost; a missing
     * EXTRA_NO_CONNECTIVITY extra counts as connected.
     */
    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            boolean isNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (!isNoConnectivity) {
                onConnectionFound();
            } else {
                onConnectionLost();
            }
        }
    };

    /**
     * Opens the detail dialog for a finished booking and keeps the reference so later updates can
     * reach it.
     */
    private void showHistoryDetail(ABooking aBooking) {

        if (getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            bookingHistoryDetail = new BookingHistoryDetail(getActivity(), aBooking);
            bookingHistoryDetail.show(ft, "");
        }
    }

    private void initializeListener() {

        // Loads the next page when the last item of the list comes into view.
        historyList.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                // pageNumber becomes -1 only when a response's nextPage is -1, after which
                // scrolling requests nothing more.
                if (pageNumber == -1) {
                    Log.d("ZAX FOUND PAGE NUMBER -1 , RETURNING .... " + pageNumber);
                    return;
                }

                // Example: with 20 items, 5 children on screen and the first visible at position
                // 15, 5 + 15 = 20 reaches the total, so the next page is requested. An empty list
                // reports position -1 (RecyclerView.NO_POSITION), which the last test excludes.
                if (!isLoading() && !isLastPage() && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {

                    hitBookingHistoryAPI();
                }

            }

            // Paging runs from onScrolled above, so this hook only logs.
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


    private void initializeAdapter() {

        adapter = new BookingHistoryAdapter(getContext()) {

            @Override
            public void onBookingHistorySelected(ABooking selectedBooking) {

                // Statuses pending, accepted, arrived and pickedUp, compared without case, count
                // as ongoing and get the go-home prompt; every other status opens the detail
                // dialog.
                if (selectedBooking.getStatus().
                        equalsIgnoreCase(HomeFragment.BookingStatus.pending.toString())
                        || selectedBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.accepted.toString())
                        || selectedBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.arrived.toString())
                        || selectedBooking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.pickedUp.toString())) {

                    showMessageForOnGoingBooking();

                } else {
                    showHistoryDetail(selectedBooking);
                }
            }
        };
        historyList.setAdapter(adapter);
    }

    public void onConnectionLost() {

        Log.e("onConnectionLost");
    }

    /**
     * Only the first page is started from here. Once a page has arrived, calledOnlyOnceFromHere is
     * false, and a request already in flight is not started twice.
     */
    public void onConnectionFound() {

        Log.e("onConnectionFound");

        if (calledOnlyOnceFromHere && !isLoading) {

            if (pageNumber == -1) {
                Log.d("ZAX FOUND PAGE NUMBER -1 , RETURNING .... " + pageNumber);
                return;
            }

            hitBookingHistoryAPI();
        }
    }

    /**
     * Requests the page in pageNumber behind a progress dialog and sets isLoading so that
     * scrolling and reconnects do not start a second request meanwhile.
     */
    private void hitBookingHistoryAPI() {

        Log.d("hitBookingHistoryAPI IN pageNumber = " + pageNumber);

        Log.d("progress CREATED ");
        final ProgressDialog progress = Utils.getProgress(getActivity(), getString(R.string.getting_history),
                getString(R.string.wait));
        isLoading = true;

        BookingService bookingService = new BookingService(getContext());
        // The boolean return is checked below: when it is false, the dialog and the loading flag
        // are cleared so that a later scroll or reconnect can try again.
        boolean networkStatus = bookingService.getRideHistoryApi(pageNumber, new BookingService.bookingHistoryListeners() {

            @Override
            public void onSuccess(final ABookingHistoryTemplate aBookingHistoryTemplate) {

                // These fields change on the callback's thread before the list is updated on the
                // UI thread. For example, a response with nextPage 2 and pages 5 makes the next
                // scroll request page 2.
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
                            // pages are listed.
                            if (aBookingHistoryTemplate.bookingHistoryList != null
                                    && aBookingHistoryTemplate.bookingHistoryList.size() > 0) {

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
            public void onFailure(final Exception e) {
                // pageNumber is left unchanged, so the next trigger requests the same page again;
                // calledOnlyOnceFromHere stays true if no page has loaded yet.
                Utils.showAlertOnMainThread(getContext(), e.getMessage());
                Log.d("progress.dismiss() IN ON FAILURE");
                progress.dismiss();
                isLoading = false;
            }

            @Override
            public void onForceLogout(Exception e) {
                // A forced logout shows an alert whose OK runs the host activity's logout. That
                // call needs the host to be HomeN; a failed cast is caught and logged.
                Utils.showCustomAlertOnMainThread(getContext(), false, e.getMessage(),
                        new CustomDialogInterface() {
                            @Override
                            public void onOkPressed() {
                                try {
                                    if (getActivity() != null) {
                                        ((HomeN) getActivity()).performLogoutOperation();
                                    }
                                } catch (Exception ee) {
                                    ee.printStackTrace();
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
     * Asks whether to open the home screen for an ongoing booking. Yes navigates through the
     * BookingHistoryFragmentDirections action; No only closes the prompt.
     */
    void showMessageForOnGoingBooking() {
        customDialogTwoAction = new CustomDialogTwoAction(getContext(), false,
                getString(R.string.info),
                getString(R.string.active_booking_msg),
                getString(R.string.yes),
                getString(R.string.no),
                new CustomDialogTwoActionInterface() {

                    @Override
                    public void onOkPressed() {

                        NavDirections action = BookingHistoryFragmentDirections.actionNavTripHistoryToNavHome();
                        navController.navigate(action);
                    }

                    @Override
                    public void cancelPressed() {

                    }
                });
        customDialogTwoAction.show();
    }

    /**
     * Replaces the booking's row, closes any ongoing-booking prompt and forwards the booking to
     * the last detail dialog opened, if any. A null booking skips only the row update.
     */
    public void onBookingCompletedOrCancelled(ABooking completedBooking) {

        Log.e("onDropOff Triggered In BookingHistoryFragment");

        if (completedBooking != null) {
            adapter.update(completedBooking);
        }

        if (customDialogTwoAction != null) {
            customDialogTwoAction.dismiss();
        }

        if (bookingHistoryDetail != null) {
            bookingHistoryDetail.onBookingUpdated(completedBooking);
        }
    }

    /**
     * Refreshes one row by fetching that booking again by its id in the background.
     */
    public void updateOnCancelled(String bookingId) {

        Log.e("ZZZZ updateOnCancelled bookingId " + bookingId);
        hitGetSingleBookingAPIInBackground(bookingId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Fetches a single booking without a progress dialog. On success the matching row is updated
     * on the UI thread; failures and forced logouts are only logged.
     */
    private void hitGetSingleBookingAPIInBackground(String bookingId) {

        if (getContext() == null) {
            return;
        }

        BookingService bookingService = new BookingService(getContext());
        JSONObject params = new JSONObject();
        try {
            params.put("", bookingId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bookingService.getSingleBookingApi(params, new BookingService.bookingListeners() {
            @Override
            public void onSuccess(final ABooking aBooking) {

                // A null booking or a detached fragment leaves the list unchanged.
                if (aBooking != null && getActivity() != null) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.update(aBooking);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.e(e.getMessage());
            }

            @Override
            public void onForceLogout(Exception e) {
                Log.e(e.getMessage());
            }
        });
    }


}
