/*
 * Shows a brochure PDF downloaded from a URL held in a string resource, under a header whose back
 * icon pops the navigation stack. Its right icon opens the packages list, and setView makes that
 * icon visible only when the stored user template's fullDay flag is set. While the fragment is
 * resumed, a connectivity broadcast receiver is registered. Each broadcast that reports a
 * connection starts a RemotePDFViewPager download with this fragment as listener, until one
 * download succeeds. The download callbacks update the progress bar, load the saved file into the
 * PDFView, or show the failure message in a toast.
 */
package com.seldatix.customer.fragments.tourntravelpdf;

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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import com.github.barteksc.pdfviewer.PDFView;
import com.seldatix.customer.R;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;

public class TourAndTravelPdfFragment extends Fragment implements DownloadFile.Listener {

    private TourAndTravelPdfViewModel mViewModel;

    NavController navController;

    private ImageView leftIcon;
    private TextView titleTxt;
    private TextView rightIcon;
    PDFView pdfView;
    ProgressBar progressBar;
    APlace pickupLocation;

    /**
     * Stays true until onSuccess loads a file, and every "connected" broadcast seen while it is
     * true starts a fresh download.
     */
    private boolean calledOnlyOnceFromHere = true;
    String pdf;



    public static TourAndTravelPdfFragment newInstance() {
        return new TourAndTravelPdfFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tour_and_travel_pdf_fragment, container, false);
        // The URL is read before onResume registers the receiver, so onConnectionFound always has
        // a value to download.
        pdf = getString(R.string.brochure_pdf_url);

        titleTxt = view.findViewById(R.id.title_txt);
        leftIcon = view.findViewById(R.id.left_icon);
        rightIcon = view.findViewById(R.id.right_icon);
        pdfView = view.findViewById(R.id.pdfView);
        progressBar = view.findViewById(R.id.progressBar);

        // Both helpers need the views found above, and the click handlers read navController only
        // when clicked, after onViewCreated has set it.
        initializeListener();
        setView();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(TourAndTravelPdfViewModel.class);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after onCreateView returns, which is why the listeners look it up at click time
        // instead of capturing it.
        navController = Navigation.findNavController(view);
    }

    private void initializeListener() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navController.popBackStack();
            }
        });

        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavDirections action = TourAndTravelPdfFragmentDirections.actionTourAndTravelPdfFragmentToPackagesListFragment();
                navController.navigate(action);
            }
        });
    }

    private void setView() {
        try {
            leftIcon.setImageResource(R.drawable.icn_back_a);
            titleTxt.setText(getString(R.string.tour_and_travel));
            // The icon keeps its layout visibility unless fullDay is true. If any link in this
            // keychain chain throws, the exception is printed and the rest of setView is skipped.
            if (KeychainManager.getUserTemplate(getContext()).aConfig.aServiceAvailable.fullDay)
                rightIcon.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so connectivity events only reach the
        // fragment while it is resumed.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (getContext() != null)
            getContext().registerReceiver(networkStateReceiver, filter);
        if (getContext() != null)
            Utils.isNetworkConnected( getContext(), true );
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when getContext was null in onResume, so the call is guarded.
        try {
            if (getContext() != null)
                getContext().unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    //Network Manager BroadCast Receiver
    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // A broadcast without this extra defaults to false and is treated as a connection
            // found.
            boolean notConnected = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (!notConnected)
                onConnectionFound();
            else
                onConnectionLost();
        }
    };

    private void onConnectionLost() {
            Log.e("onConnectionLost");
    }

    private void onConnectionFound() {
        Log.e("onConnectionFound");
        if (calledOnlyOnceFromHere) {
            if (getContext() != null)
                new RemotePDFViewPager(getContext(), pdf, this);
        }
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        try {
            // The progress bar is hidden and the flag cleared only if loading does not throw, so a
            // failed load leaves the next connection free to download again.
            pdfView.fromFile(new File(destinationPath))
                    .load();
            progressBar.setVisibility(View.GONE);
            calledOnlyOnceFromHere = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Exception e) {
        // The progress bar stays shown and calledOnlyOnceFromHere stays true, so a later
        // connection broadcast starts another attempt.
        if (getContext() != null)
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        // The maximum is reset on every update. For example, progress 512 of total 2048 fills a
        // quarter of the bar.
        progressBar.setMax(total);
        progressBar.setProgress(progress);
    }
}
