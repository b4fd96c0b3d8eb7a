package com.seldatix.customer.common.popup;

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

import com.seldatix.customer.R;

/**
 * A popup with an optional title and message and one button. The press reports to the callback
 * and then closes the popup.
 */
public class CustomPopUpSingleAction extends DialogFragment {

    //region >>> Fields Region <<<
    Button doneBtn;
    TextView titleTxt;
    TextView messageTxt;

    Context ctx;

    String title;
    String message;
    String doneBtnText;

    PopUpCallback popUpCallback;
    //endregion

    //region >>> Constructors Region <<<
    public CustomPopUpSingleAction() {

    }

    /**
     * All state lives in fields. If the system recreates the fragment through the empty
     * constructor, every field is null: title and message are hidden, the button shows no text,
     * and a press does nothing.
     */
    public CustomPopUpSingleAction(Context ctx, String title, String message, String doneBtnText, PopUpCallback popUpCallback) {
        this.ctx = ctx;
        this.title = title;
        this.message = message;
        this.doneBtnText = doneBtnText;
        this.popUpCallback = popUpCallback;
    }
    //endregion

    //region >>> Functions Region <<<

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_popup_single_action, container, false);

        titleTxt = view.findViewById(R.id.title_txt);
        messageTxt = view.findViewById(R.id.message_txt);
        doneBtn = view.findViewById(R.id.done_btn);

        setView();
        initializeListener();

        // Drops the default window background so only the layout's own background shows. onStart
        // later sets a transparent one.
        getDialog().getWindow().setBackgroundDrawable(null);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            // Full screen width and height fitted to the content, set once the window exists.
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setLayout(width, height);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void setView() {
        // A null or empty title or message is hidden instead of leaving a blank line.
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

        doneBtn.setText(doneBtnText);
    }

    private void initializeListener() {
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback the press does nothing and the popup stays open. Otherwise
                // the callback runs before dismiss.
                if (popUpCallback != null) {
                    popUpCallback.onDonePressed();
                    dismiss();
                }
            }
        });
    }

    public interface PopUpCallback {
        void onDonePressed();
    }
    //endregion
}
