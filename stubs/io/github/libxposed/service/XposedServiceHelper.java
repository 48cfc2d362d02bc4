/*
 * Stand-in for the libxposed service library (io.github.libxposed.service): how the module's
 * settings app reaches the framework to get the preferences the hooked side reads. The framework
 * lives in this same process here, so the service is bound at once and its preferences are the
 * application's own SharedPreferences, the store XposedModule.getRemotePreferences also returns.
 */
package io.github.libxposed.service;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/** Hands the framework's service to the settings app. */
public final class XposedServiceHelper {

    /** Told when the framework's service is connected. */
    public interface OnServiceListener {
        void onServiceBind(XposedService service);
    }

    /** The framework's service as the settings app sees it. */
    public static final class XposedService {
        public SharedPreferences getRemotePreferences(String group) {
            return ActivityThread.currentApplication().getSharedPreferences(group, Context.MODE_PRIVATE);
        }
    }

    private XposedServiceHelper() {
    }

    /** The framework is always there in this process, so the listener is told at once. */
    public static void registerListener(OnServiceListener listener) {
        listener.onServiceBind(new XposedService());
    }
}
