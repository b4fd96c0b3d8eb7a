/*
 * Callback contract for foreground, background and restart-request events, each receiving the
 * Application.
 */
package com.seldatix.sdk.common.crypto;

import android.app.Application;

public interface ApplicationLifecycleCallbackListener {
    void onForeground(Application application);

    void onBackground(Application application);

    void onRestartRequest(Application application);
}
