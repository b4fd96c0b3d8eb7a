/*
 * Shows a cancellable dialog with a radio list of four fixed cancellation reasons and, on confirm,
 * sends the booking id and the chosen reason to BookingService. onCreate sets the layout, binds
 * the views in setupUI, wires the confirm button and builds one radio button per reason in
 * createView; each button's id is its list index, which getSelectedReason uses to read the reason
 * back. A status of "200" closes the dialog and passes the reason to the listener; other outcomes
 * show an alert, and a forced logout is passed on only after the user accepts the alert.
 */
package com.seldatix.customer.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.res.ResourcesCompat;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.BookingService;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class used for to show list of reasons for cancelling booking request.
 */

public class CancelRequestReasonListDialog extends AlertDialog {

//Context of reference class
Context context;

//Listener instance
CancelRequestListListener listener;

//Instance of booking id
String bookingId;

//List of reasons
private ArrayList<String> reasonsList;

//Instance of confirm button,radio group
private Button confirmBtn;
private RadioGroup reasonsRdoGroup;

/**
 * Constructor
 */
public CancelRequestReasonListDialog(Context context, String bookingId,
                                     CancelRequestListListener listener) {
    // The dialog can be cancelled with back or an outside tap; the cancel listener does nothing,
    // so cancelling sends no reason and does not call the listener.
    super(context, true, new OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            return;
        }
    });

    this.context = context;
    this.listener = listener;
    this.bookingId = bookingId;
}

/**
 * {@inheritDoc}
 */
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cancel_request_list_layout);

    //Method to setup ui
    setupUI();

    //Method to set listener
    initializeListener();

    //Method to create the view of layout
    createView();
}

/**
 * Method to setup ui
 */
private void setupUI() {
    reasonsRdoGroup = (RadioGroup) findViewById(R.id.reasons_rdo_group);
    confirmBtn = (Button) findViewById(R.id.confirm_btn);
}

/**
 * Method to create the view of layout
 */
private void createView() {
    //Initialization of reasons list
    reasonsList = new ArrayList<>();

    //Add reasons into array list
    reasonsList.add(context.getString(R.string.reason_1));
    reasonsList.add(context.getString(R.string.reason_2));
    reasonsList.add(context.getString(R.string.reason_3));
    reasonsList.add(context.getString(R.string.reason_4));

    //Condition to check reasons list
    if (reasonsList != null) {
        //Load font
        Typeface typeface = ResourcesCompat.getFont(context, R.font.inter_regular);

        //For loop to iterate reasons
        for (int i = 0; i < reasonsList.size(); i++) {
            //Store the reason
            String reason = reasonsList.get(i);

            RadioButton nextRadioBtn = new RadioButton(context);
            nextRadioBtn.setText(reason);
            nextRadioBtn.setTextColor(confirmBtn.getResources().getColor(R.color.textFontColor));
            nextRadioBtn.setTextSize(16);
            nextRadioBtn.setTypeface(typeface);
            // Using the list index as the view id lets getSelectedReason map the checked id
            // straight back to reasonsList; an id of -1 is kept free for nothing checked.
            nextRadioBtn.setId(i);

            //Setup Layout Params
            RadioGroup.LayoutParams layoutParams =
                    new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.WRAP_CONTENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(15, 15, 15, 15);
            nextRadioBtn.setLayoutParams(layoutParams);

            // Buttons are added in list order, so the reasons appear top to bottom as the strings
            // were added.
            reasonsRdoGroup.addView(nextRadioBtn);
        }
    }
}

/**
 * Method to set listener
 */
private void initializeListener() {
    // The request is sent only when a listener exists and a reason is checked; otherwise a click
    // does nothing or only shows the validation alert.
    confirmBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                if (validate()) {
                    //Method to call update booking cancellation reason API
                    hitUpdateBookingRequestCancellationReasonAPI();
                }
            }
        }
    });
}

/**
 * Method to validate cancellation reason
 */
private boolean validate() {
    // RadioGroup returns -1 when nothing is checked; the alert helper needs an Activity, so the
    // dialog must be created with an Activity context.
    if (reasonsRdoGroup.getCheckedRadioButtonId() == -1) {
        Utils.alertSingleAction((Activity) context,
                context.getString(R.string.cancel_reason_not_selected_msg), "", false);
        return false;
    } else {
        return true;
    }
}

/**
 * Method to get selected reason
 */
private String getSelectedReason() {
    // Relies on the ids assigned in createView; for the third reason the checked id is 2 and
    // reasonsList.get(2) returns it.
    int selectedID = reasonsRdoGroup.getCheckedRadioButtonId();
    Log.e("Radio index " + selectedID);
    return reasonsList.get(selectedID);
}

/**
 * Method to call update booking cancellation reason API
 */
private void hitUpdateBookingRequestCancellationReasonAPI() {
    JSONObject param = new JSONObject();
    try {
        param.put("booking_id", bookingId);
        param.put("reason", getSelectedReason());
    } catch (Exception e) {
        e.printStackTrace();
    }
    Log.e("PARAM " + param);

    // The progress dialog is closed on every path: success, error status, failure, forced logout
    // or a request that did not start.
    final ProgressDialog progress = Utils.getProgress(context,
            context.getString(R.string.loading), context.getString(R.string.wait));

    // A false return means the request was not sent, so no callback will close the progress dialog
    // and it is dismissed below.
    boolean hit = new BookingService(context).updateBookingRequestCancellationReasonAPI(param,
            new BookingService.cancelBookingListeners() {
                @Override
                public void onSuccess(ABasicMessageCode aBasicMessageCode) {
                    // Only a status of exactly "200", ignoring case, counts as success; anything
                    // else shows the server message and leaves the dialog open for another try.
                    if (aBasicMessageCode.getStatus().equalsIgnoreCase("200")) {
                        if (listener != null) {
                            progress.dismiss();
                            CancelRequestReasonListDialog.this.dismiss();
                            // The reason is read again from the radio group here, so the listener
                            // gets the selection as it stands when the response arrives.
                            listener.onConfirmPressed(getSelectedReason());
                        }
                    } else {
                        Log.e(aBasicMessageCode.getMessage());
                        Utils.showAlertOnMainThread(context, aBasicMessageCode.getMessage());
                        progress.dismiss();
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    Log.e(error.getMessage());
                    Utils.showAlertOnMainThread(context, error.getMessage());
                    progress.dismiss();
                }

                @Override
                public void onForceLogout(Exception error) {
                    // A forced logout first shows a single-button alert; the listener is told and
                    // the dialog closed only after the user presses OK.
                    Utils.showCustomAlertOnMainThread(context, false, error.getMessage(),
                            new CustomDialogInterface() {
                                @Override
                                public void onOkPressed() {
                                    if (listener != null) {
                                        listener.onForceLogout(error);
                                    }
                                    CancelRequestReasonListDialog.this.dismiss();
                                }
                            });
                    progress.dismiss();
                }
            });

    if (!hit) {
        progress.dismiss();
    }
}

/**
 * Listener Interface
 */
public interface CancelRequestListListener {
    /**
     * Implemented by the caller: onConfirmPressed receives the reason text after the server
     * accepts it, and onForceLogout receives the error after the user acknowledges the logout
     * alert.
     */
    void onForceLogout(Exception error);

    void onConfirmPressed(String selectedReason);
}
}
