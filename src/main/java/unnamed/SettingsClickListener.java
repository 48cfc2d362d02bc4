/*
 * Runs one settings action per listener, chosen by actionId: 0 resets preferences, 1 shares
 * diagnostics, 2 to 4 open community links, 5 and 6 export and import settings, and 7 opens the
 * language picker. For ids 0 to 7 the target must be a SettingsActivity. Any other id dismisses
 * the target, which must then be a Dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.LocaleList;
import android.view.View;
import android.widget.Toast;

import com.tianqianguai.xtq.R;
import com.tianqianguai.xtq.ui.SettingsActivity;

import java.util.List;

public final class SettingsClickListener implements View.OnClickListener {
   public final int actionId;
   public final Object target;

   public SettingsClickListener(int index, Object target) {
      this.actionId = index;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      int actionId = this.actionId;
      int noSelection = 0;
      Object target = this.target;
      switch(actionId) {
      case 0: {
         SettingsActivity activity = (SettingsActivity) target;
         TemplateState sync = activity.settingsSync;
         SharedPreferences preferences = activity.settingsPrefs;
         // Without a preferences connection nothing is reset; only the status text changes.
         if (preferences == null) {
            activity.statusText.setText(R.string.settings_status_not_connected_reset);
            return;
         }

         List features = PrefReader.BOOLEAN_KEYS;
         // Read before the reset so the old value decides whether the restart notice is shown.
         boolean rexEnabled = PrefReader.isEnabled(preferences, "prefer_rex");
         // Pending sync work is cancelled and the sync is marked stopped for the duration of the
         // reset. The finally block clears the flag and passes the reset outcome, even when an
         // exception was thrown.
         sync.cancelPending();
         sync.stopped = true;
         boolean reset = false;
         try {
            try {
               reset = PrefReader.resetToDefaults(activity.settingsPrefs);
               if (!reset) {
                  activity.statusText.setText(R.string.settings_status_reset_failed);
               } else {
                  sync.reset(true);
                  activity.refreshSettingsViews();
                  if (rexEnabled) {
                     activity.statusText.setText(R.string.settings_rex_restart_required);
                     Toast.makeText(activity, R.string.settings_rex_restart_required, Toast.LENGTH_LONG).show();
                  } else {
                     activity.statusText.setText(R.string.settings_status_reset);
                  }
               }
            } catch (Throwable e) {
               // Any Throwable, errors included, is shown as a failed reset instead of
               // propagating.
               activity.statusText.setText(R.string.settings_status_reset_failed);
            }
         } finally {
            sync.stopped = false;
            sync.reset(reset);
         }

         return;
      }
      case 1: {
         SettingsActivity activity = (SettingsActivity) target;
         // Acts only while this activity is resumed, is the active instance and is not finishing
         // or destroyed.
         if (!activity.resumed || activity != SettingsActivity.activeInstance || activity.isFinishing() || activity.isDestroyed()) {
            return;
         }

         // A missing service only sets the status text; sharing still starts.
         if (activity.xposedService == null) {
            activity.statusText.setText(R.string.settings_status_not_connected_share);
         }

         SettingsActivity.startShareDiagnostics(activity);
         return;
      }
      case 2: {
         SettingsActivity activity = (SettingsActivity) target;
         activity.openCommunityLink("project");
         return;
      }
      case 3: {
         SettingsActivity activity = (SettingsActivity) target;
         activity.openCommunityLink("group");
         return;
      }
      case 4: {
         SettingsActivity activity = (SettingsActivity) target;
         activity.openCommunityLink("channel");
         return;
      }
      case 5: {
         SettingsActivity activity = (SettingsActivity) target;
         // Export needs a preferences connection and all settings saved. Each failure shows its
         // own message with the transfer-failed string instead.
         if (activity.settingsPrefs == null) {
            activity.showStatusMessage(activity.getString(R.string.settings_status_remote_unavailable), R.string.settings_transfer_failed);
         } else if (!activity.settingsSync.allSaved()) {
            activity.showStatusMessage(activity.getString(R.string.settings_status_write_failed), R.string.settings_transfer_failed);
         } else {
            activity.exportLauncher.launch("XTQ-settings.json");
         }

         return;
      }
      case 6: {
         SettingsActivity activity = (SettingsActivity) target;
         // Import checks only that settings are saved, not the preferences connection, and limits
         // the picker to JSON documents.
         if (!activity.settingsSync.allSaved()) {
            activity.showStatusMessage(activity.getString(R.string.settings_status_write_failed), R.string.settings_transfer_failed);
         } else {
            activity.importLauncher.launch(new String[]{"application/json"});
         }

         return;
      }
      case 7: {
         String[] items = new String[3];
         SettingsActivity activity = (SettingsActivity) target;
         DialogBuilder builder = new DialogBuilder(activity);
         DialogParamsDefault params = (DialogParamsDefault) builder.params;
         params.title = params.context.getText(R.string.settings_language);
         items[0] = activity.getString(R.string.settings_language_system);
         items[1] = "\u7b80\u4f53\u4e2d\u6587";
         items[2] = "English";
         DelegateRegistry registry = AppLocaleDelegate.registry;
         LocaleListCompat locales;
         // The current app locale comes from the platform locale manager where supported, and
         // otherwise from AppLocaleDelegate.requestedLocales. A missing manager or list gives the
         // empty list.
         if (SdkCheck.supportsAppLocales()) {
            Object localeManager = AppLocaleDelegate.localeManager();
            if (localeManager != null) {
               LocaleList list = LocaleApi.getApplicationLocales(localeManager);
               locales = new LocaleListCompat(new LocaleListWrapper(list));
            } else {
               locales = LocaleListCompat.EMPTY;
            }
         } else {
            locales = AppLocaleDelegate.requestedLocales;
            if (locales == null) {
               locales = LocaleListCompat.EMPTY;
            }
         }

         // system entry when no app locale is set, else Chinese or English
         int checkedItem = !locales.impl.localeList.isEmpty()
               ? "zh".equals(locales.impl.localeList.get(0).getLanguage()) ? 1 : 2
               : noSelection;
         LanguageChoiceListener listener = new LanguageChoiceListener(activity);
         params.items = items;
         params.itemListener = listener;
         // Only the first locale is compared, so a list starting with "fr" checks index 2 and an
         // empty list checks index 0.
         params.checkedItem = checkedItem;
         params.singleChoice = true;
         params.negativeText = params.context.getText(android.R.string.cancel);
         builder.create().show();
         return;
      }
      default:
         ((Dialog) target).dismiss();
      }
   }
}
