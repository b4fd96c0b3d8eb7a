package com.seldatix.customer.common.socialmedia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.seldatix.customer.R;

/**
 * Bottom sheet with the company's social links, the same ones the About screen shows. A tap opens
 * the link with ACTION_VIEW in whichever app handles it. The close icon dismisses the sheet, which
 * callers make non-cancelable.
 */
public class SocialMediaOptionBottomSheet extends BottomSheetDialogFragment {

    private ImageView closeIcon;
    private TextView facebookTxt, instagramTxt, twitterTxt, youTubeTxt, linkedInTxt;

    public static SocialMediaOptionBottomSheet newInstance() {
        return new SocialMediaOptionBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_media_option_bottom_sheet, container, false);
        closeIcon = view.findViewById(R.id.social_close_icon);
        facebookTxt = view.findViewById(R.id.social_facebook_txt);
        instagramTxt = view.findViewById(R.id.social_instagram_txt);
        twitterTxt = view.findViewById(R.id.social_twitter_txt);
        youTubeTxt = view.findViewById(R.id.social_youtube_txt);
        linkedInTxt = view.findViewById(R.id.social_linkedin_txt);

        initializeListener();
        return view;
    }

    private void initializeListener() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        facebookTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("https://www.facebook.com/examplecompany/");
            }
        });
        instagramTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("https://www.instagram.com/examplecompany/");
            }
        });
        twitterTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("https://twitter.com/examplecompany");
            }
        });
        youTubeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("https://www.youtube.com/channel/examplecompany");
            }
        });
        linkedInTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("https://www.linkedin.com/in/examplecompany/");
            }
        });
    }

    private void openLink(String url) {
        try {
            // No app to handle the link is only logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
