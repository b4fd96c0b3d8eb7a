package com.seldatix.customer.common.socialmedia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.seldatix.customer.R;

/**
 * Bottom sheet with the company's social links, the same ones the About screen shows. A tap opens
 * the link with ACTION_VIEW in whichever app handles it. The close icon dismisses the sheet, which
 * callers make non-cancelable.
 */
public class SocialMediaOptionBottomSheet extends BottomSheetDialogFragment {

    public static SocialMediaOptionBottomSheet newInstance() {
        return new SocialMediaOptionBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_media_option_bottom_sheet, container, false);
        view.findViewById(R.id.social_close_icon).setOnClickListener(v -> dismiss());
        openOnClick(view.findViewById(R.id.social_facebook_txt), "https://www.facebook.com/examplecompany/");
        openOnClick(view.findViewById(R.id.social_instagram_txt), "https://www.instagram.com/examplecompany/");
        openOnClick(view.findViewById(R.id.social_twitter_txt), "https://twitter.com/examplecompany");
        openOnClick(view.findViewById(R.id.social_youtube_txt), "https://www.youtube.com/channel/examplecompany");
        openOnClick(view.findViewById(R.id.social_linkedin_txt), "https://www.linkedin.com/in/examplecompany/");
        return view;
    }

    private void openOnClick(View link, String url) {
        link.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }
}
