/*
 * Base activity that forwards its lifecycle, save-state, leave-hint and permission-result
 * callbacks to the ApplicationManager singleton, each only when that singleton was obtained. Back
 * presses first pop the fragment back stack and only finish the activity, with an OK result, once
 * the stack is empty. Background, foreground, network and restart callbacks are empty here.
 */
package com.seldatix.sdk.common.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.seldatix.sdk.common.constant.Constants;
import com.seldatix.sdk.common.crypto.ApplicationLifecycleCallbackListener;
import com.seldatix.sdk.common.manager.net.NetConnectivityManager;
import com.seldatix.sdk.log.Log;

public class AppCompatActivityManager extends AppCompatActivity implements ApplicationLifecycleCallbackListener, NetConnectivityManager.NetConnectivityListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private final String TAG = "zhr_aca_manager";
    private ApplicationManager appManager;
    /**
     * The manager is fetched after super.onCreate and cached for every later callback; each
     * forward runs after the matching super call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstacne may give null, so every forward below checks appManager first.
        appManager = ApplicationManager.getInstacne();
        if(appManager != null) appManager.onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(appManager != null) appManager.onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(appManager != null) appManager.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(appManager != null) appManager.onActivityPaused(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(appManager != null) appManager.onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(appManager != null) appManager.onActivityStopped(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if(appManager != null) appManager.onUserLeaveHint(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(appManager != null) appManager.onActivityDestroyed(this);
    }

    /**
     * A pop consumes the press; the activity finishes only when nothing was popped.
     */
    @Override
    public void onBackPressed() {
        boolean boo = requestRemoveChildFragment();
        if(!boo){
            defaultBackOperation();
        }
    }

    /**
     * Returns true only when a back stack entry existed and a pop was requested; an exception
     * yields false, so the activity then finishes.
     */
    private boolean requestRemoveChildFragment(){
        boolean returnVal = false;
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Log.i(TAG, "Request Remove Child Module Called with Backstack Count => "+fragmentManager.getBackStackEntryCount());
            if(fragmentManager.getBackStackEntryCount() > 0){
                fragmentManager.popBackStack();
                returnVal = true;
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, e.getMessage()+" At requestRemoveChildFragment() of FragmentActivityManager");
        }
        return returnVal;
    }

    /**
     * Returns RESULT_OK with the 1104 code under the ACTIVITY_RESULT key, then finishes, replacing
     * the default back behaviour entirely since super.onBackPressed is never called.
     */
    private void defaultBackOperation(){
        Intent resultIntent = new Intent();
        resultIntent.putExtra(Constants.ResultKeys.ACTIVITY_RESULT.toString(), 1104);
        setResult(Activity.RESULT_OK,resultIntent);
        finish();
    }

    /**
     * No-op default for the lifecycle listener; subclasses may override.
     */
    @Override
    public void onBackground(Application mApplication) {

    }

    @Override
    public void onForeground(Application mApplication) {

    }


    /**
     * Network state hooks do nothing here.
     */
    @Override
    public void onNetDisconnected(boolean isConnected) {

    }

    @Override
    public void onNetConnected(boolean isConnected) {

    }

    /**
     * Runs the superclass handling, then passes the same arguments to the manager when present.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(appManager!=null) appManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Restart request is ignored in this base class.
     */
    @Override
    public void onRestartRequest(Application mApplication) {
    }
}
