/*
 * Shows travel packages in a two-column grid, loads them from the area package list service, and
 * opens the place list screen when one is picked. hitGetPackagesAPI sends the request and, on
 * success, passes the list to PackagesListViewModel, whose LiveData observer appends it to the
 * adapter. A load starts in one of two ways: a connectivity broadcast that reports a connection,
 * until the first success, or scrolling near the end while nothing is loading and pageNumber is
 * not -1. The isLoading, pageNumber and calledOnlyOnceFromHere fields are shared by both ways so
 * that only one request runs at a time.
 */
package com.seldatix.customer.fragments.tourntravel.packagelist;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.adapter.packages.PackagesAdapter;
import com.seldatix.customer.common.PaginationScrollListener;
import com.seldatix.sdk.common.model.packages.APackage;
import com.seldatix.sdk.common.model.packages.APackageTemplate;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.fds.FDSService;

import java.util.ArrayList;

public class PackagesListFragment extends Fragment {

    RecyclerView recyclerView;

    private PackagesListViewModel mViewModel;

    PackagesAdapter adapter;

    NavController navController;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Stays true until the first successful load, and while it is true a reported connection
     * starts a load.
     */
    private boolean calledOnlyOnceFromHere = true;

    private TextView titleTxt;
    private ImageView leftIcon;
    private ImageView rightIcon;

    /**
     * Returned to the scroll listener as the page count, and a successful load sets it to 1.
     */
    private int TOTAL_PAGES = 1;
    /**
     * Sent with each request, then set to -1 after a successful load, which makes onScrolled stop
     * asking for more.
     */
    private int pageNumber = 1;

    /**
     * True from the moment a request is sent until it succeeds, fails or turns out not to have
     * started, and both load triggers check it.
     */
    private boolean isLoading = false;
    boolean isLastPage = false;

    public static PackagesListFragment newInstance() {
        return new PackagesListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.packages_list_fragment, container, false);
            titleTxt = view.findViewById(R.id.title_txt);
            leftIcon = view.findViewById(R.id.left_icon);
            rightIcon = view.findViewById(R.id.right_icon);

            recyclerView = view.findViewById(R.id.recyclerView);

            // Kept in a field because the scroll listener reads its counts and positions, so it
            // must exist before initializeListener runs.
            linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listeners and the adapter use the views and layout manager set up above, so these
        // calls must come after them.
        initializeListener();

        initializeAdapter();

        setView();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to this fragment, so the model and its last list outlive configuration changes
        // for as long as the fragment lives.
        mViewModel = new ViewModelProvider(this).get(PackagesListViewModel.class);

        // Tied to the view's lifecycle so the observer goes away with the view, and each list it
        // receives is appended, which needs the adapter made in onCreateView.
        mViewModel.getData().observe(getViewLifecycleOwner(), new Observer<ArrayList<APackage>>() {
            @Override
            public void onChanged(ArrayList<APackage> aPackages) {
                adapter.addAll(aPackages);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back icon and package selection both use this, so they depend on it being set once
        // the view exists.
        navController = Navigation.findNavController(view);
    }

    private void initializeAdapter() {
        // Anonymous subclass that sends each tapped package on to the navigation step below.
        adapter = new PackagesAdapter() {
            @Override
            public void onPackageSelected(APackage aPackage) {
                whenPackageSelected(aPackage);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void whenPackageSelected(APackage aPackage) {
        // The chosen package becomes the aPackage argument of the action that opens the place list
        // screen.
        PackagesListFragmentDirections.ActionPackagesListFragmentToPlaceListFragment action
                = PackagesListFragmentDirections.actionPackagesListFragmentToPlaceListFragment(aPackage);
        navController.navigate(action);
    }

    private void initializeListener() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.popBackStack();
            }
        });
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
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

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: 6 visible rows starting at position 4 with 10 items in total gives 6 +
                // 4 = 10, which is at least 10, so a load starts.
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                // A value of -1 means a load has already succeeded, so scrolling asks for nothing
                // more.
                if (pageNumber == -1) {
                    Log.d("ZAX FOUND PAGE NUMBER -1 , RETURNING .... " + pageNumber);
                    return;
                }

                if (!isLoading() && !isLastPage()) {
                    // The firstVisibleItemPosition >= 0 check skips the case of no visible item,
                    // where the position comes back as -1.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0) {
                        hitGetPackagesAPI();
                    }
                }
            }
        });
    }

    private void setView() {
        // Any failure while setting the header icons or title is only printed, so the view still
        // comes up.
        try {
            leftIcon.setImageResource(R.drawable.icn_back_a);

            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(R.drawable.icn_info_icon);

            titleTxt.setText(R.string.t_packages);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so connection changes are handled
        // only while the screen is in front.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (getContext() != null) {
            getContext().registerReceiver(networkStateReceiver, filter);
            Utils.isNetworkConnected(getContext(), true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (getContext() != null) {
                // Wrapped because unregistering a receiver that was never registered throws, as
                // happens when getContext was null in onResume.
                getContext().unregisterReceiver(networkStateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the extra is missing it reads as false, so the broadcast counts as a connection
            // found.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (!noConnectivity) {
                onConnectionFound();
            } else {
                onConnectionLost();
            }
        }
    };

    private void onConnectionLost() {
        Log.e("onConnectionLost");
    }

    private void onConnectionFound() {
        Log.e("onConnectionFound");
        // Loads only before the first success and while no request is running, so repeated
        // broadcasts do not stack requests.
        if (calledOnlyOnceFromHere && !isLoading) {
            hitGetPackagesAPI();
        }
    }

    /*
     * API CALL
     * */
    private void hitGetPackagesAPI() {
        // With no context the fragment is detached, so no dialog is shown and no request is made.
        if (getContext() == null) {
            return;
        }
        final ProgressDialog progress = Utils.getProgress(getActivity(), getContext().getString(R.string.loading), getString(R.string.wait));
        FDSService service = new FDSService(getContext());
        // Set before the request so scrolling cannot start a second one; it is set back to false
        // once the request ends or was not started.
        isLoading = true;
        // A false return means the request was not started, and the block at the end then clears
        // isLoading and closes the dialog.
        if (!service.getAreaPackageListAPI(pageNumber, new FDSService.AreaPackageListeners() {
            @Override
            public void onSuccess(APackageTemplate response) {
                progress.dismiss();
                calledOnlyOnceFromHere = false;
                calledOnlyOnceFromHere = false;
                isLoading = false;
                // Blocks any further scroll-triggered requests, because onScrolled returns early
                // on -1.
                pageNumber = -1;
                TOTAL_PAGES = 1;
                Log.d("pageNumber RECEIVED " + pageNumber);
                Log.d("TOTAL_PAGES RECEIVED " + TOTAL_PAGES);

                // setData uses LiveData.setValue, which must run on the main thread, and if the
                // activity is already gone the list is dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mViewModel.setData(new MutableLiveData<>(response.packageList));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Utils.showAlertOnMainThread(getContext(), exception.getMessage());
                // Cleared so that a later scroll or connection broadcast can try again.
                isLoading = false;
                progress.dismiss();
            }

            @Override
            public void onForceLogout(Exception exception) {
                Utils.showCustomAlertOnMainThread(getContext(), false, exception.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        // This cast requires the hosting activity to be HomeN.
                        if (getActivity() != null) {
                            ((HomeN) getActivity()).performLogoutOperation();
                        }
                    }
                });
                progress.dismiss();
            }
        })) {
            isLoading = false;
            progress.dismiss();
        }
    }
}
