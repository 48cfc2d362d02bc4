package unnamed;

import android.app.LocaleManager;
import android.content.Context;
import android.content.DialogInterface;

import com.tianqianguai.xtq.ui.SettingsActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Stores the language picked in the settings language dialog (0 system, 1 Chinese, 2 English). */
public final class LanguageChoiceListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    public LanguageChoiceListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Choice 0 gives an empty tag list, which means the app follows the system language.
        LocaleListCompat locales = LocaleListCompat.forLanguageTags(which == 1 ? "zh-CN" : which == 2 ? "en" : "");
        // From API 33 the platform stores and applies the choice itself, so there is no record
        // file to write and no recreate.
        if (SdkCheck.supportsAppLocales()) {
            Object manager = AppLocaleDelegate.localeManager();
            if (manager != null) {
                ((LocaleManager) manager).setApplicationLocales(locales.impl.localeList);
            }
        } else {
            // Before API 33 the choice is kept in memory for this run and written to the file for
            // the next start.
            AppLocaleDelegate.requestedLocales = locales;
            // The record file HookUtils.readAppLocales reads at the next start.
            try (OutputStream out = activity.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", Context.MODE_PRIVATE)) {
                out.write(("<locales application_locales=\"" + locales.impl.localeList.toLanguageTags() + "\"/>").getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
            // Recreating makes this screen show the new language at once.
            activity.recreate();
        }
        // The dialog is dismissed on both paths.
        dialog.dismiss();
    }
}
