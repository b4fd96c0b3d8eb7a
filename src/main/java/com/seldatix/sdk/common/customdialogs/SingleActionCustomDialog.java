/*
 * Shows a one-button message dialog: the constructors keep the title, message, optional button
 * label and listener, and onCreate later inflates the layout, fills or hides the text views and
 * wires the button. Pressing the button dismisses the dialog and then calls the listener's
 * onOkPressed, if one was given.
 */
package com.seldatix.sdk.common.customdialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldatix.sdk.R;
import com.seldatix.sdk.interfaces.CustomDialogInterface;

public class SingleActionCustomDialog extends AlertDialog {

  private Button okBtn;
  private String title;
  private String message;
  private String buttonText;
  private boolean cancelable;
  private CustomDialogInterface listener;
  public Dialog d;

  /**
   * Cancelable goes to AlertDialog together with a cancel listener that does nothing, so a
   * back-press or outside tap closes the dialog without reaching the CustomDialogInterface;
   * buttonText stays null here, so the button keeps the label set in the layout.
   */
  public SingleActionCustomDialog(Context context, boolean cancelable,
      String title, String message, CustomDialogInterface listener) {
    super(context, cancelable, new OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {

      }
    });
    this.cancelable = cancelable;
    this.title = title;
    this.message = message;
    this.listener = listener;
  }

  public SingleActionCustomDialog(Context context, boolean cancelable,
      String title, String message, String buttonText, CustomDialogInterface listener) {
    super(context, cancelable, new OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {

      }
    });
    this.cancelable = cancelable;
    this.title = title;
    this.message = message;
    this.listener = listener;
    this.buttonText = buttonText;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.single_action_custom_dialog);

    TextView titleTxt = findViewById(R.id.title_txt);
    TextView messageTxt = findViewById(R.id.message_txt);
    okBtn = findViewById(R.id.ok_btn);

    // A null or empty title hides its view with GONE, so it takes no space instead of leaving a
    // blank line; the message below follows the same rule.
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

    if (buttonText != null && !buttonText.equalsIgnoreCase("")) {
      okBtn.setText(buttonText);
    }

    // Must run after findViewById has assigned okBtn, since the click listener is set on that
    // field.
    initializeListener();
  }

  private void initializeListener() {
    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // OK always dismisses; a listener is notified after that.
        dismiss();
        if (listener != null) {
          listener.onOkPressed();
        }
      }
    });
  }
}
