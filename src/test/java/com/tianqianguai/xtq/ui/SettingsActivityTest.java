package com.tianqianguai.xtq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocaleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.tianqianguai.xtq.R;
import com.tianqianguai.xtq.diagnostics.DiagnosticsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import unnamed.HookUtils;
import unnamed.SettingItem;
import unnamed.SettingSection;
import unnamed.SettingsRegistry;

/** The settings app as a user drives it: sections, saving into xtq_config, and the eight actions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private SharedPreferences config;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        config = activity.getApplicationContext().getSharedPreferences("xtq_config", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Runs the activity through pause, stop and destroy so no test leaves a live activity
        // behind.
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first search for the first TextView (buttons and switches included) whose text equals
     * the given text exactly. Returns null when nothing matches.
     */
    private View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void click(int textRes) {
        withText(activity.getWindow().getDecorView(), activity.getString(textRes)).performClick();
        // Clicks post work to the main looper, so the looper is drained before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status() {
        return activity.statusText.getText().toString();
    }

    @Test
    public void everySectionShowsAndFolds() {
        // Every registered section needs a header and one view per item. Its body starts visible,
        // and two clicks on the header hide it and then show it again.
        for (SettingSection section : (java.util.List<SettingSection>) SettingsRegistry.sections) {
            View header = withText(activity.getWindow().getDecorView(), activity.getString(section.titleRes));
            assertNotNull(section.key, header);
            for (SettingItem item : section.items) assertNotNull(item.key, activity.itemViews.get(item.key));
            View body = activity.sectionStates.get(section.key).body;
            assertEquals(View.VISIBLE, body.getVisibility());
            header.performClick();
            assertEquals(View.GONE, body.getVisibility());
            header.performClick();
            assertEquals(View.VISIBLE, body.getVisibility());
        }
    }

    @Test
    public void toggleAndTextEditReachConfig() {
        ((Switch) activity.itemViews.get("banners")).performClick();
        // A switch writes to xtq_config at once and reports the saved key in the status line.
        assertTrue(config.getBoolean("banners", false));
        assertEquals(activity.getString(R.string.settings_status_saved, "banners"), status());
        ((EditText) activity.itemViews.get("share_host")).setText("fx.example.invalid");
        // Text edits reach xtq_config only after the main looper has advanced, and 500 ms of idle
        // time covers that wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("fx.example.invalid", config.getString("share_host", null));
    }

    @Test
    public void hideLauncherIconTurnsTheLauncherEntryOff() {
        ComponentName launcher = new ComponentName(activity, "com.tianqianguai.xtq.ui.SettingsLauncher");
        ((Switch) activity.itemViews.get("hide_launcher_icon")).performClick();
        // Switching on disables the launcher entry. Switching off returns it to DEFAULT, not to
        // ENABLED.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager().getComponentEnabledSetting(launcher));
        ((Switch) activity.itemViews.get("hide_launcher_icon")).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, activity.getPackageManager().getComponentEnabledSetting(launcher));
    }

    @Test
    public void templateHintIsAcceptedAndInvalidTemplateIsRefusedWithItsMessage() {
        EditText template = (EditText) activity.itemViews.get("download_filename_template");
        // The hint text shown to users must itself be a valid template.
        template.setText(activity.getString(R.string.settings_download_template_hint));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(template.getText().toString(), config.getString("download_filename_template", null));
        // Removing the key first lets the contains check below prove the invalid template was
        // never written.
        config.edit().remove("download_filename_template").commit();
        template.setText("{nonsense");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // An invalid template is shown as the field's error, and the status names the key that
        // failed.
        assertEquals(activity.getString(R.string.settings_download_template_invalid), String.valueOf(template.getError()));
        assertFalse(config.contains("download_filename_template"));
        assertEquals(activity.getString(R.string.settings_status_save_failed, "download_filename_template"), status());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void simplifiedChineseLocaleShowsChineseTexts() {
        View screen = activity.getWindow().getDecorView();
        assertNotNull(withText(screen, "媒体"));
        assertNotNull(withText(screen, "分享域名"));
        assertNotNull(withText(screen, "导出设置"));
        // With the activity connected, this is the Chinese form of the connected status.
        assertEquals("已连接到框架", status());
    }

    @Test
    public void resetRestoresDefaults() {
        config.edit().putBoolean("banners", true).putString("share_host", "a.example.invalid").commit();
        // Reset must change both xtq_config and the field on screen: banners goes back to false
        // and share_host to "x.com".
        click(R.string.settings_action_reset);
        assertFalse(config.getBoolean("banners", true));
        assertEquals("x.com", config.getString("share_host", null));
        assertEquals("x.com", ((EditText) activity.itemViews.get("share_host")).getText().toString());
        assertEquals(activity.getString(R.string.settings_status_reset), status());
    }

    @Test
    public void exportThenImportRoundTrips() {
        // A file URI, as a user's document picker hands it back.
        Uri uri = Uri.fromFile(new File(activity.getFilesDir(), "XTQ-settings.json"));
        // These values must come back after the import, over the different ones written at the
        // second step.
        config.edit().putBoolean("banners", true).putString("download_path", "Saved").commit();
        ShadowActivity shadow = shadowOf(activity);
        click(R.string.settings_action_export);
        ShadowActivity.IntentForResult export = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, export.intent.getAction());
        assertEquals("XTQ-settings.json", export.intent.getStringExtra(Intent.EXTRA_TITLE));
        // Hands uri back as the picker's result, so the export writes its file there.
        shadow.receiveResult(export.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(activity.getString(R.string.settings_status_exported), status());

        config.edit().putBoolean("banners", false).putString("download_path", "Other").commit();
        click(R.string.settings_action_import);
        ShadowActivity.IntentForResult open = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.getAction());
        shadow.receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(config.getBoolean("banners", false));
        assertEquals("Saved", config.getString("download_path", null));
        // An import also updates the switch on screen, not only xtq_config.
        assertTrue(((Switch) activity.itemViews.get("banners")).isChecked());
    }

    @Test
    public void shareBuildsASendIntentForTheReportFile() throws InterruptedException {
        // The report is built off the main thread. This polls up to 100 × 50 ms = 5 s, draining
        // the looper each time so the chooser start can be posted.
        click(R.string.settings_action_share);
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("com.tianqianguai.xtq.diagnostics.share", stream.getAuthority());
        // The shared URI's last segment names a file under cache/diagnostics-share, and that file
        // must exist when the chooser starts.
        File report = new File(new File(activity.getCacheDir(), "diagnostics-share"), stream.getLastPathSegment());
        assertTrue(report.isFile());
        // The share button is enabled again once the chooser has started.
        assertTrue(activity.shareButton.isEnabled());
    }

    @Test
    public void languageChoiceIsStored() {
        click(R.string.settings_language);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 in the language list has to map to "en".
        shadowOf(dialog).clickOnItem(2);
        assertEquals("en", activity.getSystemService(LocaleManager.class).getApplicationLocales().toLanguageTags());
    }

    @Test
    public void communityLinkOpensItsAddress() {
        click(R.string.settings_action_group);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.settings_link_group), view.getDataString());
    }

    @Test
    public void themeFollowsXsHandedOverThemeOnlyWhenTheSettingIsOn() {
        // X hands its theme over through the diagnostics provider.
        Robolectric.setupContentProvider(DiagnosticsProvider.class, "com.tianqianguai.xtq.diagnostics");
        Bundle extras = new Bundle();
        extras.putBoolean("dark", true);
        activity.getContentResolver().call(Uri.parse("content://com.tianqianguai.xtq.diagnostics"), "set_x_theme", null, extras);
        // With follow_x_theme off, the mode is -1 even though X reported dark. Once it is on, the
        // same dark report gives 2.
        assertEquals(-1, HookUtils.themeModeFor(activity));
        config.edit().putBoolean("follow_x_theme", true).commit();
        assertEquals(2, HookUtils.themeModeFor(activity));
    }

    @Test
    public void notConnectedStatusesSaySo() {
        // With both handles null the activity acts as if it is not connected to the framework.
        activity.settingsPrefs = null;
        activity.xposedService = null;
        click(R.string.settings_action_reset);
        assertEquals(activity.getString(R.string.settings_status_not_connected_reset), status());
        click(R.string.settings_action_export);
        assertEquals(activity.getString(R.string.settings_transfer_failed) + ": "
                + activity.getString(R.string.settings_status_remote_unavailable), status());
        ((Switch) activity.itemViews.get("banners")).performClick();
        // A switch whose save failed leaves no key at all in local xtq_config.
        assertFalse(config.contains("banners"));
        assertEquals(activity.getString(R.string.settings_status_save_failed, "banners"), status());
    }
}
