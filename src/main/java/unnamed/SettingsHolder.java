package unnamed;

import android.os.Handler;

import com.tianqianguai.xtq.ui.SettingsActivity;

/** Binds a single SettingsActivity to a VisitContext and hands on its settings. */
public final class SettingsHolder implements VisitContext {
    /**
     * activity and hostActivity hold the same instance.
     */
    public final SettingsActivity activity;
    public final FragmentManagerImpl holder;
    public final SettingsActivity hostActivity;
    public final Handler handler;

    public SettingsHolder(SettingsActivity activity) {
        this.activity = activity;
        // The Handler binds to the looper of the constructing thread.
        Handler handler = new Handler();
        this.holder = new FragmentManagerImpl();
        this.hostActivity = activity;
        this.handler = handler;
    }

    /**
     * Settings and lifecycle are both read from the wrapped activity on each call.
     */
    public final DownloadSettings getSettings() {
        return this.activity.getSettings();
    }

    @Override
    public final androidx.lifecycle.Lifecycle getLifecycle() {
        return this.activity.lifecycle;
    }
}
