/*
 * Tracks the most recently seen activity for the framework. It is fed both by the Application
 * lifecycle callbacks that init registers and by direct setCurrentActivity calls. Both references
 * are weak, so they never keep a destroyed activity or the application from being collected, and
 * readers must expect null.
 */
package com.torsatro.qcfx.sdk.startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the current activity for the framework, through activity lifecycle callbacks and the
 * lifecycle calls GameSdkFrameEntrance receives.
 */
public class StartupManager {

    private static WeakReference<Application> registeredApp = new WeakReference<>(null);
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static synchronized void init(Application application) {
        // Null is ignored, and a second call with the same Application is skipped, so its
        // callbacks are never registered twice.
        if (application == null || registeredApp.get() == application) {
            return;
        }
        registeredApp = new WeakReference<>(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is still current; if a newer one was
                // recorded meanwhile, it is kept.
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static void setCurrentActivity(Activity activity) {
        // Null never overwrites the recorded activity.
        if (activity != null) {
            currentActivity = new WeakReference<>(activity);
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }
}
