/*
 * Shows the page at the newsChannel URL in a full-screen dialog with a WebView and a back icon.
 * Loading starts from the connectivity receiver registered in onResume. The sticky broadcast
 * delivered on registration calls loadNews, and later connectivity-found broadcasts call it again
 * until a page has finished loading once. The URL is saved in onSaveInstanceState and read back in
 * onCreate, so a re-created fragment loads the same page.
 */
package com.seldatix.customer.fragments;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.seldatix.customer.R;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;

/**
 * The fragment constructor lint check is suppressed for the constructor that takes arguments. The
 * framework re-creates the fragment through the public no-argument one, and the page URL comes back
 * from the saved state.
 */
@SuppressLint("ValidFragment")
public class NewsWebViewFragment extends DialogFragment {

    /**
     * Lets the opener react to the back icon; the fragment dismisses itself afterwards either way.
     */
    interface NewsWebViewFragmentListener {
        void onBackPressed();
    }

    NewsWebViewFragmentListener listener;

    private WebView tncWebView;
    private ImageView leftIcon;

    private Context context;

    /**
     * URL handed to WebView.loadUrl. It comes from the two-argument constructor or, after
     * re-creation, from saved state.
     */
    String newsChannel;
    /**
     * Set false in onPageFinished. Until then every connectivity-found broadcast calls loadNews
     * again.
     */
    private boolean calledOnlyOnceFromHere = true;

    public NewsWebViewFragment() {
    }

    NewsWebViewFragment(String newsChannel, NewsWebViewFragmentListener listener) {
        this.listener = listener;
        this.newsChannel = newsChannel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // setStyle runs before super.onCreate so that the style is in place before the dialog is
        // built. API 21 and later get the Material full-screen theme; older versions get the
        // device default light theme without an action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);

        }

        super.onCreate(savedInstanceState);
        // Only a re-created fragment has saved state. It was built through the no-argument
        // constructor, so newsChannel is null until it is read here under the key written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            newsChannel = savedInstanceState.getString("newsChannel");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("newsChannel", newsChannel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.news_web_view_layout, container, false);

        tncWebView = (WebView) view.findViewById(R.id.tnc_web_view);

        leftIcon = (ImageView) view.findViewById(R.id.left_icon);

        TextView titleTxt = (TextView) view.findViewById(R.id.title_txt);

        titleTxt.setText(getString(R.string.news));


        leftIcon.setImageResource(R.drawable.icn_back_a);

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A re-created fragment has no listener; the back icon still dismisses.
                if (listener != null) {
                    listener.onBackPressed();
                }
                dismiss();
            }
        });

        return view;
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
        // The sticky connectivity broadcast delivered on registration is what starts the first
        // load; onPause undoes the registration.
        context.registerReceiver(networkStateReceiver, filter);

        Utils.isNetworkConnected(context, true);


    }


    @Override
    public void onPause() {
        super.onPause();

        try {
            // unregisterReceiver throws for a receiver that is not registered; the error is
            // printed and onPause carries on.
            context.unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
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


    private void onConnectionFound() {
        Log.e("onConnectionFound");

        if(calledOnlyOnceFromHere){
            loadNews();
        }
    }

    /**
     * Returns before touching the WebView when Utils.isNetworkConnected reports no network. Each
     * call builds its own progress dialog and a new WebViewClient tied to it, which replaces the
     * previous client.
     */
    private void loadNews() {
        boolean isConnected = Utils.isNetworkConnected(getContext(), true);
        if (!isConnected) {
            return;
        }

        final ProgressDialog progress = Utils.getProgress(getContext(), getString(R.string.loading), getString(R.string.wait));

        // JavaScript is switched on before loadUrl so the page's scripts run on the first load.
        tncWebView.getSettings().setJavaScriptEnabled(true);

        tncWebView.setWebViewClient(new WebViewClient() {

            // Errors reported through this older callback show their description as a toast and
            // close this load's dialog.
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getContext(), description, Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }

            // On API 23 and later the WebView calls this overload. It forwards the code,
            // description and URL to the older overload, so the toast comes from there.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());

                progress.dismiss();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Once a page has finished, later connectivity broadcasts no longer reload it.
                calledOnlyOnceFromHere = false;

                progress.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The dialog closes as soon as the page starts, so it covers only the wait before
                // the WebView begins the page.
                progress.dismiss();
            }
        });

        tncWebView.loadUrl(newsChannel);
    }
}
