/*
 * Shows the terms and conditions page in a full-screen dialog with a WebView. onCreateView does
 * not load the page. Loading is driven by a connectivity receiver registered on the host activity
 * in onResume and unregistered in onPause, which calls loadTermsAndConditions whenever a broadcast
 * reports a connection. Each load opens a progress dialog that the WebView client closes when the
 * page finishes or an error arrives.
 */
package com.seldatix.customer.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.seldatix.customer.R;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;

@SuppressLint("ValidFragment")
public class TermsAndConditionsDialog extends DialogFragment {
    /**
     * Set only by the one-argument constructor; used for the first network check and for the page
     * URL, while loadTermsAndConditions uses getContext() for its checks.
     */
    Context context;
    TextView titleTxt;
    WebView tncWebView;
    ImageView leftIcon;
    /**
     * The most recent load's spinner, kept so that a new load can close the previous one first.
     */
    ProgressDialog activeProgressDialog;

    public TermsAndConditionsDialog(Context context) {
        this.context = context;
    }

    public TermsAndConditionsDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.t_and_c_fragment_layout, container, false);
        titleTxt = (TextView) mView.findViewById(R.id.title_txt);
        tncWebView = (WebView) mView.findViewById(R.id.tnc_web_view);
        leftIcon = (ImageView) mView.findViewById(R.id.left_icon);
        titleTxt.setText(getString(R.string.terms_and_conditions));
        leftIcon.setImageResource(R.drawable.icz_back25x25);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The return value is not used here; the page loads only from the connectivity receiver.
        Utils.isNetworkConnected(context, true);
        return mView;
    }


    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without EXTRA_NO_CONNECTIVITY reads as false, so it counts as connected
            // and triggers a load.
            if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                onConnectionFound();
            } else {
                onConnectionLost();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered on the activity each time the dialog resumes. Errors while unregistering in
        // onPause are caught and logged.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        if (getActivity() != null) {
            getActivity().registerReceiver(networkStateReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(networkStateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs; a page already loaded stays on screen.
     */
    public void onConnectionLost() {
        Log.e("onConnectionLost");
    }

    public void onConnectionFound() {
        Log.e("onConnectionFound");
        loadTermsAndConditions();
    }

    void loadTermsAndConditions() {
        // Connectivity is checked again at load time; if there is none, nothing happens.
        if (Utils.isNetworkConnected(getContext(), true)) {
            // Each connection broadcast starts a new load, and closing the earlier spinner keeps
            // spinners from stacking.
            if (activeProgressDialog != null) {
                activeProgressDialog.dismiss();
            }
            final ProgressDialog progressDialog = Utils.getProgress(getContext(), getString(R.string.loading), getString(R.string.wait));
            activeProgressDialog = progressDialog;
            // A new client is set on every load, and each client closes the spinner of its own
            // load through the captured progressDialog.
            tncWebView.getSettings().setJavaScriptEnabled(true);
            tncWebView.setWebViewClient(new WebViewClient() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                    // Redirect to deprecated method, so you can use it in all SDK versions
                    onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
                    progressDialog.dismiss();
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // The error description from the WebView is shown as a short toast.
                    Toast.makeText(getContext(), description, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The spinner closes once the page finishes, after the parent class has
                    // handled the event.
                    progressDialog.dismiss();
                }
            });
            // The URL comes from Utils using the constructor-supplied context.
            tncWebView.loadUrl(Utils.getTermsAndConditionsURL(context));
        }
    }
}
