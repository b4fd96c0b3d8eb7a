/*
 * Shows a dialog with a phone number, a direct-call option and, when the constructor flag is true,
 * a WhatsApp option, and reports the user's choice to a CommunicationListener. The constructor
 * only stores the number, the flag and the listener. onCreate builds the views and then calls
 * setView to fill them and initializeListener to wire the clicks. Every click path checks for a
 * null listener and does nothing if there is none. No click closes the dialog, so closing it is up
 * to the listener or the caller.
 */
package com.seldatix.sdk.common.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.seldatix.sdk.R;

public class CommunicationDialog extends AlertDialog {

    //region >>> Fields Region <<<
    CommunicationListener listener;

    private Button cancelBtn;
    private ConstraintLayout callConstraintLayout;
    private ConstraintLayout whatsappConstraintLayout;
    private TextView phoneNumberTxt;
    private ImageView callBtn;
    private ImageView callBtn2;

    /**
     * Read only in setView during onCreate, so changing it after the dialog is created does not
     * change whether the WhatsApp row is visible.
     */
    boolean isWhatsAppAvailable;
    String phoneNumber;
    //endregion

    //region >>> Constructors Region <<<
    public CommunicationDialog(Context context, String phoneNumber, boolean isWhatsAppAvailable, CommunicationListener listener) {
        super(context);
        this.listener = listener;
        this.isWhatsAppAvailable = isWhatsAppAvailable;
        this.phoneNumber = phoneNumber;
    }
    //endregion

    //region >>> Functions Region <<<
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, or they return null
        // and setView fails with a NullPointerException.
        setContentView(R.layout.communication_popup);
        cancelBtn = findViewById(R.id.cancel_btn);
        callConstraintLayout = findViewById(R.id.call_constraintLayout);
        whatsappConstraintLayout = findViewById(R.id.whatsapp_constraintLayout);
        phoneNumberTxt = findViewById(R.id.phone_number_txt);
        callBtn = findViewById(R.id.call_btn);
        callBtn2 = findViewById(R.id.call_btn2);

        // Must run after every view above has been looked up, because setView and
        // initializeListener use those fields without null checks.
        setView();
        initializeListener();
    }

    /**
     * Any exception from the framework's dismiss is printed and not rethrown, so closing the
     * dialog never throws to the caller.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setView() {
        // GONE removes the WhatsApp row from the layout so it takes no space, while the
        // direct-call row stays visible in every case.
        if (isWhatsAppAvailable) {
            whatsappConstraintLayout.setVisibility(View.VISIBLE);
        } else {
            whatsappConstraintLayout.setVisibility(View.GONE);
        }
        // The number is shown as given, with no formatting; a null number shows as empty text.
        phoneNumberTxt.setText(phoneNumber);
    }

    private void initializeListener() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });

        // The whole call row and the call icon below both lead to directCall, so either tap
        // reaches onCallPressed.
        callConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directCall();
            }
        });

        whatsappConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatsAppCall();
            }
        });

        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directCall();
            }
        });

        // Despite its name, the second icon triggers the WhatsApp path, like the WhatsApp row.
        callBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatsAppCall();
            }
        });
    }

    /**
     * Only forwards the tap to the listener; the dialog stays open.
     */
    private void directCall() {
        if (listener != null) {
            listener.onCallPressed();
        }
    }

    private void whatsAppCall() {
        if (listener != null) {
            listener.onWhatsAppPressed();
        }
    }

    /**
     * The methods are called from view click listeners, so they run on the main thread.
     */
    public interface CommunicationListener {
        void onCallPressed();

        void onWhatsAppPressed();

        void onCancelled();
    }
    //endregion
}
