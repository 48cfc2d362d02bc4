package unnamed;

import android.app.Activity;
import android.app.Application;

import java.util.Objects;

/**
 * 在 Activity 上注册生命周期回调的快捷方法.
 */
public abstract class ActivityCallbacks {
    /**
     * 对 Activity 进行生命周期回调进行注册.
     *
     * @param activity          activity
     * @param activityCallbacks 活动回调
     */
    public static void registerCallbacks(
            final Activity activity, final Application.ActivityLifecycleCallbacks activityCallbacks) {
        // Fails fast on a null activity or callback before anything is registered.
        Objects.requireNonNull(activity);
        Objects.requireNonNull(activityCallbacks);
        activity.registerActivityLifecycleCallbacks(activityCallbacks);
    }
}
