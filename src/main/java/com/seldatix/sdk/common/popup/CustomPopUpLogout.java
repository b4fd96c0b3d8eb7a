/*
 * Works like CustomPopUp but inflates the custom_popup_logout layout and declares its own
 * PopUpCallback. It shows a full-width popup with an optional title, an optional message and two
 * buttons with labels supplied by the caller. The constructors only store their arguments.
 * onCreateView looks up the views, fills them through setView, wires the buttons and clears the
 * window background. onStart then sets full-width, wrap-height sizing with a transparent
 * background. A tap calls the matching callback method and then dismisses the popup. If the popup
 * is built with the empty constructor, nothing is set: title and message are hidden, labels are
 * blank, and taps have no effect.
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

public class CustomPopUpLogout extends DialogFragment {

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
    public CustomPopUpLogout() {

    }

    public CustomPopUpLogout(Context ctx, String title, String message, String doneBtnText, String cancelBtnText, PopUpCallback popUpCallback) {
        this.ctx = ctx;
        this.title = title;
        this.message = message;
        this.doneBtnText = doneBtnText;
        this.cancelBtnText = cancelBtnText;
        this.popUpCallback = popUpCallback;
    }

    /**
     * Leaves the title null, so only the message and the two buttons are shown.
     */
    public CustomPopUpLogout(Context ctx, String message, String doneBtnText, String cancelBtnText, PopUpCallback popUpCallback) {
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
        // attachToRoot is false because the DialogFragment adds the returned view to its dialog
        // itself.
        View view = inflater.inflate(R.layout.custom_popup_logout, container, false);

        titleTxt = view.findViewById(R.id.title_txt);
        messageTxt = view.findViewById(R.id.message_txt);
        doneBtn = view.findViewById(R.id.done_btn);
        cancelBtn = view.findViewById(R.id.cancel_btn);

        // Depends on the lookups above having run; each helper uses the view fields with no null
        // check.
        setView();
        initializeListener();
        initializeListener();

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The background is cleared here and then set to a transparent ColorDrawable in onStart.
        getDialog().getWindow().setBackgroundDrawable(null);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs before onCreateView, so the title bar is gone before the layout is placed in the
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
            // Sizing is set once the dialog exists: the width fills the screen and the height
            // follows the layout's content.
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Assign the width and height to the window
            dialog.getWindow().setLayout(width, height);

            // get rid of the window background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void setView() {
        // Hides the title only when it is null or exactly ""; a whitespace-only title such as " "
        // is still displayed.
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

        // Labels are applied unchecked; a null label leaves the button blank but still clickable.
        doneBtn.setText(doneBtnText);
        cancelBtn.setText(cancelBtnText);
    }

    private void initializeListener() {
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is notified first and the popup is dismissed afterwards; without a
                // callback the tap neither reports nor closes.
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
     * Not the same type as CustomPopUp.PopUpCallback, even though it has the same two methods.
     */
    public interface PopUpCallback {
        void onDonePressed();

        void onCancelPressed();
    }
    //endregion
}
