/*
 * Shows the app's About screen, with the version name and contact entries that hand off to other
 * apps. Android calls onAttach, which stores the context, before onCreateView. onCreateView binds
 * the views, then runs setView and initializeListener, so both can use the context and the bound
 * fields. Every click handler builds an implicit Intent and starts an activity, but only the mail
 * and WhatsApp paths catch failures. onCreate re-shows the host activity's action bar, and
 * onViewCreated looks up the navigation controller from the created view.
 */
package com.seldatix.customer.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.seldatix.customer.R;
import com.seldatix.customer.localutils.LocalUtils;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;

public class AboutFragment extends Fragment {
    /**
     * These view references are valid only between onCreateView and the destruction of the
     * fragment's view.
     */
    private TextView callBtn, whatsAppBtn, emailTxt, websiteTxt, versionTxt;
    private ImageView fbIVB, instaIVB, twitterIVB, youTubeIVB, linkedInIVB;
    /**
     * Set in onAttach and used by setView and the WhatsApp handler; it is null before attachment.
     */
    private Context context;
    NavController navController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.about_fragment_layout, container, false);
        {
            callBtn = inflatedView.findViewById(R.id.callBtn);
            whatsAppBtn = inflatedView.findViewById(R.id.whatsAppBtn);
            fbIVB = inflatedView.findViewById(R.id.fbIVB);
            instaIVB = inflatedView.findViewById(R.id.instaIVB);
            twitterIVB = inflatedView.findViewById(R.id.twitterIVB);
            youTubeIVB = inflatedView.findViewById(R.id.youTubeIVB);
            linkedInIVB = inflatedView.findViewById(R.id.linkedInIVB);
            emailTxt = inflatedView.findViewById(R.id.emailTxt);
            websiteTxt = inflatedView.findViewById(R.id.websiteTxt);
            versionTxt = inflatedView.findViewById(R.id.versionTxt);
        }
        // Both calls must follow the findViewById block, since setView writes to versionTxt and
        // initializeListener sets listeners on every bound view.
        setView();
        initializeListener();
        return inflatedView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getActivity() != null) {
                // The cast requires the host to be an AppCompatActivity; a failed cast or other
                // error is only printed, and the action bar stays as it was.
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up from the fragment's own view, which exists only from this callback onward.
        navController = Navigation.findNavController(view);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    private void initializeListener(){
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from a string resource, and callSupport prefixes it with tel:
                // to form the dial URI.
                callSupport(getString(R.string.phone_number_in_about));
            }
        });
        whatsAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception from LocalUtils.startWhatsApp is printed, and the click then
                    // does nothing more.
                    LocalUtils.startWhatsApp(context, getString(R.string.phone_number_extra_in_about0));
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        emailTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail();
            }
        });
        websiteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebsite();
            }
        });
        fbIVB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLinkOnWebView("https://www.facebook.com/examplecompany/");
            }
        });
        instaIVB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLinkOnWebView("https://www.instagram.com/examplecompany/");
            }
        });
        twitterIVB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLinkOnWebView("https://twitter.com/examplecompany");
            }
        });
        youTubeIVB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLinkOnWebView("https://www.youtube.com/channel/examplecompany");
            }
        });
        linkedInIVB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLinkOnWebView("https://www.linkedin.com/in/examplecompany/");
            }
        });
    }
    private void setView(){
        // The two empty arguments give two trailing empty lines, so the text is the version name
        // followed by two newlines.
        String txt = String.format("%s\n%s\n%s", Utils.getAppVersionName(context), "", "");
        versionTxt.setText(txt);
    }

    private void sendEmail() {
        Log.i("Send email", "");
        String[] TO = {"info@company.example"};
        // ACTION_SEND with text/plain and EXTRA_EMAIL fills in the recipient and subject, and
        // createChooser lets the user pick the sending app each time.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Mail from Android app");
        try {
            // startActivity returns as soon as the chooser opens, so the log that follows means
            // the chooser was shown, not that mail was sent.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            Log.i("Finished sending email...", "");
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e("There is no email client installed.");
        }
    }
    void openWebsite() {
        Uri uri = Uri.parse("https://www.company.example");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    private void callSupport(String addtionalNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user places the call,
        // so no call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + addtionalNumber));
        startActivity(callIntent);
    }
    /**
     * The URL goes to whichever app handles ACTION_VIEW for it, such as a browser or the site's
     * own app, rather than to a view inside this fragment.
     */
    void openLinkOnWebView(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
