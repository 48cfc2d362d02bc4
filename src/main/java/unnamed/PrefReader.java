/*
 * Reads settings from SharedPreferences with built-in defaults, tolerating null preferences and,
 * in several reads, a failing lookup. Boolean keys fall back to isDefaultEnabled. String values
 * are checked against the supported languages, the filename patterns and a template validator, and
 * invalid values become defaults. resetToDefaults writes those same defaults back in one commit.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class PrefReader {
	/**
	 * Allowed codes after normalization. The first entry is the follow setting rather than a
	 * language.
	 */
	public static final List SUPPORTED_LANGUAGES = Collections.unmodifiableList(Arrays.asList(new String[] {
		"follow_x", "zh", "en", "ja", "ko", "fr", "de", "es", "pt", "ru", "ar", "hi", "th", "vi", "id", "it", "tr"
	}));
	public static final List FILENAME_PATTERNS = FileNameTemplates.NAME_FORMATS;
	public static final List BOOLEAN_KEYS = Collections.unmodifiableList(Arrays.asList(new String[] {
		"link_cleanup",
		"image_save_buttons",
		"video_download_takeover",
		"sensitive_media",
		"promoted_content",
		"promoted_users",
		"video_carousel",
		"stop_video_auto_advance",
		"block_auto_refresh",
		"hide_spaces_bar",
		"profile_recommendations",
		"banners",
		"force_high_quality",
		"action_dialog",
		"history_enabled",
		"auto_translate",
		"hide_launcher_icon",
		"prefer_rex",
		"follow_x_theme"
	}));
	public static final List STRING_KEYS = Collections.unmodifiableList(Arrays.asList(new String[] {
		"share_host",
		"download_path",
		"translation_target_language",
		"download_filename_pattern",
		"download_filename_template"
	}));

	/**
	 * Keys listed here default to true and all others to false. media_actions and download_enabled
	 * are not in BOOLEAN_KEYS; isEnabled uses them only as fallbacks.
	 */
	public static boolean isDefaultEnabled(String key) {
		return "link_cleanup".equals(key)
				|| "image_save_buttons".equals(key)
				|| "video_download_takeover".equals(key)
				|| "media_actions".equals(key)
				|| "download_enabled".equals(key)
				|| "sensitive_media".equals(key)
				|| "promoted_content".equals(key)
				|| "force_high_quality".equals(key)
				|| "history_enabled".equals(key)
				|| "auto_translate".equals(key);
	}

	public static boolean isEnabled(SharedPreferences preferences, String key) {
		if (preferences == null) {
			return isDefaultEnabled(key);
		}
		// If either key is unset, both older switches must be true, and a missing switch counts as
		// true. Example: with media_actions false and the key unset, the result is false.
		if ("image_save_buttons".equals(key) || "video_download_takeover".equals(key)) {
			if (preferences.contains(key)) {
				try {
					return preferences.getBoolean(key, isDefaultEnabled(key));
				} catch (Throwable ignored) {
					return isDefaultEnabled(key);
				}
			} else {
				// Fall back to the older media_actions / download_enabled switches
				boolean mediaActions = true;
				try {
					mediaActions = preferences.getBoolean("media_actions", true);
				} catch (Throwable ignored) {
				}
				boolean downloadEnabled = true;
				try {
					downloadEnabled = preferences.getBoolean("download_enabled", true);
				} catch (Throwable ignored) {
				}
				return mediaActions && downloadEnabled;
			}
		}
		// Read without a catch, so a stored value that is not a boolean throws ClassCastException
		// to the caller.
		return preferences.getBoolean(key, isDefaultEnabled(key));
	}

	public static String getSettingValue(SharedPreferences preferences, String key) {
		if ("share_host".equals(key)) {
			// Neither share_host nor download_path is validated; null preferences give the
			// default.
			return preferences == null ? "x.com" : preferences.getString("share_host", "x.com");
		}
		if ("download_path".equals(key)) {
			return preferences == null ? "XTQ" : preferences.getString("download_path", "XTQ");
		}
		if ("translation_target_language".equals(key)) {
			return getTranslationTargetLanguage(preferences);
		}
		if ("download_filename_pattern".equals(key)) {
			return getFilenamePattern(preferences);
		}
		if ("download_filename_template".equals(key)) {
			return getFilenameTemplate(preferences);
		}
		// Unknown keys, including the boolean ones, give null.
		return null;
	}

	public static String getTranslationTargetLanguage(SharedPreferences preferences) {
		String raw = "follow_x";
		try {
			if (preferences != null) {
				raw = preferences.getString("translation_target_language", "follow_x");
			}
		} catch (Throwable ignored) {
		}
		String normalized = normalizeLanguage(raw);
		// normalizeLanguage gives null for unsupported codes, and those become the follow setting
		// here.
		return normalized == null ? "follow_x" : normalized;
	}

	public static String getFilenamePattern(SharedPreferences preferences) {
		String raw = "legacy";
		try {
			if (preferences != null) {
				raw = preferences.getString("download_filename_pattern", "legacy");
			}
		} catch (RuntimeException ignored) {
		}
		// Only trimmed values exactly in FILENAME_PATTERNS are accepted; a null or unlisted value
		// falls back to the default pattern.
		String normalized = null;
		if (raw != null) {
			String trimmed = raw.trim();
			if (FILENAME_PATTERNS.contains(trimmed)) {
				normalized = trimmed;
			}
		}
		return normalized == null ? "legacy" : normalized;
	}

	public static String getFilenameTemplate(SharedPreferences preferences) {
		String raw = "{username}_{timestamp}";
		try {
			if (preferences != null) {
				raw = preferences.getString("download_filename_template", "{username}_{timestamp}");
			}
		} catch (RuntimeException ignored) {
		}
		// A null result from the validator is replaced by the default template.
		String normalized = FileNameTemplates.validateTemplate(raw);
		return normalized == null ? "{username}_{timestamp}" : normalized;
	}

	/**
	 * Checks a value before storing it. The three checked keys follow the getters but return null
	 * instead of a default on failure, except that a blank language becomes the follow setting.
	 * Other STRING_KEYS pass through unchecked, and any other key gives null.
	 */
	public static String normalizeValue(String key, String value) {
		if ("translation_target_language".equals(key)) {
			return normalizeLanguage(value);
		}
		if ("download_filename_pattern".equals(key)) {
			if (value != null) {
				String trimmed = value.trim();
				if (FILENAME_PATTERNS.contains(trimmed)) {
					return trimmed;
				}
			}
			return null;
		}
		if ("download_filename_template".equals(key)) {
			return FileNameTemplates.validateTemplate(value);
		}
		return STRING_KEYS.contains(key) ? value : null;
	}

	public static String normalizeLanguage(String language) {
		if (language == null || language.trim().isEmpty()) {
			return "follow_x";
		}
		String code = language.trim().toLowerCase(Locale.ROOT);
		if ("follow_x".equals(code) || "follow-x".equals(code)) {
			return "follow_x";
		}
		// Strip a region suffix such as "-US" or "_TW"
		int dash = code.indexOf('-');
		int underscore = code.indexOf('_');
		// Splits at the earlier separator, so "pt_br-x" splits at 2 to give "pt". A separator at
		// index 0 leaves the code whole, and it then fails the list check.
		int split = dash < 0 ? underscore : (underscore < 0 ? dash : Math.min(dash, underscore));
		if (split > 0) {
			code = code.substring(0, split);
		}
		return SUPPORTED_LANGUAGES.contains(code) ? code : null;
	}

	/**
	 * Writes each BOOLEAN_KEYS default and all five string defaults in one editor and returns the
	 * result of commit. Null preferences or any thrown error give false.
	 */
	public static boolean resetToDefaults(SharedPreferences preferences) {
		if (preferences == null) {
			return false;
		}
		try {
			SharedPreferences.Editor editor = preferences.edit();
			Iterator iterator = BOOLEAN_KEYS.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				editor.putBoolean(key, isDefaultEnabled(key));
			}
			editor.putString("share_host", "x.com");
			editor.putString("download_path", "XTQ");
			editor.putString("translation_target_language", "follow_x");
			editor.putString("download_filename_pattern", "legacy");
			editor.putString("download_filename_template", "{username}_{timestamp}");
			return editor.commit();
		} catch (Throwable ignored) {
			return false;
		}
	}
}
