/*
 * Reports foreground and background moves of an application by counting its started activities
 * through activity lifecycle callbacks. get makes one helper per Application and registers it
 * once; listeners hear when the count leaves or reaches zero, except around a configuration
 * change.
 */
package com.lanmetec.mbank.app.ui.support.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the application moves between foreground and background, by counting
 * its started activities
 */
public class BackGroundHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Notified when the application's first activity starts and when its last one stops
     */
    public interface LifecycleActivityListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Weak keys let an Application no longer referenced drop out together with its helper; get is
     * synchronized because a WeakHashMap is not thread safe.
     */
    private static final Map<Application, BackGroundHelper> helpers = new WeakHashMap<>();

    private final List<LifecycleActivityListener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities;
    /**
     * Set by onActivityStopped when the stopping activity is being recreated and cleared by the
     * next start, so one recreation skips one pair of transitions.
     */
    private boolean changingConfiguration;

    private BackGroundHelper() {
    }

    /**
     * Returns the helper of the application, registering it for the application's activity
     * callbacks the first time
     */
    public static synchronized BackGroundHelper get(Application application) {
        BackGroundHelper helper = helpers.get(application);
        if (helper == null) {
            helper = new BackGroundHelper();
            application.registerActivityLifecycleCallbacks(helper);
            helpers.put(application, helper);
        }
        return helper;
    }

    public void registerListener(LifecycleActivityListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // An activity recreated after a configuration change is no return to the foreground.
        if (startedActivities++ == 0 && !changingConfiguration) {
            for (LifecycleActivityListener listener : listeners) {
                listener.onBecameForeground();
            }
        }
        changingConfiguration = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: rotating the only activity stops it with the flag set, taking the count from 1
        // to 0 without a background event; the recreated activity then starts from 0 to 1 with the
        // flag still set, so no foreground event either.
        changingConfiguration = activity.isChangingConfigurations();
        if (--startedActivities == 0 && !changingConfiguration) {
            for (LifecycleActivityListener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
