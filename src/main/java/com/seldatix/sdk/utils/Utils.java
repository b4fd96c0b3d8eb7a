package com.seldatix.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.seldatix.sdk.R;
import com.seldatix.sdk.common.customdialogs.SingleActionCustomDialog;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.language.LanguageManager;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.preferences.ApiServicePreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Static helpers shared by the SDK and the apps: alerts, progress, keyboard, language, version,
 * date formatting and service-region checks.
 */
public class Utils {
    private static final String TAG = "zhr_utils";

    /**
     * Server dates, e.g. "2026-12-17T10:00:00.000Z", in UTC.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    //region >>> Network, alerts and progress <<<

    /**
     * When offline and showError is set, an alert with the no-internet message is shown on the
     * main thread.
     */
    public static boolean isNetworkConnected(Context context, boolean showError) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        if (!isConnected && showError) {
            showAlertOnMainThread(context, context.getString(R.string.no_internet));
        }
        return isConnected;
    }

    /**
     * Returns a ProgressDialog that is already showing and cannot be cancelled by the user.
     */
    public static ProgressDialog getProgress(Context context, String title, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Safe to call from any thread. Nothing is shown when the context is gone or its activity is
     * finishing.
     */
    public static void showAlertOnMainThread(final Context context, final String message) {
        showCustomAlertOnMainThread(context, false, message, new CustomDialogInterface() {
            @Override
            public void onOkPressed() {

            }
        });
    }

    /**
     * Safe to call from any thread. The listener hears OK after the dialog has closed.
     */
    public static void showCustomAlertOnMainThread(final Context context, final boolean cancelable, final String message, final CustomDialogInterface listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                    return;
                }
                new SingleActionCustomDialog(context, cancelable, "", message, listener).show();
            }
        });
    }

    /**
     * Shows a one-button alert at once; call it on the main thread.
     */
    public static void alertSingleAction(Activity activity, String message, String title, boolean cancelable) {
        new SingleActionCustomDialog(activity, cancelable, title, message, new CustomDialogInterface() {
            @Override
            public void onOkPressed() {

            }
        }).show();
    }
    //endregion

    //region >>> Keyboard <<<
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openKeyboardForEditText(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
    //endregion

    //region >>> Language, version and links <<<

    /**
     * Applies the stored app language to the activity's resources; "en" when none can be read.
     */
    public static void selectApplicationLanguage(Activity activity) {
        String languageShort;
        try {
            LanguageManager languageManager = new LanguageManager(activity);
            languageShort = languageManager.getSelectedLanguage().getLanguageShort();
        } catch (Exception e) {
            languageShort = "en";
            e.printStackTrace();
        }

        Locale locale = new Locale(languageShort);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    /**
     * Short code of the stored app language, e.g. "en" or "ar".
     */
    public static String getPreferredLanguage(Context context) {
        return new LanguageManager(context).getSelectedLanguage().getLanguageShort();
    }

    /**
     * versionCode as text; "" when the package can't be read.
     */
    public static String getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * versionName; "" when the package can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The terms page on the API server, in the app language, e.g. https://{server}/terms-and-conditions/en.
     */
    public static String getTermsAndConditionsURL(Context context) {
        return ApiServicePreferences.getServerProtocol() + "://" + ApiServicePreferences.getServerUrl(context)
                + "/terms-and-conditions/" + getPreferredLanguage(context);
    }
    //endregion

    //region >>> JSON and dates <<<

    /**
     * Top-level keys and values of the object; a JSON null becomes null. A null object gives null.
     */
    public static HashMap<String, Object> getMapFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.isNull(key) ? null : jsonObject.opt(key));
        }
        return map;
    }

    /**
     * Seconds since the epoch of a server date; 0 when it can't be parsed.
     */
    public static long getSecondsFromDate(String date) {
        try {
            return getServerDateFormat().parse(date).getTime() / 1000;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " At getSecondsFromDate(...) of Utils");
        }
        return 0;
    }

    public static String DateToString(String format, Date date) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
    }

    /**
     * Server date to local "dd MMM yyyy"; the input unchanged when it can't be parsed.
     */
    public static String getDateOnlySeldatixStandard(String date) {
        return formatServerDate(date, "dd MMM yyyy");
    }

    /**
     * Server date to local "dd MMM yyyy, hh:mm a"; the input unchanged when it can't be parsed.
     */
    public static String getDateSeldatixStandard(String date) {
        return formatServerDate(date, "dd MMM yyyy, hh:mm a");
    }

    /**
     * Server date to local "hh:mm a"; the input unchanged when it can't be parsed.
     */
    public static String getTimeOnlySeldatixStandard(String date) {
        return formatServerDate(date, "hh:mm a");
    }

    /**
     * A picked day as "yyyy-M-d" (e.g. "2026-12-7") to "dd MMM yyyy"; the input unchanged when it
     * can't be parsed.
     */
    public static String getDateOnlySeldatixStandard2(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(parsed);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " At getDateOnlySeldatixStandard2(...) of Utils");
        }
        return date;
    }

    /**
     * Minutes as text, e.g. "75", to "01:15"; the input unchanged when it is not a number.
     */
    public static String getHoursAndMinuteFormat(String minutes) {
        try {
            long totalMinutes = Math.round(Double.parseDouble(minutes));
            return String.format(Locale.ENGLISH, "%02d:%02d", totalMinutes / 60, totalMinutes % 60);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " At getHoursAndMinuteFormat(...) of Utils");
        }
        return minutes;
    }

    /**
     * Seconds to "HH:mm", e.g. 4500 to "01:15".
     */
    public static String getHoursAndMinuteFormatFromSeconds(long seconds) {
        long totalMinutes = seconds / 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", totalMinutes / 60, totalMinutes % 60);
    }

    private static SimpleDateFormat getServerDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String formatServerDate(String date, String pattern) {
        try {
            Date parsed = getServerDateFormat().parse(date);
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(parsed);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " At formatServerDate(...) of Utils");
        }
        return date;
    }
    //endregion

    //region >>> Map <<<

    /**
     * Compass bearing in degrees (0 to 360) from begin to end.
     */
    public static float getBearing(LatLng begin, LatLng end) {
        double lat1 = Math.toRadians(begin.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double deltaLng = Math.toRadians(end.longitude - begin.longitude);
        double y = Math.sin(deltaLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(deltaLng);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    /**
     * Whether latLng is inside the pickup region of the stored user template.
     */
    public static boolean checkIsInsideTheRegion(Context context, LatLng latLng) {
        return isInsideRegion(KeychainManager.getUserTemplate(context).regionEncodedString, latLng);
    }

    /**
     * Same check; when outside, message is shown in an alert.
     */
    public static boolean checkIsInsideTheRegion(Context context, LatLng latLng, String message) {
        return alertWhenOutside(context, checkIsInsideTheRegion(context, latLng), message);
    }

    /**
     * Whether latLng is inside the drop-off region of the stored user template.
     */
    public static boolean checkIsInsideTheDestinationRegion(Context context, LatLng latLng) {
        return isInsideRegion(KeychainManager.getUserTemplate(context).dropoffRegionEncodedString, latLng);
    }

    /**
     * Same check; when outside, message is shown in an alert.
     */
    public static boolean checkIsDestinationInsideTheRegion(Context context, LatLng latLng, String message) {
        return alertWhenOutside(context, checkIsInsideTheDestinationRegion(context, latLng), message);
    }

    private static boolean alertWhenOutside(Context context, boolean isInside, String message) {
        if (!isInside) {
            showAlertOnMainThread(context, message);
        }
        return isInside;
    }

    /**
     * region is an encoded polygon. True when latLng is inside it, when there is no region, or
     * when it can't be decoded.
     */
    private static boolean isInsideRegion(String region, LatLng latLng) {
        if (region == null || region.isEmpty()) {
            return true;
        }
        try {
            return PolyUtil.containsLocation(latLng, PolyUtil.decode(region), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    //endregion
}
