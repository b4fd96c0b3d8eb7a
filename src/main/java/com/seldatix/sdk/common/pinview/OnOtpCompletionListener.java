package com.seldatix.sdk.common.pinview;

/**
 * Callback invoked when the entered OTP text is complete.
 */

public interface OnOtpCompletionListener {
    /**
     * Receives the whole entered text as one string.
     */
    void onOtpCompleted(String otp);
}
