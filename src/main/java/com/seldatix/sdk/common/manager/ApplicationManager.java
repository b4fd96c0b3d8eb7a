package com.seldatix.sdk.common.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The app's Application class (the manifest names it). It keeps itself as the instance returned
 * by getInstacne() and counts started activities through the lifecycle callbacks it registers, so
 * the app is in the background when none is started. Activities may also forward their callbacks
 * to it; started and stopped always come in pairs, so the count stays right.
 */
public class ApplicationManager extends Application implements Application.ActivityLifecycleCallbacks {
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
     * Called by AppCompatActivityManager; nothing to do here.
     */
    public void onUserLeaveHint(Activity activity) {
    }

    /**
     * Called by AppCompatActivityManager; each screen handles its own permission results.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
