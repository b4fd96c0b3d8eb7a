/*
 * Shows a full-width popup with an optional title, an optional message and two buttons whose
 * labels come from the caller, and reports which button was pressed to a PopUpCallback. The
 * constructors only copy their arguments into fields. onCreateDialog removes the title bar.
 * onCreateView inflates custom_popup, fills it through setView, attaches the click handlers, and
 * clears the window background. onStart then widens the window to the screen width and makes its
 * background transparent. With the no-argument constructor every field stays null: the title and
 * message are hidden, the buttons show no text, and a tap on either button does nothing.
 */
package com.seldatix.sdk.common.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.seldatix.sdk.R;

public class CustomPopUp extends DialogFragment {

    //region >>> Fields Region <<<
    Button doneBtn;
    Button cancelBtn;
    TextView titleTxt;
    TextView messageTxt;

    Context ctx;

    String title;
    String message;
    String doneBtnText;
    String cancelBtnText;

    PopUpCallback popUpCallback;
    //endregion

    //region >>> Constructors Region <<<
    public CustomPopUp() {

    }

    public CustomPopUp(Context ctx, String title, String message, String doneBtnText, String cancelBtnText, PopUpCallback popUpCallback) {
        this.ctx = ctx;
        this.title = title;
        this.message = message;
        this.doneBtnText = doneBtnText;
        this.cancelBtnText = cancelBtnText;
        this.popUpCallback = popUpCallback;
    }

    /**
     * Leaves the title null, so setView hides the title view and only the message and buttons
     * show.
     */
    public CustomPopUp(Context ctx, String message, String doneBtnText, String cancelBtnText, PopUpCallback popUpCallback) {
        this.ctx = ctx;
        this.message = message;
        this.doneBtnText = doneBtnText;
        this.cancelBtnText = cancelBtnText;
        this.popUpCallback = popUpCallback;
    }
    //endregion

    //region >>> Functions Region <<<

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here because the DialogFragment attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.custom_popup, container, false);

        titleTxt = (TextView) view.findViewById(R.id.title_txt);
        messageTxt = view.findViewById(R.id.message_txt);
        doneBtn = view.findViewById(R.id.done_btn);
        cancelBtn = view.findViewById(R.id.cancel_btn);

        // Runs after the four lookups above, since setView and initializeListener use those fields
        // directly.
        setView();
        initializeListener();
        initializeListener();

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Clears the window background here; onStart later replaces it with a transparent
        // ColorDrawable.
        getDialog().getWindow().setBackgroundDrawable(null);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs before onCreateView, so the title bar is removed before any content is added to the
        // window.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Get the Dialog to set some sizing
        Dialog dialog = getDialog();

        // and if we have one apply sizing
        if (dialog != null) {
            // Applied in onStart, when the dialog exists, so the window spans the full screen
            // width and is only as tall as the layout.
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Assign the width and height to the window
            dialog.getWindow().setLayout(width, height);

            // get rid of the window background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void setView() {
        // equalsIgnoreCase("") matches only the empty string, so a title of "" is hidden while a
        // title of " " still shows a blank line.
        if (title != null && !title.equalsIgnoreCase("")) {
            titleTxt.setText(title);
        } else {
            titleTxt.setVisibility(View.GONE);
        }

        if (message != null && !message.equalsIgnoreCase("")) {
            messageTxt.setText(message);
        } else {
            messageTxt.setVisibility(View.GONE);
        }

        // Labels are set without checks; a null label gives a blank button that still responds to
        // taps.
        doneBtn.setText(doneBtnText);
        cancelBtn.setText(cancelBtnText);
    }

    private void initializeListener() {
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the popup showing; with a
                // null callback the popup neither reports nor closes.
                if (popUpCallback != null) {
                    popUpCallback.onDonePressed();
                    dismiss();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popUpCallback != null) {
                    popUpCallback.onCancelPressed();
                    dismiss();
                }
            }
        });
    }

    /**
     * Separate from CustomPopUpLogout's interface of the same name, so a class must implement the
     * matching one for each popup.
     */
    public interface PopUpCallback {
        void onDonePressed();

        void onCancelPressed();
    }
    //endregion
}
