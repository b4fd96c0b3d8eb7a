/*
 * Keeps the texts and the listener from the constructor and applies them only in onCreate, once
 * the layout's views exist, then wires both buttons. The listener is called on every button press
 * without a null check, so it must be given.
 */
package com.seldatix.sdk.customdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldatix.sdk.R;
import com.seldatix.sdk.interfaces.CustomDialogTwoActionInterface;

/**
 * AlertDialog on the custom_popup layout: a title and message, an OK and a cancel button. Each
 * button dismisses the dialog and then reports to CustomDialogTwoActionInterface.
 */
public class CustomDialogTwoAction extends AlertDialog {

    private Button okBtn;
    private Button cancelBtn;
    private String title;
    private String message;
    private String okBtnText;
    private String cancelBtnText;
    private CustomDialogTwoActionInterface listener;

    /**
     * When cancelable, a back press or outside touch closes the dialog without notifying the
     * listener.
     */
    public CustomDialogTwoAction(Context context, boolean cancelable, String title, String message,
                                 String okBtnText, String cancelBtnText, CustomDialogTwoActionInterface listener) {
        // The empty OnCancelListener handles the back-press and outside-touch path, so neither
        // listener method runs there.
        super(context, cancelable, new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        // Only stored here; the views these texts go into exist only after setContentView in
        // onCreate.
        this.title = title;
        this.message = message;
        this.okBtnText = okBtnText;
        this.cancelBtnText = cancelBtnText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_popup);

        // These ids must exist in custom_popup, or findViewById gives null and the setText calls
        // below throw.
        TextView titleTxt = findViewById(R.id.title_txt);
        TextView messageTxt = findViewById(R.id.message_txt);
        okBtn = findViewById(R.id.done_btn);
        cancelBtn = findViewById(R.id.cancel_btn);

        titleTxt.setText(title);
        messageTxt.setText(message);
        okBtn.setText(okBtnText);
        cancelBtn.setText(cancelBtnText);

        // Must come after the findViewById calls, since it sets click listeners on okBtn and
        // cancelBtn.
        initializeListener();
    }

    private void initializeListener() {
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() runs first, so the dialog is already closing when the listener runs,
                // even if the listener opens another dialog or throws.
                dismiss();
                listener.onOkPressed();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.cancelPressed();
            }
        });
    }
}
