package com.seldatix.sdk.interfaces;

/**
 * Callback for a dialog with a single OK button.
 */
public interface CustomDialogInterface {
    void onOkPressed();
}
