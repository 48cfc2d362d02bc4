/*
 * Static holder that finds the process Application, registers one ActivityTracker on it, and
 * exposes the activity stored in resumedActivity. getApplication returns the cached field, or
 * falls back to reflection and caches what it finds. initialize relies on getApplication, and runs
 * its registration at most once because it is synchronized and checks the initialized flag.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 获取当前应用程序及其活动的静态访问器.
 */
public abstract class ActivityProvider {

    /// 应用程序实例.
    public static volatile Application application;

    /// 当前被操作的活动
    public static final AtomicReference<Activity> resumedActivity = new AtomicReference<>();

    /**
     * 观察应用程序所有活动的状态
     */
    public static ActivityTracker lifecycleTracker;

    /// 是否已经初始化完成.
    public static volatile boolean initialized;

    /**
     * 获取 `ActivityThread.currentApplication()`.
     *
     * @return application，或为空
     */
    public static Application getApplication() {
        try {
            if (application != null) {
                DiagnosticLog.resolveAndInit(application);
                return application;
            }

            // Reflectively calls the hidden ActivityThread.currentApplication(). Any failure,
            // including a missing class or method, lands in the catch and yields null.
            final Method m = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication");
            m.setAccessible(true);
            final Object o = m.invoke(null);
            if (o instanceof Application) {
                final Application l = (Application) o;
                application = l;

                DiagnosticLog.resolveAndInit(application);

                return l;
            }
        } catch (final Throwable ignored) {
        }
        return null;
    }

    /**
     * 注册活动生命周期回调侦听器, 只注册一次.
     */
    public static synchronized void initialize() {
        final Application application = getApplication();

        // A null application leaves initialized false, so a later call can retry.
        if (application == null || initialized) {
            return;
        }

        lifecycleTracker = new ActivityTracker();
        application.registerActivityLifecycleCallbacks(lifecycleTracker);
        initialized = true;
    }

    /**
     * 获取应用程序活动
     *
     * @return 可能为空
     */
    public static Activity getResumedActivity() {
        final Activity activity = resumedActivity.get();
        // A finishing activity is reported as null even while it is still stored.
        return (activity == null || activity.isFinishing()) ? null : activity;
    }
}
