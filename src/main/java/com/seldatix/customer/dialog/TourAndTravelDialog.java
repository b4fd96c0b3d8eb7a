/*
 * Shows a full-screen dialog that downloads a brochure PDF, whose URL comes from a string
 * resource, and displays it. The same dialog also opens a PackagesListDialog for the chosen pickup
 * location. While the dialog is resumed it listens for connectivity broadcasts, and each broadcast
 * that reports a connection starts a RemotePDFViewPager download with this dialog as the listener.
 * The onSuccess callback loads the file into the PDFView, hides the progress bar and clears a flag
 * so that later broadcasts start no new download. The pickup location survives re-creation through
 * the saved-state bundle, while the context and the URL are restored in onAttach.
 */
package com.seldatix.customer.dialog;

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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.github.barteksc.pdfviewer.PDFView;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.dialog.packages.PackagesListDialog;
import com.seldatix.sdk.common.customdialogs.SingleActionCustomDialog;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;

public class TourAndTravelDialog extends DialogFragment implements DownloadFile.Listener {

    private TextView titleTxt;
    private ImageView leftIcon;
    private TextView rightIcon;

    PDFView pdfView;
    ProgressBar progressBar;
    /**
     * Stays true until a downloaded file has been loaded, and onConnectionFound checks it before
     * starting each download.
     */
    private boolean calledOnlyOnceFromHere = true;
    String pdf;

    Context context;
    APlace pickupLocation;


    /**
     * A fragment needs a public no-argument constructor for re-creation; context and pdf stay null
     * here until onAttach sets them.
     */
    public TourAndTravelDialog() {
    }

    /**
     * Resolves the URL at once, so the context passed in must not be null.
     */
    public TourAndTravelDialog(Context context, APlace pickupLocation) {
        this.context = context;
        this.pickupLocation = pickupLocation;
        this.pdf = context.getString(R.string.brochure_pdf_url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before the dialog is built: a full-screen Material theme on API 21 and
        // above, the device default otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        // The no-argument constructor leaves pickupLocation null, so a re-created dialog gets it
        // back from the bundle written in onSaveInstanceState.
        if (savedInstanceState != null) {
            pickupLocation = savedInstanceState.getParcelable("pickupLocation");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A dialog re-created by the framework takes the host's context and the brochure URL here.
        if (this.context == null) {
            this.context = context;
            this.pdf = context.getString(R.string.brochure_pdf_url);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate; putParcelable requires APlace to be
        // Parcelable.
        outState.putParcelable("pickupLocation", pickupLocation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tour_and_travel_layout, container, false);

            titleTxt = (TextView) v.findViewById(R.id.title_txt);
            leftIcon = (ImageView) v.findViewById(R.id.left_icon);
            rightIcon = (TextView) v.findViewById(R.id.right_icon);

            pdfView = v.findViewById(R.id.pdfView);
            progressBar = v.findViewById(R.id.progressBar);


        // Both calls use the views found above, so they must run after the lookups.
        initializeListener();
        setView();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initializeListener() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The stored context is cast to FragmentActivity; if it is not one, the
                    // exception is caught below, only printed, and no package list opens.
                    FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                    new PackagesListDialog(context, pickupLocation, new PackagesListDialog.PackagesListListener() {
                        @Override
                        public void performLogoutOperation(Exception e) {
                            // getActivity is null once the dialog is detached, and then the logout
                            // request is dropped.
                            if (getActivity() != null) {
                                ((HomeN) getActivity()).performLogoutOperation();
                                dismiss();
                            }
                        }

                        @Override
                        public void onFDSBoocked(ABooking booking) {
                            // Only shows a confirmation message; its OK handler does nothing more.
                            new SingleActionCustomDialog(context, false, getString(R.string.booking_confirmed), getString(R.string.fds_success_msg), new CustomDialogInterface() {
                                @Override
                                public void onOkPressed() {

                                }
                            }).show();
                        }
                    }).show(ft, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setView() {
        try {
            leftIcon.setImageResource(R.drawable.icn_back_a);
            titleTxt.setText(getString(R.string.tour_and_travel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // CONNECTIVITY_ACTION is a sticky broadcast, so the current network state is normally
        // delivered right after registration, which starts the first download.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkStateReceiver, intentFilter);

        Utils.isNetworkConnected(context, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws if the receiver is not registered.
            context.unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to false, so such a broadcast is treated as a connection.
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                onConnectionLost();
            } else {
                onConnectionFound();
            }
        }
    };

    /**
     * Method to add behavior in the application if internet is not available
     */
    private void onConnectionLost() {
        Log.e("onConnectionLost");
    }

    /**
     * Method to add behavior in the application if the internet is available
     */
    private void onConnectionFound() {
        Log.e("onConnectionFound");
        if (calledOnlyOnceFromHere) {
            // The pager object is not kept; the results arrive through onSuccess, onFailure and
            // onProgressUpdate on this dialog.
            new RemotePDFViewPager(context, pdf, this);
        }
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        try {
            // Loads the copy stored at destinationPath, not the remote URL.
            pdfView.fromFile(
                    new File(destinationPath)
            ).load();
            progressBar.setVisibility(View.GONE);
            // Cleared only after a successful load, so a failure leaves the flag true and the next
            // connection tries again.
            calledOnlyOnceFromHere = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Exception e) {
        // After the dialog is detached getContext returns null, and the error is then not shown.
        if (getContext() != null) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        // The maximum is reset on every update, so the bar tracks whatever total the download
        // reports.
        progressBar.setMax(total);
        progressBar.setProgress(progress);
    }
}
