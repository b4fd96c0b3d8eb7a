/*
 * Shows a paged news list in a RecyclerView and fetches each page through NewsService. A page
 * request starts from one of two places: the connectivity receiver registered in onResume, which
 * asks only until the first page succeeds, or the scroll listener, when the last row comes into
 * view. isLoading keeps a second request from starting while one is in flight. pageNumber carries
 * the page to ask for next, and -1 means the server reported no next page. Tapping a row opens a
 * NewsDetail dialog, and a forced logout goes through an alert to the HomeFragmentListener.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatix.customer.R;
import com.seldatix.customer.adapter.NewsAdapter;
import com.seldatix.customer.common.PaginationScrollListener;
import com.seldatix.customer.dialog.NewsDetail;
import com.seldatix.customer.interfaces.HomeFragmentListener;
import com.seldatix.sdk.common.model.news.ANews;
import com.seldatix.sdk.common.model.news.ANewsTemplate;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.NewsService;

public class NewsFragment extends Fragment {

    RecyclerView historyList;
    LinearLayoutManager linearLayoutManager;
    NewsAdapter adapter;
    TextView noHistoryMsgTxt;
    NewsDetail newsDetail;

    /**
     * Set before each request and cleared on success, on failure, or when getNewsAPI returns
     * false. While it is true, neither scrolling nor a connectivity broadcast starts another
     * request.
     */
    private boolean isLoading = false;
    boolean isLastPage = false;
    /**
     * Copied from the pages count of each response and only read back through getTotalPageCount.
     */
    private int TOTAL_PAGES = 1;
    /**
     * Page to request next. It starts at 1 and then takes the response's nextPage, except that a
     * nextPage of 0 is stored as -1; at -1 both request paths return without calling the service.
     */
    private int pageNumber = 1;
    /**
     * Stays true until the first successful response. Until then connectivity broadcasts keep
     * retrying the first load after a failure; afterwards they no longer fetch pages, and only
     * scrolling does.
     */
    private boolean calledOnlyOnceFromHere = true;
    private HomeFragmentListener homeFragmentListener;

    Context context;

    /**
     * The framework re-creates the fragment through the no-argument constructor, which leaves
     * homeFragmentListener null. Every use of that listener is null-checked for this reason.
     */
    public NewsFragment() {
    }

    public NewsFragment(HomeFragmentListener homeFragmentListener) {
        this.homeFragmentListener = homeFragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.news_fragment_layout, container, false);

        historyList = (RecyclerView) view.findViewById(R.id.history_list);
        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        noHistoryMsgTxt = (TextView) view.findViewById(R.id.no_history_msg);

        historyList.setLayoutManager(linearLayoutManager);

        historyList.setItemAnimator(new DefaultItemAnimator());

        initializeAdapter();

        initializeListener();

        // context was set in onAttach, which runs before onCreateView; the returned flag is not
        // used here.
        Utils.isNetworkConnected(context, true);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for registering the receiver and for the Activity cast in the success callback,
        // which needs this to be the host activity.
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once, and onConnectionFound can start the first load without any network change. The
        // registration is undone in onPause.
        context.registerReceiver(networkStateReceiver, filter);
        if (getActivity() != null) {
            ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (ab != null) {
                ab.show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch keeps onPause from failing in that case.
        try {
            context.unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNewsDetail(ANews news) {
        // Skipped while the fragment is detached, since there is then no activity fragment manager
        // to show the dialog with. Each tap builds a new NewsDetail that replaces the field.
        if (getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            newsDetail = new NewsDetail(getContext(), news);
            newsDetail.show(ft, "");
        }
    }

    private void initializeListener() {
        historyList.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                // -1 means the last response had no next page, so scrolling must not request
                // again.
                if (pageNumber == -1) {
                    Log.d("ZAX FOUND PAGE NUMBER -1 , RETURNING .... " + pageNumber);
                    return;
                }
                if (!isLoading() && !isLastPage()) {
                    // Example: with 20 items loaded, the first visible position at 16 and 4 rows
                    // on screen, 16 + 4 >= 20, so the next page is requested; at position 15 it is
                    // not. findFirstVisibleItemPosition gives -1 when nothing is shown, which the
                    // >= 0 test excludes.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0) {
                        hitNewsAPI();
                    }
                }
            }

            // The request is made directly in onScrolled, so this hook stays empty.
            @Override
            protected void loadMoreItems() {

            }

            @Override
            public int getTotalPageCount() {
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
        adapter = new NewsAdapter() {
            @Override
            public void onNewsSelected(ANews news) {
                showNewsDetail(news);
            }
        };
        historyList.setAdapter(adapter);
    }

    public void onConnectionLost() {
        Log.e("onConnectionLost");
    }

    public void onConnectionFound() {
        Log.e("onConnectionFound");

        // Example: the first request fails, so the flag is still true, and the next
        // connectivity-found broadcast retries page 1. Once a page has loaded, the flag is false
        // and broadcasts do nothing.
        if (calledOnlyOnceFromHere && !isLoading) {
            if (pageNumber == -1) {
                Log.d("ZAX FOUND PAGE NUMBER -1 , RETURNING .... " + pageNumber);
                return;
            }
            hitNewsAPI();
        }
    }

    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is true only when there is no network; a missing extra counts as
            // connected.
            if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                onConnectionFound();
            } else {
                onConnectionLost();
            }
        }
    };

    private void hitNewsAPI() {

        Log.d("hitNewsAPI IN pageNumber = " + pageNumber);

        Log.d("progress CREATED ");

        // The dialog stays up until one of the callbacks or the false-return branch below
        // dismisses it.
        ProgressDialog progress = Utils.getProgress(getActivity(), getString(R.string.loading), getString(R.string.wait));

        // Set before the service call so that a scroll event during the request cannot start a
        // duplicate.
        isLoading = true;

        NewsService newsService = new NewsService(getContext());

        boolean networkStatus = newsService.getNewsAPI(pageNumber, new NewsService.NewsListeners() {
            @Override
            public void onSuccess(final ANewsTemplate aNewsTemplate) {

                calledOnlyOnceFromHere = false;

                isLoading = false;

                // Example: nextPage 3 sets pageNumber to 3 for the next scroll; nextPage 0 sets it
                // to -1 and ends paging.
                if (aNewsTemplate.nextPage == 0) {
                    pageNumber = -1;
                } else {
                    pageNumber = aNewsTemplate.nextPage;
                }

                TOTAL_PAGES = aNewsTemplate.pages;
                Log.d("pageNumber RECEIVED " + pageNumber);
                Log.d("TOTAL_PAGES RECEIVED " + TOTAL_PAGES);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs inside runOnUiThread, so the view changes happen on the main
                        // thread whichever thread delivers the callback. A non-empty page is
                        // appended. An empty page shows the no-history text only when nothing was
                        // loaded before, so an empty last page leaves the earlier rows in place.
                        if (aNewsTemplate.newsList != null && aNewsTemplate.newsList.size() > 0) {
                            noHistoryMsgTxt.setVisibility(View.GONE);
                            adapter.addAll(aNewsTemplate.newsList);
                        } else if (adapter.getItemCount() == 0) {
                            noHistoryMsgTxt.setVisibility(View.VISIBLE);
                        }
                    }
                });
                Log.d("progress.dismiss() IN ON SUCCESS");
                progress.dismiss();
            }

            @Override
            public void onFailure(Exception ASDKCustomError) {
                // isLoading is cleared and the once-only flag is left untouched, so the next
                // scroll can retry the same pageNumber, and so can a connectivity broadcast if no
                // page has loaded yet.
                Utils.showAlertOnMainThread(getContext(), ASDKCustomError.getMessage());
                Log.d("progress.dismiss() IN ON FAILURE");
                progress.dismiss();
                isLoading = false;
            }

            @Override
            public void onForceLogout(Exception ASDKCustomError) {
                // Logout is asked of the listener only after the user presses OK on the alert.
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

        // A false result from getNewsAPI is treated as no request having been sent. The dialog is
        // closed and isLoading cleared here so that a later scroll or broadcast can ask again.
        if (!networkStatus) {
            Log.d("progress.dismiss() IN ON networkStatus");
            progress.dismiss();

            isLoading = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding asks the listener to reset the fragment; showing it again does nothing here.
        if (hidden) {
            if (homeFragmentListener != null) {
                homeFragmentListener.resetNewsFragment();
            }
        }
    }
}
