/*
 * Holds static helpers for building output file names: a whitelist of `{field}` placeholder names,
 * a list of name format keys, template checking, index suffixes, character cleanup, timestamp text
 * and UTF-8 length capping. The methods share no state and can be called in any order;
 * validateTemplate only checks a template and returns it, it does not fill in fields.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Utility class for generating output file names based on a name template.
 */
public abstract class FileNameTemplates {

    /**
     * Placeholder names accepted between braces by validateTemplate; the LinkedHashSet keeps the
     * listed order when iterated, and the wrapper makes the set read-only.
     */
    public static final Set ALLOWED_FIELDS =
            Collections.unmodifiableSet(new LinkedHashSet<>(
                    Arrays.asList(
                            "username",
                            "name",
                            "userid",
                            "tweetid",
                            "timestamp",
                            "index"
                    )));

    public static final List NAME_FORMATS =
            Collections.unmodifiableList(Arrays.asList(
                    "legacy",
                    "username_tweetid",
                    "name_tweetid",
                    "userid_tweetid",
                    "tweetid",
                    "timestamp",
                    "username_timestamp",
                    "custom"
            ));


    /**
     * Returns the trimmed template if usable, else null: null or blank input, a control or
     * reserved file-name character outside braces, an unclosed, nested or stray brace, or an
     * unknown field name all give null. Example: "{username}_{tweetid}" comes back as is, "{user}"
     * gives null.
     */
    public static String validateTemplate(String template) {
        if (template == null) {
            return null;
        }

        String trimmed = template.trim();
        if (trimmed.isEmpty()) {
            return null;
        }

        int i = 0;
        while (i < trimmed.length()) {
            // Walks by code point so a surrogate pair is checked as one character.
            int cp = trimmed.codePointAt(i);

            if (Character.isISOControl(cp)
                    || cp == '/'
                    || cp == '\\'
                    || cp == ':'
                    || cp == '*'
                    || cp == '?'
                    || cp == '"'
                    || cp == '<'
                    || cp == '>'
                    || cp == '|') {
                return null;
            }

            if (cp == '{') {
                int close = trimmed.indexOf('}', i + 1);
                if (close < 0) {
                    return null;
                }

                // A '{' before the closing '}' means nesting such as "{a{b}}", which is rejected.
                int nestedOpen = trimmed.indexOf('{', i + 1);
                if (nestedOpen >= 0 && nestedOpen < close) {
                    return null;
                }

                String name = trimmed.substring(i + 1, close);
                if (!ALLOWED_FIELDS.contains(name)) {
                    return null;
                }

                // Jumps past the placeholder, so its body is checked only against ALLOWED_FIELDS.
                i = close + 1;
                continue;
            }

            // A '}' reached here has no matching '{'.
            if (cp == '}') {
                return null;
            }

            i += Character.charCount(cp);
        }

        return trimmed;
    }

    /**
     * 返回形如 _N 的序号后缀；total 为 1 或序号小于 1 时返回空串
     */
    public static String getIndexSuffix(MediaMetadata payload,
                                        Integer zeroBasedIndex) {
        // A payload total of exactly 1 means no suffix; otherwise payload.index, when set, wins
        // over zeroBasedIndex and is used as given. Example: total 3 and index 2 give "_2", index
        // 0 gives "".
        if (payload != null && Integer.valueOf(1).equals((Integer) payload.total)) {
            return "";
        }
        Integer index = payload != null && payload.index != null
                ? (Integer) payload.index
                : zeroBasedIndex;
        if (index == null || index.intValue() < 1) {
            return "";
        }
        return "_" + index.intValue();
    }


    /**
     * 过滤文件名
     */
    public static String sanitize(String value) {
        // Each run of whitespace, control or reserved characters becomes a single '_', none is
        // added at the start, and leading and trailing '.' and '_' are cut. Example: "a / b.."
        // gives "a_b"; null gives "".
        if (value == null) {
            return "";
        }

        StringBuilder out = new StringBuilder(value.length());

        boolean sep = false;
        int i = 0;
        while (i < value.length()) {
            int cp = value.codePointAt(i);
            i += Character.charCount(cp);

            if (Character.isISOControl(cp)
                    || Character.isWhitespace(cp)
                    || cp == '/'
                    || cp == '\\'
                    || cp == ':'
                    || cp == '*'
                    || cp == '?'
                    || cp == '"'
                    || cp == '<'
                    || cp == '>'
                    || cp == '|') {

                if (!sep && out.length() > 0) {
                    out.append('_');
                }

                sep = true;
                continue;
            }

            out.appendCodePoint(cp);
            // sep stays true after a literal '_' so a following bad character does not add a
            // second one.
            sep = (cp == '_');
        }

        int start = 0;
        int end = out.length();

        while (start < end
                && (out.charAt(start) == '.'
                || out.charAt(start) == '_')) {
            start++;
        }

        while (end > start
                && (out.charAt(end - 1) == '.'
                || out.charAt(end - 1) == '_')) {
            end--;
        }

        return out.substring(start, end);
    }


    /**
     * Uses the JVM default time zone; a new formatter per call keeps SimpleDateFormat instances
     * unshared.
     */
    public static String formatTimestamp(long millis) {
        return new SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.ROOT).format(new Date(millis));
    }


    /**
     * Drops whole code points from the end until the UTF-8 form fits, so surrogate pairs are never
     * split; null becomes "", and a limit of 0 or below gives "". Example: "aé" with limit 2 is 3
     * bytes, so "a" is returned.
     */
    public static String truncateUtf8(String value,
                                      int maxUtf8Bytes) {
        if (value == null) {
            value = "";
        }

        while (!value.isEmpty()
                && value.getBytes(StandardCharsets.UTF_8).length > maxUtf8Bytes) {
            value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
        }
        return value;
    }

}
