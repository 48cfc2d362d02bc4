/*
 * Watches a settings EditText and, after each edit, checks the download filename template and
 * forwards the new text to the activity's settingsSync state. When that state is writable, a
 * dispatch task is posted on a Handler after a delay, and the entry is marked pending.
 */
package unnamed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.tianqianguai.xtq.R;
import com.tianqianguai.xtq.ui.SettingsActivity;

public final class TemplateTextWatcher implements TextWatcher {
   public final SettingItem setting;
   public final EditText editText;
   public final SettingsActivity activity;

   public TemplateTextWatcher(SettingsActivity settingsActivity, SettingItem settingItem, EditText editText) {
      this.setting = settingItem;
      this.editText = editText;
      this.activity = settingsActivity;
   }

   @Override // android.text.TextWatcher
   public final void afterTextChanged(Editable editable) {
      String key = this.setting.key;
      if ("download_filename_template".equals(key)) {
         // The error shows only when normalizeValue rejects the text by returning null. A valid
         // value clears the error, because null is passed to setError.
         this.editText.setError(PrefReader.normalizeValue(key, editable.toString()) == null ? this.activity.getString(R.string.settings_download_template_invalid) : null);
      }
      TemplateState templateState = this.activity.settingsSync;
      String text = editable.toString();
      // Edits are forwarded only while syncing is not stopped and is active or was active before.
      // Otherwise the text stays local to the field.
      if (!templateState.stopped && (templateState.active || templateState.wasActive)) {
         ValidationResult result = templateState.replaceEntry(key, text);
         if (templateState.isWritable()) {
            // Debounce the save by 400 ms and keep a handle so it can be cancelled.
            DownloadSettings debouncer = templateState.scheduler;
            // Mode 3 and the key tell the dispatch task which entry's result to send when it
            // fires.
            ResultDispatchTask task = new ResultDispatchTask(templateState, key, result, 3);
            ((Handler) debouncer.delegate).postDelayed(task, 400L);
            result.payload = new PostedTask(debouncer, task);
         }
         // The state becomes pending even when no task was posted because the state was not
         // writable.
         templateState.state = "pending";
      }
   }

   @Override // android.text.TextWatcher
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override // android.text.TextWatcher
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
