package com.tianqianguai.xtq.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.tianqianguai.xtq.R;

import io.github.libxposed.service.XposedServiceHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppLocaleDelegate;
import unnamed.DocumentLauncher;
import unnamed.DownloadSettings;
import unnamed.EmojiInputHelper;
import unnamed.HookUtils;
import unnamed.LocaleListCompat;
import unnamed.ModuleState;
import unnamed.PrefReader;
import unnamed.ResultDispatchTask;
import unnamed.SdkCheck;
import unnamed.SettingItem;
import unnamed.SettingSection;
import unnamed.SettingsClickListener;
import unnamed.SectionToggleListener;
import unnamed.SettingsHost;
import unnamed.SettingsItem;
import unnamed.SettingsRegistry;
import unnamed.TemplateState;
import unnamed.TemplateTextWatcher;

/**
 * The module's settings app: every setting of SettingsRegistry, saved through TemplateState into
 * the framework's remote preferences xtq_config, plus reset, diagnostics sharing, community links,
 * settings export and import, and the app language.
 */
public class SettingsActivity extends Activity {
    /**
     * Guards diagnosticsInProgress, which the share worker and the main thread can both touch.
     */
    public static final Object stateLock = new Object();
    public static boolean diagnosticsInProgress;
    public static SettingsActivity activeInstance;
    /**
     * The array index is the action number passed to SettingsClickListener, and index 1 becomes
     * shareButton, so reordering entries changes which action each button runs.
     */
    static final int[] ACTION_LABELS = {R.string.settings_action_reset, R.string.settings_action_share, R.string.settings_action_project,
            R.string.settings_action_group, R.string.settings_action_channel, R.string.settings_action_export, R.string.settings_action_import,
            R.string.settings_language};

    public TemplateState settingsSync;
    public SharedPreferences settingsPrefs;
    /** The framework's service once it is connected, else null. */
    public Object xposedService;
    public TextView statusText;
    public boolean resumed;
    public DocumentLauncher exportLauncher;
    public DocumentLauncher importLauncher;
    public final Map<String, SettingsItem> sectionStates = new HashMap<>();
    public final Map<String, View> itemViews = new HashMap<>();
    public Button shareButton;
    /** This screen's lifecycle, as SettingsHolder hands it on. */
    public final androidx.lifecycle.Lifecycle lifecycle = new androidx.lifecycle.Lifecycle();

    /** The main-thread scheduler the pending setting edits use (SettingsHolder reads it). */
    public DownloadSettings getSettings() {
        // Fails with a NullPointerException before onCreate has created settingsSync.
        return settingsSync.scheduler;
    }

    /** Below Android 13 the chosen app language is applied here; from 13 on the platform does it. */
    @Override
    protected void attachBaseContext(Context base) {
        if (!SdkCheck.supportsAppLocales()) {
            // Read from storage once per process and then reused by every later attach.
            if (AppLocaleDelegate.requestedLocales == null) {
                AppLocaleDelegate.requestedLocales = LocaleListCompat.forLanguageTags(HookUtils.readAppLocales(base));
            }
            // An empty list leaves the base context unchanged, so the system locale applies.
            if (!AppLocaleDelegate.requestedLocales.impl.localeList.isEmpty()) {
                Configuration config = new Configuration();
                config.setLocales(AppLocaleDelegate.requestedLocales.impl.localeList);
                base = base.createConfigurationContext(config);
            }
        }
        super.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // settingsPrefs stays null until the framework service connects, and every reader below
        // allows for that.
        XposedServiceHelper.registerListener(service -> {
            xposedService = service;
            settingsPrefs = service.getRemotePreferences("xtq_config");
        });
        int mode = HookUtils.themeModeFor(this);
        // Mode 2 forces dark, 1 forces light, and anything else follows the system. The theme is
        // set before super.onCreate so the views built below use it.
        setTheme(mode == 2 ? android.R.style.Theme_DeviceDefault : mode == 1 ? android.R.style.Theme_DeviceDefault_Light
                : android.R.style.Theme_DeviceDefault_DayNight);
        super.onCreate(savedInstanceState);
        activeInstance = this;
        SettingsHost host = new SettingsHost(this);
        // One object serves as both the first and the third argument.
        settingsSync = new TemplateState(host, new DownloadSettings(new Handler(Looper.getMainLooper())), host);
        // Request codes 5 and 6 must match the branches in onActivityResult.
        exportLauncher = new DocumentLauncher(this, 5);
        importLauncher = new DocumentLauncher(this, 6);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        statusText = new TextView(this);
        // Reports whether the prefs had arrived by this point; the listener above does not change
        // this text.
        statusText.setText(settingsPrefs != null ? R.string.settings_status_connected : R.string.settings_status_not_connected);
        root.addView(statusText);
        for (int i = 0; i < ACTION_LABELS.length; i++) {
            Button button = new Button(this);
            button.setText(ACTION_LABELS[i]);
            button.setOnClickListener(new SettingsClickListener(i, this));
            root.addView(button);
            if (i == 1) shareButton = button;
        }
        for (SettingSection section : (List<SettingSection>) SettingsRegistry.sections) {
            TextView header = new TextView(this);
            header.setText(section.titleRes);
            LinearLayout body = new LinearLayout(this);
            body.setOrientation(LinearLayout.VERTICAL);
            SettingsItem state = new SettingsItem(body);
            // Every section starts expanded. The state is kept by key so setSectionExpanded can
            // find it.
            state.expanded = true;
            sectionStates.put(section.key, state);
            header.setOnClickListener(new SectionToggleListener(this, section, state));
            root.addView(header);
            root.addView(body);
            for (SettingItem item : section.items) body.addView(buildItem(item));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        refreshSettingsViews();
    }

    private View buildItem(SettingItem item) {
        String key = item.key;
        // Type 1 is a switch, type 3 a choice list, and any other type a text field.
        if (item.type == 1) {
            Switch toggle = new Switch(this);
            toggle.setText(getString(item.titleRes) + "\n" + getString(item.descriptionRes));
            // Saved as the string "true" or "false".
            toggle.setOnCheckedChangeListener((view, checked) -> settingsSync.enqueueSave(key, String.valueOf(checked)));
            itemViews.put(key, toggle);
            return toggle;
        }
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(this);
        label.setText(item.labelRes);
        box.addView(label);
        View input;
        if (item.type == 3) {
            List<String> choices = (List<String>) SettingsRegistry.choicesFor(key);
            Spinner spinner = new Spinner(this);
            spinner.setPrompt(getString(item.hintRes));
            spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, choices));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selecting the stored value again (as the view does when laid out) saves nothing.
                    if (!choices.get(position).equals(PrefReader.getSettingValue(settingsPrefs, key))) {
                        settingsSync.enqueueSave(key, choices.get(position));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            input = spinner;
        } else {
            EditText edit = new EditText(this);
            edit.setHint(item.hintRes);
            edit.setInputType(InputType.TYPE_CLASS_TEXT);
            edit.addTextChangedListener(new TemplateTextWatcher(this, item, edit));
            input = edit;
        }
        itemViews.put(key, input);
        box.addView(input);
        TextView helper = new TextView(this);
        helper.setText(item.helperRes);
        box.addView(helper);
        return box;
    }

    /** Shows the stored values; the edits this makes are not saved back. */
    public void refreshSettingsViews() {
        // The current flag is saved and restored instead of reset to false, so a refresh during an
        // already-stopped period stays stopped.
        boolean stopped = settingsSync.stopped;
        // While stopped is true, the setChecked, setSelection and setText calls below go through
        // the view listeners without saving.
        settingsSync.stopped = true;
        for (Map.Entry<String, View> entry : itemViews.entrySet()) {
            String key = entry.getKey();
            View view = entry.getValue();
            if (view instanceof Switch) {
                ((Switch) view).setChecked(PrefReader.isEnabled(settingsPrefs, key));
            } else if (view instanceof Spinner) {
                Spinner spinner = (Spinner) view;
                spinner.setSelection(((List<?>) SettingsRegistry.choicesFor(key)).indexOf(PrefReader.getSettingValue(settingsPrefs, key)));
            } else {
                ((EditText) view).setText(PrefReader.getSettingValue(settingsPrefs, key));
            }
        }
        settingsSync.stopped = stopped;
        // Runs on every refresh, so an imported or reset value for hide_launcher_icon also takes
        // effect.
        applyLauncherIcon();
    }

    /** hide_launcher_icon turns the launcher entry (the SettingsLauncher alias) off. */
    public void applyLauncherIcon() {
        // Until the prefs arrive, the icon is shown.
        boolean hide = settingsPrefs != null && PrefReader.isEnabled(settingsPrefs, "hide_launcher_icon");
        // DEFAULT restores the state declared in the manifest instead of forcing enabled.
        // DONT_KILL_APP keeps this process running after the change.
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, "com.tianqianguai.xtq.ui.SettingsLauncher"),
                hide ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);
    }

    public void setSectionExpanded(String sectionKey, boolean expanded, boolean userAction) {
        // sectionKey must be one registered in onCreate, otherwise state is null.
        SettingsItem state = sectionStates.get(sectionKey);
        state.expanded = expanded;
        state.body.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    public void showStatusMessage(String message, int titleRes) {
        statusText.setText(getString(titleRes) + ": " + message);
    }

    public void setShareButtonBusy(boolean busy) {
        shareButton.setEnabled(!busy);
    }

    /** The community addresses are string resources (settings_link_project/group/channel). */
    public void openCommunityLink(String which) {
        // Any value other than "project" or "group" opens the channel link.
        int res = "project".equals(which) ? R.string.settings_link_project : "group".equals(which) ? R.string.settings_link_group
                : R.string.settings_link_channel;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(res))));
        } catch (ActivityNotFoundException e) {
            // With no app to open it, the address is shown in the status line.
            showStatusMessage(getString(res), R.string.settings_status_link_failed);
        }
    }

    public static Boolean parseBoolean(String value) {
        // Only exact lowercase "true" or "false" map to a value. "True", null and anything else
        // give null.
        return "true".equals(value) ? Boolean.TRUE : "false".equals(value) ? Boolean.FALSE : null;
    }

    /** Builds the diagnostics report off the main thread; ResultDispatchTask kind 2 shares it. */
    public static void startShareDiagnostics(SettingsActivity activity) {
        // The check and the set happen under one lock, so a second tap during a running build
        // returns at once. Nothing here clears the flag again.
        synchronized (stateLock) {
            if (diagnosticsInProgress) return;
            diagnosticsInProgress = true;
        }
        activity.setShareButtonBusy(true);
        // The worker holds only the application context and a weak reference, so it does not keep
        // a closed screen alive.
        Context context = activity.getApplicationContext();
        WeakReference<SettingsActivity> ref = new WeakReference<>(activity);
        new Thread(() -> {
            EmojiInputHelper result = null;
            Throwable error = null;
            try {
                result = ModuleState.buildDiagnosticsShare(context);
                // A null share is reported as a failure, so the result handler always has either a
                // result or an error.
                if (result == null) error = new IllegalStateException("no share uri");
            } catch (Throwable t) {
                error = t;
            }
            // The outcome is handed back on the main thread because the handler updates views.
            new Handler(Looper.getMainLooper()).post(new ResultDispatchTask(ref, result, error, 2));
        }, "XTQ-diagnostics-share").start();
    }

    public static void showShareFailure(SettingsActivity activity, Throwable error) {
        // String.valueOf turns a null message into "null" instead of throwing.
        activity.showStatusMessage(String.valueOf(error.getMessage()), R.string.settings_status_share_failed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returned no URI, is ignored silently.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        try {
            if (requestCode == 5) {
                // Mode "wt" truncates the file, so an older, longer export leaves no trailing
                // bytes.
                try (OutputStream out = getContentResolver().openOutputStream(data.getData(), "wt")) {
                    out.write(ModuleState.exportSettingsJson(settingsPrefs).getBytes(StandardCharsets.UTF_8));
                }
                statusText.setText(R.string.settings_status_exported);
            } else if (requestCode == 6) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
                }
                // The text is decoded only after the whole file is read, so a multi-byte UTF-8
                // character split across two buffers is still decoded correctly.
                EmojiInputHelper parsed = ModuleState.parseSettingsJson(text.toString("UTF-8"));
                // The file is parsed before the connection is checked, so a malformed file is
                // reported as such even when the service is not connected.
                if (settingsPrefs == null) {
                    showStatusMessage(getString(R.string.settings_status_remote_unavailable), R.string.settings_transfer_failed);
                    return;
                }
                SharedPreferences.Editor editor = settingsPrefs.edit();
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) parsed.owner).entrySet()) {
                    if (entry.getValue() instanceof Boolean) editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                    else editor.putString(entry.getKey(), (String) entry.getValue());
                }
                // Nothing is refreshed or counted unless the whole import was committed.
                if (!editor.commit()) {
                    showStatusMessage(getString(R.string.settings_status_write_failed), R.string.settings_transfer_failed);
                    return;
                }
                refreshSettingsViews();
                statusText.setText(getString(R.string.settings_status_imported, ((List<?>) parsed.delegate).size()));
            }
        } catch (Exception e) {
            showStatusMessage(String.valueOf(e.getMessage()), R.string.settings_transfer_failed);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        settingsSync.setActive(true);
    }

    @Override
    protected void onPause() {
        // Runs while settingsSync is still active, before it is switched off.
        settingsSync.allSaved();
        settingsSync.setActive(false);
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if no newer instance has replaced this one, as happens when the screen is
        // recreated.
        if (activeInstance == this) activeInstance = null;
        super.onDestroy();
    }
}
