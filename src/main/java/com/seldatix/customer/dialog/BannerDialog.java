/*
 * Shows an untitled dialog with a bitmap image and reports back through BannerDialogInterface when
 * the user taps OK. onCreate picks the theme before the dialog is built. onCreateView then
 * inflates the layout, makes the window background transparent, hides the progress text, wires the
 * OK button and finally draws the bitmap if one was given. The bitmap and listener live only in
 * fields set by the two-argument constructor. An instance made with the empty constructor
 * therefore sets no image and skips the callback.
 */
package com.seldatix.customer.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.seldatix.customer.R;
import com.seldatix.sdk.log.Log;

public class BannerDialog extends DialogFragment {

    BannerDialogInterface listener;
    private ImageView bannerImage;
    private Button okBtn;
    Bitmap imageBitmap;
    private TextView progressTxt;
    /**
     * Leaves listener and imageBitmap null; onCreateView and the OK handler both check for that.
     */
    public BannerDialog() {
    }

    public BannerDialog(Bitmap imageBitmap, BannerDialogInterface listener) {
        this.listener = listener;
        this.imageBitmap = imageBitmap;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Material theme exists only from API 21, so older devices fall back to the device
        // default light theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        // setStyle runs before super.onCreate so the chosen style is in place when the dialog is
        // created.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.banner_layout, container, false);
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bannerImage = view.findViewById(R.id.banner_image);
        okBtn = view.findViewById(R.id.ok_button);
        progressTxt = view.findViewById(R.id.progress_txt);
        initializeListener();
        // Nothing in this class makes the progress text visible again.
        progressTxt.setVisibility(View.GONE);
        try {
            if (this.imageBitmap != null) {
                bannerImage.setImageBitmap(imageBitmap);
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return view;
    }

    private void initializeListener(){
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner re-created by the framework has no listener; OK still closes it.
                if (listener != null){
                    listener.onBannerSeen();
                }
                dismiss();
            }
        });
    }


    /**
     * Called at most once per OK tap, just before the dialog is dismissed.
     */
    public interface  BannerDialogInterface {
        void onBannerSeen();
    }
}
