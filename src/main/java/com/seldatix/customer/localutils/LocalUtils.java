package com.seldatix.customer.localutils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.customdialogs.SingleActionCustomDialog;
import com.seldatix.sdk.interfaces.CustomDialogInterface;

public class LocalUtils {
    /**
     * check whether the Whatsapp is installed or not.
     * @param context
     * @return true if installed else false.
     */
    public static boolean whatsAppInstalledOrNot(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            // Only the exception matters here. NameNotFoundException means the package is absent,
            // and the returned PackageInfo is discarded.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /** * open WhatsApp chat window for a specific phonenumber
     * @param context
     * @param phoneNumber number to chat * */
    public static void startWhatsApp(Context context, String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String url = "whatsapp://send?phone=" + phoneNumber + "&text="; intent.setData(Uri.parse(url)); try
        { context.startActivity(intent); } catch (ActivityNotFoundException e) {
            // The dialog has an empty title and an OK handler that does nothing, so it only
            // informs the user.
            new SingleActionCustomDialog(context, false, "", context.getString(R.string.whatsapp_not_installed), new CustomDialogInterface() {
                @Override
                public void onOkPressed() {

                }

            }).show();
        }
    }
}
