/*
 * Declares the settings as a fixed list of sections, each holding an id, a title resource and an
 * ordered array of SettingItems, built once during class initialisation. Once the list is built,
 * its keys are checked: none may repeat, and together they must equal the union of
 * PrefReader.BOOLEAN_KEYS and PrefReader.STRING_KEYS, with Logger.fail called otherwise.
 * choicesFor supplies the option lists for the two keys built with type 3.
 */
package unnamed;

import com.tianqianguai.xtq.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class SettingsRegistry {
    public static final List sections;

    static {
        // Sections are added in a fixed order, and the unmodifiable view keeps that order for
        // every reader of sections.
        ArrayList list = new ArrayList<>();
        SettingItem[] translationItems = new SettingItem[2];
        translationItems[0] = SettingItem.toggle("auto_translate", R.string.settings_auto_translate_title, R.string.settings_auto_translate_description);
        PrefReader.getTranslationTargetLanguage(null);
        // The second constructor argument is 3 for the two keys that choicesFor answers and 2 for
        // the other text entries, download_path, download_filename_template and share_host.
        // Toggles come from SettingItem.toggle instead.
        translationItems[1] = new SettingItem("translation_target_language", 3, 0, 0, R.string.settings_translation_target_label, R.string.settings_translation_target_hint, R.string.settings_translation_target_helper);
        list.add(new SettingSection("translation", R.string.settings_section_translation, translationItems));
        SettingItem[] compatibilityItems = {
                SettingItem.toggle("prefer_rex", R.string.settings_prefer_rex_title, R.string.settings_prefer_rex_description),
                SettingItem.toggle("follow_x_theme", R.string.settings_follow_x_theme_title, R.string.settings_follow_x_theme_description)};
        list.add(new SettingSection("compatibility", R.string.settings_section_compatibility, compatibilityItems));
        SettingItem[] mediaItems = new SettingItem[8];
        mediaItems[0] = SettingItem.toggle("image_save_buttons", R.string.settings_image_save_buttons_title, R.string.settings_image_save_buttons_description);
        mediaItems[1] = SettingItem.toggle("video_download_takeover", R.string.settings_video_download_takeover_title, R.string.settings_video_download_takeover_description);
        mediaItems[2] = new SettingItem("download_path", 2, 0, 0, R.string.settings_download_path_label, R.string.settings_download_path_hint, R.string.settings_download_path_helper);
        PrefReader.getFilenamePattern(null);
        mediaItems[3] = new SettingItem("download_filename_pattern", 3, 0, 0, R.string.settings_download_filename_label, R.string.settings_download_filename_hint, R.string.settings_download_filename_helper);
        PrefReader.getFilenameTemplate(null);
        mediaItems[4] = new SettingItem("download_filename_template", 2, 0, 0, R.string.settings_download_template_label, R.string.settings_download_template_hint, R.string.settings_download_template_helper);
        mediaItems[5] = SettingItem.toggle("action_dialog", R.string.settings_action_dialog_title, R.string.settings_action_dialog_description);
        mediaItems[6] = SettingItem.toggle("stop_video_auto_advance", R.string.settings_stop_video_auto_advance_title, R.string.settings_stop_video_auto_advance_description);
        mediaItems[7] = SettingItem.toggle("force_high_quality", R.string.settings_force_high_quality_title, R.string.settings_force_high_quality_description);
        list.add(new SettingSection("media", R.string.settings_section_media, mediaItems));
        SettingItem[] contentItems = {
                SettingItem.toggle("hide_spaces_bar", R.string.settings_hide_spaces_bar_title, R.string.settings_hide_spaces_bar_description),
                SettingItem.toggle("block_auto_refresh", R.string.settings_block_auto_refresh_title, R.string.settings_block_auto_refresh_description),
                SettingItem.toggle("sensitive_media", R.string.settings_sensitive_media_title, R.string.settings_sensitive_media_description),
                SettingItem.toggle("promoted_content", R.string.settings_promoted_content_title, R.string.settings_promoted_content_description),
                SettingItem.toggle("promoted_users", R.string.settings_promoted_users_title, R.string.settings_promoted_users_description),
                SettingItem.toggle("video_carousel", R.string.settings_video_carousel_title, R.string.settings_video_carousel_description),
                SettingItem.toggle("profile_recommendations", R.string.settings_profile_recommendations_title, R.string.settings_profile_recommendations_description),
                SettingItem.toggle("banners", R.string.settings_banners_title, R.string.settings_banners_description)};
        list.add(new SettingSection("content", R.string.settings_section_content, contentItems));
        SettingItem[] linkItems = {
                SettingItem.toggle("link_cleanup", R.string.settings_link_cleanup_title, R.string.settings_link_cleanup_description),
                new SettingItem("share_host", 2, 0, 0, R.string.settings_share_host_label, R.string.settings_share_host_hint, R.string.settings_share_host_helper),
                SettingItem.toggle("history_enabled", R.string.settings_history_enabled_title, R.string.settings_history_enabled_description),
                SettingItem.toggle("hide_launcher_icon", R.string.settings_hide_launcher_icon_title, R.string.settings_hide_launcher_icon_description)};
        list.add(new SettingSection("links", R.string.settings_section_links, linkItems));
        // Callers cannot add or remove sections through this view; the SettingItem arrays inside
        // stay as built.
        sections = Collections.unmodifiableList(list);
        // every key must be unique and the keys must match the preference key lists exactly
        Set keys = new LinkedHashSet<>();
        Iterator iterator = sections.iterator();
        // The outer loop only walks the sections. The labelled break lets a repeat found among one
        // section's items leave both loops at once.
        check:
        while (true) {
            if (iterator.hasNext()) {
                for (SettingItem item : (List<SettingItem>) ((SettingSection) iterator.next()).items) {
                    // LinkedHashSet.add returns false for a key already present, which is how a
                    // repeat is spotted.
                    if (keys.add(item.key)) {
                        continue;
                    }
                    Logger.fail("duplicate settings key: ".concat(item.key));
                    // A duplicate fails class initialisation, so the coverage check is skipped.
                    break check;
                }
                continue;
            }
            // The size test and both containsAll checks together require the keys to be exactly
            // the union. The 24 keys declared here pass only if the two lists hold 24 entries
            // between them and every entry is one of the keys. A key present in both lists would
            // raise the sum to 25 and fail.
            int size = keys.size();
            List primaryKeys = PrefReader.BOOLEAN_KEYS;
            int primarySize = primaryKeys.size();
            List secondaryKeys = PrefReader.STRING_KEYS;
            if (size == secondaryKeys.size() + primarySize && keys.containsAll(primaryKeys) && keys.containsAll(secondaryKeys)) {
                break;
            }
            // Like the duplicate check, this fails class initialisation.
            Logger.fail("settings registry does not cover preference keys");
            break;
        }
    }

    /**
     * Only the two keys built with type 3 have choices. Any other key goes to Logger.failWith, and
     * null is returned if that call comes back.
     */
    public static List choicesFor(String key) {
        if ("translation_target_language".equals(key)) {
            return PrefReader.SUPPORTED_LANGUAGES;
        }
        if ("download_filename_pattern".equals(key)) {
            return PrefReader.FILENAME_PATTERNS;
        }
        Logger.failWith(key, "unknown choice setting: ");
        return null;
    }
}
