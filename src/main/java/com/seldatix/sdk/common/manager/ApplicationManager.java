package com.seldatix.sdk.common.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.seldatix.sdk.log.Log;

/**
 * The app's Application class (the manifest names it). It keeps itself as the instance returned
 * by getInstacne() and counts started activities through the lifecycle callbacks it registers, so
 * the app is in the background when none is started. Activities may also forward their callbacks
 * to it; started and stopped always come in pairs, so the count stays right.
 */
public class ApplicationManager extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "zhr_app_manager";
    private static ApplicationManager instance;

    private int startedActivities;

    public static ApplicationManager getInstacne() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * True while no activity of the app is started (visible).
     */
    public boolean isAppInBackground() {
        return startedActivities <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * The user is leaving the activity (e.g. Home was pressed); onActivityStopped follows.
     */
    public void onUserLeaveHint(Activity activity) {
        Log.i(TAG, "onUserLeaveHint " + activity.getClass().getSimpleName());
    }

    /**
     * Permission results are only logged here; each screen handles its own.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
