package unnamed;

import com.tianqianguai.xtq.R;
import com.tianqianguai.xtq.ui.SettingsActivity;

/** Links TemplateState to its settings screen, which shows the outcome of every save. */
public final class SettingsHost {
    public final SettingsActivity activity;

    public SettingsHost(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onSettingSaved(String key, boolean saved) {
        // The launcher icon is reapplied only after a successful save of hide_launcher_icon; every
        // save, failed or not, still updates the status text.
        if (saved && "hide_launcher_icon".equals(key)) activity.applyLauncherIcon();
        activity.statusText.setText(activity.getString(saved ? R.string.settings_status_saved : R.string.settings_status_save_failed, key));
    }
}
