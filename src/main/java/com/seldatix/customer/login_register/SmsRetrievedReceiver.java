package com.seldatix.customer.login_register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.seldatix.sdk.log.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the message that the SMS Retriever started by OTP has read, takes the first group of
 * exactly 4 digits in it (the length OtpView takes) as the code, and hands it to OTP through its
 * "sms_update" broadcast (extra "OTP"), sent to this app only.
 */
public class SmsRetrievedReceiver extends BroadcastReceiver {

    private static final Pattern OTP_DIGITS = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        // A timeout of the retriever comes with no message.
        if (status.getStatusCode() != CommonStatusCodes.SUCCESS) {
            Log.e("SMS retriever status " + status);
            return;
        }
        Matcher matcher = OTP_DIGITS.matcher(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
        if (matcher.find()) {
            Intent otpIntent = new Intent("sms_update");
            otpIntent.setPackage(context.getPackageName());
            otpIntent.putExtra("OTP", matcher.group());
            context.sendBroadcast(otpIntent);
        }
    }
}
