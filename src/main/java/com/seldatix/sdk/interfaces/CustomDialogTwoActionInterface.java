package com.seldatix.sdk.interfaces;

/**
 * Callback for a dialog with an OK and a cancel button. Each press reports once, after the dialog
 * has closed.
 */
public interface CustomDialogTwoActionInterface {
    void onOkPressed();

    void cancelPressed();
}
