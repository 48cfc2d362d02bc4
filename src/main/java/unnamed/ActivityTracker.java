package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Lifecycle callbacks that keep ActivityProvider.resumedActivity on the resumed activity. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityResumed(Activity activity) {
        ActivityProvider.resumedActivity.set(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // compareAndSet clears the field only while this activity is still the recorded one. If
        // the next activity resumed first, pausing the old one leaves the new one in place.
        ActivityProvider.resumedActivity.compareAndSet(activity, null);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The same rule applies on destroy, so a destroyed activity does not stay recorded.
        ActivityProvider.resumedActivity.compareAndSet(activity, null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
