/*
 * Shows a full-screen, two-column grid of area packages loaded from FDSService, and opens
 * PlacesListDialog for the package the user taps. Loading starts from the connectivity receiver
 * registered in onResume. A connection event calls hitGetPackagesAPI, which shows a progress
 * dialog, sets isLoading and adds the result to the adapter on the UI thread. The scroll listener
 * can also ask for more, but a successful response sets pageNumber to -1, which stops it. Bookings
 * and forced logouts from the dialogs opened here reach the host through PackagesListListener.
 */
package com.seldatix.customer.dialog.packages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatix.customer.R;
import com.seldatix.customer.adapter.packages.PackagesAdapter;
import com.seldatix.customer.common.PaginationScrollListener;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.packages.APackage;
import com.seldatix.sdk.common.model.packages.APackageTemplate;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.fds.FDSService;

public class PackagesListDialog extends DialogFragment {

    private ImageView leftIcon;
    private TextView titleTxt;
    private ImageView rightIcon;
    /**
     * True until the first successful load. While true, each connection-found event may start a
     * load, so a failed fetch is retried on the next reconnect.
     */
    private boolean calledOnlyOnceFromHere = true;
    RecyclerView recyclerView;
    PackagesAdapter adapter;
    /**
     * Holds the GridLayoutManager. GridLayoutManager extends LinearLayoutManager, so the scroll
     * listener can use its child counts and first-visible-position lookup.
     */
    private LinearLayoutManager linearLayoutManager;

    private int TOTAL_PAGES = 1;
    /**
     * Page sent to getAreaPackageListAPI. It is set to -1 after a successful response, which the
     * scroll listener treats as nothing more to load.
     */
    private int pageNumber = 1;
    PackagesListListener listener;
    /**
     * Set before each request and cleared on success, on failure, or when the service reports that
     * no call was made. It keeps scroll and connectivity events from starting a second request.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;

    /**
     * Passed to PlacesListDialog and from there to the booking confirmation. It is saved and
     * restored across re-creation, unlike the listener.
     */
    APlace pickupLocation;

    /**
     * Comes from the constructor, or from onAttach when the dialog was re-created through the
     * no-arg constructor. The success callback casts it to Activity, so it must be one.
     */
    Context context;

    /**
     * Used when the fragment manager re-creates the dialog. A dialog built this way has no
     * listener, and only pickupLocation comes back from the saved state.
     */
    public PackagesListDialog() {
    }

    public PackagesListDialog(Context context, APlace pickupLocation, PackagesListListener listener) {
        this.context = context;
        this.pickupLocation = pickupLocation;
        this.listener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle runs before super.onCreate so the no-title, full-screen theme is in place when
        // the dialog is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pickupLocation = savedInstanceState.getParcelable("pickupLocation");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the constructor's context when one was given.
        if (this.context == null) {
            this.context = context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("pickupLocation", pickupLocation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.package_list_layout, container, false);


        // INFLATE THE VIEW ELEMENTS
        titleTxt = view.findViewById(R.id.title_txt);
        leftIcon = view.findViewById(R.id.left_icon);
        rightIcon = view.findViewById(R.id.right_icon);

        recyclerView = view.findViewById(R.id.recyclerView);
        // The two-column grid lays out the list, and the pagination listener reads it for its
        // position arithmetic.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(context,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        linearLayoutManager = gridLayoutManager;
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // initializeListener reads linearLayoutManager, so it must run after the layout manager is
        // set above.
        initializeListener();
        initializeAdapter();
        setView();
        return view;
    }

    private void initializeAdapter() {
        adapter = new PackagesAdapter() {
            @Override
            public void onPackageSelected(APackage aPackage) {
                // Skipped once the fragment is detached, because the next dialog is shown through
                // the activity's fragment manager.
                if (getActivity() != null) {
                    FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    PlacesListDialog placesListDialog = new PlacesListDialog(getActivity(), pickupLocation, aPackage, new PlacesListDialog.PlaceListInterface() {
                        @Override
                        public void onPackageBoocked(ABooking booking) {
                            // The list is dismissed also when a re-created dialog has no
                            // listener to receive the booking.
                            if (listener!=null){
                                listener.onFDSBoocked(booking);
                            }
                            dismiss();
                        }

                        @Override
                        public void performLogoutOperation(Exception error) {
                            if (listener!=null){
                                listener.performLogoutOperation(error);
                            }
                        }
                    });
                    // Shown through the activity's manager, so the places dialog stacks on top of
                    // this one, which stays open until a booking arrives.
                    placesListDialog.show(mFragmentTransaction, "");
                }
            }
        };

        recyclerView.setAdapter(adapter);
    }

    private void initializeListener() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The base class still gets onScrolled through super. The override adds its own
        // end-of-list check, and loadMoreItems only logs.
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();


                // After the first successful response pageNumber is -1, so every later scroll
                // returns here and no further page is requested.
                if (pageNumber == -1) {
                    Log.d("ZAX FOUND PAGE NUMBER -1 , RETURNING .... " + pageNumber);
                    return;
                }

                if (!isLoading() && !isLastPage()) {
                    // Loads once the last visible item reaches the end. For example, 4 children
                    // visible from position 6 with 10 items gives 4 + 6 >= 10. The >= 0 check
                    // skips the -1 that findFirstVisibleItemPosition returns when nothing is laid
                    // out.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                            && firstVisibleItemPosition >= 0) {
                        hitGetPackagesAPI();
                    }
                }
            }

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
     * Sets up the header with a back icon, a visible info icon and the packages title. Any
     * exception is only printed.
     */
    private void setView() {
        try {

            leftIcon.setImageResource(R.drawable.icn_back_a);
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(R.drawable.icn_info_icon);
            titleTxt.setText(R.string.t_packages);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, which counts as connected.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            if (!noConnectivity) {
                onConnectionFound();
            } else {
                onConnectionLost();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume and unregistered in onPause, so only a resumed dialog reacts to
        // connectivity. CONNECTIVITY_ACTION is a sticky broadcast, so registering usually delivers
        // the current state at once, and that event starts the first load.
        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkStateReceiver, intentFilter);
        Utils.isNetworkConnected(context, true);


    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // The try absorbs the IllegalArgumentException thrown when the receiver is not
            // registered.
            context.unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onConnectionLost() {
        Log.e("onConnectionLost");
    }

    private void onConnectionFound() {
        Log.e("onConnectionFound");

        // Only the first load starts from here. After a successful response, reconnecting does not
        // fetch again.
        if (calledOnlyOnceFromHere && !isLoading) {
            hitGetPackagesAPI();
        }
    }

    private void hitGetPackagesAPI() {
        String title = context.getString(R.string.loading);
        String message = getString(R.string.wait);
        // Shown before the request and dismissed in each callback, and also when no request is
        // made.
        ProgressDialog progress = Utils.getProgress(getActivity(), title, message);


        FDSService fdsService = new FDSService(context);
        isLoading = true;
        // Returns false when no request was sent, and that case is undone below.
        boolean isApiCalled = fdsService.getAreaPackageListAPI(pageNumber, new FDSService.AreaPackageListeners() {
            @Override
            public void onSuccess(APackageTemplate aPackageTemplate) {
                progress.dismiss();
                calledOnlyOnceFromHere = false;

                /**
                 * manage pagination here
                 */
                calledOnlyOnceFromHere = false;

                isLoading = false;

                // Marks the list as fully loaded. TOTAL_PAGES stays 1, and the -1 check in the
                // scroll listener blocks any further request.
                pageNumber=-1;
                TOTAL_PAGES=1;

                Log.d("pageNumber RECEIVED " + pageNumber);
                Log.d("TOTAL_PAGES RECEIVED " + TOTAL_PAGES);


                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addAll(aPackageTemplate.packageList);

                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                // On failure calledOnlyOnceFromHere stays true, so the next connection event
                // retries the same page.
                Utils.showAlertOnMainThread(getContext(), e.getMessage());
                progress.dismiss();
                isLoading = false;
            }

            @Override
            public void onForceLogout(Exception error) {
                // The logout is passed on only after the user taps OK in the alert, and only if a
                // listener exists.
                Utils.showCustomAlertOnMainThread(getContext(), false, error.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        if (listener!=null){
                            listener.performLogoutOperation(error);
                        }
                    }
                });
                progress.dismiss();
            }
        });
        if (!isApiCalled) {
            progress.dismiss();
            isLoading = false;
        }
    }

    /**
     * Implemented by the host to receive a completed booking, or a request to log out after a
     * forced-logout error.
     */
    public interface PackagesListListener {
        void performLogoutOperation(Exception error);

        void onFDSBoocked(ABooking aBooking);

    }

}
