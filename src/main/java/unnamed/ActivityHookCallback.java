package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import io.github.libxposed.api.XposedInterface;

/**
 * Hooker of Activity.onResume (made with the preferences) and of Application.attach (made
 * without). onResume tracks the resumed activity and feeds the performance monitor; attach keeps
 * the Application and gives the diagnostics log its Context and the X version.
 */
public final class ActivityHookCallback implements XposedInterface.Hooker {
    public final HookConfig config;
    public final SharedPreferences prefs;
    /**
     * This is set by the constructor used: true for the attach hooker and false for the onResume
     * hooker.
     */
    public final boolean attach;

    public ActivityHookCallback(HookConfig config, SharedPreferences prefs) {
        this.config = config;
        this.prefs = prefs;
        this.attach = false;
    }

    public ActivityHookCallback(HookConfig config) {
        this.config = config;
        this.prefs = null;
        this.attach = true;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        // The original method runs first, so the Application is attached and the activity is
        // resumed before either is used. Its result is returned unchanged.
        Object result = chain.proceed();
        Object self = chain.getThisObject();
        if (attach && self instanceof Application) {
            Application application = (Application) self;
            ActivityProvider.application = application;
            String version = HookConfig.readAppVersion(application);
            // A blank version read from the package keeps the version already in the config.
            if (!DiagnosticLog.isBlank(version)) config.appVersion = version;
            DiagnosticLog.init(application, config.appVersion);
        } else if (!attach && self instanceof Activity) {
            Activity activity = (Activity) self;
            ActivityProvider.resumedActivity.set(activity);
            ModuleState.startDeferredInit();
            PerformanceMonitor.onActivityResumed(activity, config.appVersion);
        }
        return result;
    }
}
