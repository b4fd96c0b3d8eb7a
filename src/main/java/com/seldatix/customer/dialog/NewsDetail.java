/*
 * Shows one news item full-screen. The creator passes a context and an ANews object through the
 * constructor, and onCreate picks a full-screen theme with no title. onCreateView inflates the
 * layout, looks up the views, wires the back icon to dismiss the dialog, and then fills the views
 * from the stored item. The text and the image are set in separate try blocks, so a failure in one
 * does not stop the other.
 */
package com.seldatix.customer.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;
import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.news.ANews;

public class NewsDetail extends DialogFragment {

    Context ctx;
    private ImageView leftIcon;
    private TextView titleTxt;
    private TextView newsTitleTxt;
    private TextView longNewsTxt;
    private ImageView newsImages;
    /**
     * Only the two-argument constructor sets this field, and setView reads it, so the dialog
     * expects to be built with that constructor.
     */
    private ANews aNews;

    public NewsDetail() {
        //empty
    }

    public NewsDetail(Context ctx, ANews aNews) {
        this.ctx = ctx;
        this.aNews = aNews;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //set it to fullscreen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later get the Material light full-screen theme, and older releases use
            // the device-default light theme without an action bar. The style is set before
            // super.onCreate, ahead of the dialog being built from it.
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_detail, container, false);
        titleTxt = (TextView) rootView.findViewById(R.id.title_txt);
        leftIcon = (ImageView) rootView.findViewById(R.id.left_icon);
        newsTitleTxt = (TextView) rootView.findViewById(R.id.news_title_txt);
        longNewsTxt = (TextView) rootView.findViewById(R.id.long_news_txt);
        newsImages = (ImageView) rootView.findViewById(R.id.news_images);

        // The listener and the contents are applied only after all the view lookups above, because
        // both methods use these fields.
        initializeListener();

        setView();

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    private void initializeListener() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setView() {
        try {
            leftIcon.setImageResource(R.drawable.icz_back25x25);
            titleTxt.setText(R.string.news_detail);

            // The title and description come straight from the news object. An exception here is
            // printed, and the image load below still runs.
            newsTitleTxt.setText(aNews.getTitle());
            longNewsTxt.setText(aNews.getDescription());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Picasso loads the image URL asynchronously and shows the animated placeholder until
            // the image arrives.
            Picasso.get().load(aNews.getNewsImage())
                    .placeholder(R.drawable.progress_animation_large)
                    .into(newsImages);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
