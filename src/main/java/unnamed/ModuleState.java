/*
 * Gathers static helpers for a hooking module: it installs hooks into the host app, reads its
 * objects by reflection, imports and exports settings JSON, and shares a diagnostics report
 * through a content Uri. It also installs baseline profiles, detects dex containers, and decodes
 * byte streams and UTF-8. The reflective readers readDeclaredField, invokeNoArgMethod,
 * readPositiveId and unwrapHookTarget return null on failure instead of throwing, and attachOwner
 * chains them to tag media items with post metadata. The static dark-mode pair and startScheduled
 * are the shared state; startDeferredInit reads and writes them under the class monitor.
 * installBaselineProfile writes a last-update marker that a later non-forced call compares against
 * to skip the install.
 */
package unnamed;

import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import com.tianqianguai.xtq.R;
import com.tianqianguai.xtq.protection.NativeBridge;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Nearly every member is static and needs no instance; createForOrientation returns instances only
 * through the DelegatingWrapper subclass.
 */
public abstract class ModuleState {
    /**
     * Compared in startDeferredInit: work is scheduled only when lastSeenDark is set and differs
     * from installedDark.
     */
    public static volatile Boolean lastSeenDark;
    public static volatile Boolean installedDark;
    /**
     * Read and set only while holding the ModuleState class monitor inside startDeferredInit, so
     * two callers cannot both see it false and schedule twice.
     */
    public static boolean startScheduled;
    public static final NodeFilter sharedLock = new NodeFilter(0);
    /**
     * parseDexVersion compares bytes 0 to 3 and byte 7 against this array; entries 4 to 6 are zero
     * because those positions must instead hold ASCII digits, which are checked separately.
     */
    public static final byte[] dexMagic = {100, 101, 120, 10, 0, 0, 0, 0};
    public static final ProfileInstallOp stateCache = new ProfileInstallOp(15);
    /**
     * Single-attribute arrays for checkThemeRequirement: this one must resolve for the AppCompat
     * requirement, and the variant below for the MaterialComponents requirement.
     */
    public static final int[] colorPrimaryAttrs = {R.attr.colorPrimary};
    public static final int[] colorPrimaryVariantAttrs = {R.attr.colorPrimaryVariant};

    public ModuleState(final DexKitUtils owner) {
        new Rect();
    }

    public ModuleState() {
    }

    /**
     * Chooses one of three method names, each resolved through NativeBridge.text, from the class
     * loader of the argument. One name applies when ComposeVersionProbe matches, a second when
     * only one of the other six probes matches, and a third for null or when no probe matches.
     * attachOwner invokes the returned name on each source object to fetch its item list.
     */
    public static String describeLoaderFamily(final Object activity) {
        return (activity == null || !ComposeVersionProbe.matches(activity.getClass().getClassLoader())) ? (activity == null || !(ComposeVersionProbe.matches(activity.getClass().getClassLoader()) || ComposeEarlyProbe.matches(activity.getClass().getClassLoader()) || ComposeMidProbe.matches(activity.getClass().getClassLoader()) || ComposeLateProbe.matches(activity.getClass().getClassLoader()) || ComposeNewestProbe.matches(activity.getClass().getClassLoader()) || LoaderFlagA.matches(activity.getClass().getClassLoader()) || LegacyUiProbe.matches(activity.getClass().getClassLoader()))) ? NativeBridge.text(5937850174394407340L, 1012770127382484247L) : NativeBridge.text(3853853844528233830L, 1012770127382484247L) : NativeBridge.text(1589871794019119607L, 1012770127382484247L);
    }

    /**
     * Returns the object wrapped inside receiver, found by its runtime class name and class-loader
     * family. Four loader groups are tried in order, and the groups overlap, so order matters.
     * Within a group, a match on the first name pattern reads one declared field and a match on
     * the other patterns reads a second field; the first group where both loader and name match
     * wins. A null receiver, or a failed read, yields null.
     */
    public static Object unwrapHookTarget(final Object receiver) {
        Object readDeclaredField;
        if (receiver != null && (ComposeVersionProbe.matches(receiver.getClass().getClassLoader()) || ComposeEarlyProbe.matches(receiver.getClass().getClassLoader()))) {
            final String name = receiver.getClass().getName();
            if (NativeBridge.matches(2545329248219219693L, 1012770127382484247L, name)) {
                return readDeclaredField(receiver, NativeBridge.text(6366086526281361957L, 1012770127382484247L));
            }
            if (NativeBridge.matches(8812395934213483742L, 1012770127382484247L, name) || NativeBridge.matches(3107619947101214648L, 1012770127382484247L, name)) {
                return readDeclaredField(receiver, NativeBridge.text(4269460152645894540L, 1012770127382484247L));
            }
        }
        if (receiver != null && (ComposeVersionProbe.matches(receiver.getClass().getClassLoader()) || ComposeMidProbe.matches(receiver.getClass().getClassLoader()))) {
            final String name2 = receiver.getClass().getName();
            if (NativeBridge.matches(5204301374273894233L, 1012770127382484247L, name2)) {
                return readDeclaredField(receiver, NativeBridge.text(6366086526281361957L, 1012770127382484247L));
            }
            if (NativeBridge.matches(103892908134483851L, 1012770127382484247L, name2) || NativeBridge.matches(1196140842496185980L, 1012770127382484247L, name2)) {
                return readDeclaredField(receiver, NativeBridge.text(4269460152645894540L, 1012770127382484247L));
            }
        }
        if (receiver != null && (ComposeMidProbe.matches(receiver.getClass().getClassLoader()) || ComposeLateProbe.matches(receiver.getClass().getClassLoader()))) {
            final String name3 = receiver.getClass().getName();
            if (NativeBridge.matches(3107619947101214648L, 1012770127382484247L, name3)) {
                return readDeclaredField(receiver, NativeBridge.text(6366086526281361957L, 1012770127382484247L));
            }
            if (NativeBridge.matches(1888428650934965936L, 1012770127382484247L, name3) || NativeBridge.matches(8812395934213483742L, 1012770127382484247L, name3)) {
                return readDeclaredField(receiver, NativeBridge.text(4269460152645894540L, 1012770127382484247L));
            }
        }
        // In this last group, a loader match with no name match still falls through to the no-arg
        // method call. That is the same result as no loader match at all, so unmatched receivers
        // are asked for the value through a public method of the same name.
        if (receiver != null && (ComposeMidProbe.matches(receiver.getClass().getClassLoader()) || ComposeLateProbe.matches(receiver.getClass().getClassLoader()) || ComposeNewestProbe.matches(receiver.getClass().getClassLoader()) || LoaderFlagA.matches(receiver.getClass().getClassLoader()))) {
            final String name4 = receiver.getClass().getName();
            if (NativeBridge.matches(1196140842496185980L, 1012770127382484247L, name4)) {
                return readDeclaredField(receiver, NativeBridge.text(6366086526281361957L, 1012770127382484247L));
            }
            if (NativeBridge.matches(2803081008648177654L, 1012770127382484247L, name4) || NativeBridge.matches(103892908134483851L, 1012770127382484247L, name4)) {
                readDeclaredField = readDeclaredField(receiver, NativeBridge.text(4269460152645894540L, 1012770127382484247L));
            } else {
                readDeclaredField = invokeNoArgMethod(receiver, NativeBridge.text(4269460152645894540L, 1012770127382484247L));
            }
        } else {
            readDeclaredField = invokeNoArgMethod(receiver, NativeBridge.text(4269460152645894540L, 1012770127382484247L));
        }
        return readDeclaredField;
    }

    /**
     * Writes packageInfo.lastUpdateTime as one 8-byte long, overwriting any earlier file.
     * installBaselineProfile reads the same file and skips its work while the stored value equals
     * the current lastUpdateTime.
     */
    public static void writeLastUpdateMarker(final PackageInfo packageInfo, final File filesDir) {
        final File markerFile = new File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
        try (final DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(markerFile))) {
            dataOutputStream.writeLong(packageInfo.lastUpdateTime);
        } catch (IOException ex) {
            // The marker is best effort; a missing marker only causes a reinstall next time.
        }
    }

    /**
     * Validates an exported settings document and returns the accepted values, tag 7 and the
     * sorted list of ignored keys. Each failure throws ConfigLoadException with a short code, such
     * as "unsupported_format" or "invalid_value:key", so callers can tell which rule was broken.
     */
    public static EmojiInputHelper parseSettingsJson(final String json) {
        try {
            final JSONTokener jsonTokener = new JSONTokener(json);
            final Object nextValue = jsonTokener.nextValue();
            // nextClean skips whitespace and returns '\0' only at the end of input. Any text after
            // the top-level object, such as a second object, therefore rejects the whole document.
            if (!(nextValue instanceof JSONObject) || jsonTokener.nextClean() != '\0') {
                throw new ConfigLoadException("invalid_json");
            }
            final JSONObject root = (JSONObject) nextValue;
            final Object opt = root.opt("format");
            if (!(opt instanceof String) || !"xtq-settings".equals(opt)) {
                throw new ConfigLoadException("unsupported_format");
            }
            final Object schemaVersion = root.opt("schema_version");
            // Compared as a double, so 1 and 1.0 both pass, while 2, 1.5 or the string "1" are
            // rejected.
            if (!(schemaVersion instanceof Number) || ((Number) schemaVersion).doubleValue() != 1.0) {
                throw new ConfigLoadException("unsupported_schema_version");
            }
            final Object settingsValue = root.opt("settings");
            if (!(settingsValue instanceof JSONObject)) {
                throw new ConfigLoadException("settings_object_required");
            }
            final JSONObject settings = (JSONObject) settingsValue;
            final LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<String, Object>();
            // Unknown keys are collected in a TreeSet, so the returned list is sorted and free of
            // duplicates whatever order the JSON used.
            final TreeSet<String> set = new TreeSet<String>();
            final Iterator<String> keys = settings.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                final Object value = settings.get(key);
                // A key listed as boolean must hold a JSON boolean. The string "true" is rejected,
                // not converted.
                if (PrefReader.BOOLEAN_KEYS.contains(key)) {
                    if (!(value instanceof Boolean)) {
                        throw new ConfigLoadException("boolean_required:" + key);
                    }
                    linkedHashMap.put(key, value);
                } else if (PrefReader.STRING_KEYS.contains(key)) {
                    if (!(value instanceof String)) {
                        throw new ConfigLoadException("string_required:" + key);
                    }
                    // The normalized form returned by PrefReader.normalizeValue is what gets
                    // stored. A null result means the value is not allowed for that key and fails
                    // the import.
                    final String normalizeValue = PrefReader.normalizeValue(key, (String) value);
                    if (normalizeValue == null) {
                        throw new ConfigLoadException("invalid_value:" + key);
                    }
                    linkedHashMap.put(key, normalizeValue);
                } else {
                    set.add(key);
                }
            }
            // Extra top-level keys do not fail the import. They are reported with a prefix, so a
            // root key "comment" appears as "root.comment" next to the unknown settings keys.
            final Iterator<String> rootKeys = root.keys();
            while (rootKeys.hasNext()) {
                final String rootKey = rootKeys.next();
                if (!"format".equals(rootKey) && !"schema_version".equals(rootKey) && !"settings".equals(rootKey)) {
                    set.add("root." + rootKey);
                }
            }
            // The LinkedHashMap keeps accepted settings in the order they appeared in the settings
            // object.
            return new EmojiInputHelper(linkedHashMap, 7, new ArrayList<String>(set));
        } catch (Throwable thrown) {
            // Every failure leaves through sneakyThrow unchanged, whether checked or not, so
            // callers receive the ConfigLoadException or JSONException itself rather than a
            // wrapper.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a plain-text diagnostics report, writes it to a temp file in the cache directory, and
     * returns that file with a send intent whose stream is a content Uri for it. The report
     * combines three diagnostics preference stores with a version header and a summary of the
     * newest stored record. It also embeds a JSON freshness block comparing stored records with
     * the installed module. Returns null when the file's canonical path cannot be resolved or lies
     * under no configured provider root.
     */
    public static EmojiInputHelper buildDiagnosticsShare(final Context context) throws IOException {
        // Keeps this text when getPackageInfo throws NameNotFoundException for the queried
        // package; otherwise the line holds versionName and the long version code.
        String line = "not installed / unavailable";
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            line = packageInfo.versionName + " (" + packageInfo.getLongVersionCode() + ")";
        } catch (final PackageManager.NameNotFoundException ex) {
        }
        String diagnosticsText;
        if (context == null
                || (diagnosticsText = context.getSharedPreferences("xtq_provider_diagnostics", 0).getString("text", "")) == null) {
            diagnosticsText = "";
        }
        // An empty or absent hook diagnostics text becomes a fixed placeholder line, so the report
        // never starts blank.
        if (diagnosticsText.isEmpty()) {
            diagnosticsText = "XTQ: no hook diagnostics recorded";
        }
        String performanceText;
        if (context == null) {
            performanceText = "";
        } else {
            // Performance text comes from its own store first. It falls back to the "performance"
            // key of the provider store only when that value is null or empty.
            performanceText = context.getSharedPreferences("xtq_performance_diagnostics", 0).getString("performance", "");
            if (performanceText == null || performanceText.isEmpty()) {
                performanceText = context.getSharedPreferences("xtq_provider_diagnostics", 0).getString("performance", "");
            }
        }
        // Without performance text, the report instead appends a note naming where performance
        // logs can be found.
        final String withPerformance = performanceText != null && !performanceText.isEmpty()
                ? new StringBuilder(diagnosticsText).append("\n\nXTQ-PERF\n").append(performanceText).toString()
                : diagnosticsText.concat("\n\nXTQ-PERF: performance logs are also available in LSPosed logs and X private files/xtq/performance-<process>.jsonl (ADB/root export).");
        String lifecycleText;
        if (context == null) {
            lifecycleText = "";
        } else {
            lifecycleText = context.getSharedPreferences("xtq_lifecycle_diagnostics", 0).getString("lifecycle", "");
        }
        // The lifecycle heading is added even with no records, because the freshness lookups below
        // search report for the section headings.
        final String report = new StringBuilder(withPerformance).append("\n\nXTQ-LIFECYCLE\n")
                .append(lifecycleText.isEmpty() ? "No lifecycle records captured" : lifecycleText)
                .append("\nFramework coverage: XTQ callback and installation events only; framework failures before module entry require the LSPosed framework log.")
                .toString();
        // One timestamp feeds the header, the export_time_ms field and both status computations,
        // so every age in the report is measured from the same moment.
        final long currentTimeMillis = System.currentTimeMillis();
        final String header = "XTQ: 12.41.0-prod.01 (74)\nX: " + line + "\nExported at: "
                + OffsetDateTime.ofInstant(Instant.ofEpochMilli(currentTimeMillis), ZoneId.systemDefault()).toString()
                + "\n\u4ee5\u4e0a\u4e3a\u5bfc\u51fa\u65f6\u5b89\u88c5\u7684\u7248\u672c\uff1b\u4e0b\u65b9\u4fdd\u7559\u7684\u65e5\u5fd7\u53ef\u80fd\u6765\u81ea\u65e7\u7248\u672c\u3002\nVersions above are installed at export time; stored logs below may be older.\n";
        final StringBuilder sb = new StringBuilder(header);
        final String[] split = report.split("\n");
        JSONObject latestInstallation = null;
        JSONObject latestFallback = null;
        // Every line of the combined report is tried as a JSON object, and only objects carrying
        // an xtq key count. An installation.finished record replaces the current pick only when
        // its wall_time_ms is strictly larger, so among equal times the first one seen stays.
        // Other records that are not lifecycle events overwrite the fallback, so the last one in
        // the text wins.
        for (final String str : split) {
            try {
                final JSONObject record = new JSONObject(str);
                if (!record.has("xtq")) {
                    continue;
                }
                if ("installation.finished".equals(record.optString("phase"))) {
                    if (latestInstallation != null && record.optLong("wall_time_ms") <= latestInstallation.optLong("wall_time_ms")) {
                        continue;
                    }
                    latestInstallation = record;
                } else {
                    if ("lifecycle".equals(record.optString("event"))) {
                        continue;
                    }
                    latestFallback = record;
                }
            } catch (JSONException ex2) {
                // Lines that are not JSON records are plain text and are skipped here.
            }
        }
        // Installation records take precedence; the fallback record is used only when no
        // installation.finished line was found.
        JSONObject latestRecord = latestInstallation;
        if (latestInstallation == null) {
            latestRecord = latestFallback;
        }
        final String unknownLabel = "unknown";
        String evidence;
        if (latestRecord == null) {
            evidence = "\u6700\u8fd1\u5b58\u50a8\u7684 XTQ \u8bb0\u5f55 / Latest stored XTQ evidence: unavailable\n\u5f53\u524d X \u8fdb\u7a0b\u72b6\u6001\u672a\u77e5 / Current X process state: unknown.\n";
        } else {
            // A record without an xtq field reads as -1. Any code other than 74, the module
            // version code in the header, adds the stale-record warning below.
            final long recordVersionCode = latestRecord.optLong("xtq", -1L);
            final JSONObject detail = latestRecord.optJSONObject("detail");
            evidence = new StringBuilder("\u6700\u8fd1\u5b58\u50a8\u7684 XTQ \u8bb0\u5f55 / Latest stored XTQ evidence: XTQ=")
                    .append(recordVersionCode).append(", X=").append(latestRecord.optString("x", "unknown")).append(", session=")
                    .append(latestRecord.optString("session_id", "legacy / unavailable")).append(", captured_ms=")
                    .append(latestRecord.optLong("wall_time_ms", 0L)).append(", installation=")
                    .append(detail == null ? "unknown" : detail.optString("status", "unknown")).append("\n")
                    .append(recordVersionCode != 74L
                    ? "\u5b89\u88c5\u7248\u672c\u4e0e\u6700\u8fd1\u8bb0\u5f55\u4e0d\u4e00\u81f4\uff1b\u8bb0\u5f55\u53ef\u80fd\u8fc7\u671f\uff0c\u4e0d\u80fd\u636e\u6b64\u786e\u8ba4\u5f53\u524d\u8fd0\u884c\u7248\u672c\u3002\nInstalled version differs from the latest record; the record may be stale.\n"
                    : "")
                    .append("\u5f53\u524d X \u8fdb\u7a0b\u72b6\u6001\u672a\u77e5 / Current X process state: unknown.\n\u5b89\u88c5\u7ed3\u679c\u4e0d\u4ee3\u8868\u771f\u5b9e\u529f\u80fd\u6d41\u7a0b\u901a\u8fc7 / Installation evidence does not verify user flows.\n")
                    .toString();
        }
        final String text = sb.append(evidence).toString();
        // This default summary, with every comparison unknown, is kept when any JSON operation in
        // the block below throws.
        String freshness = "{\"status\":\"unknown\",\"evidence_scope\":\"stored_records_only\",\"current_live_process\":\"unknown\"}";
        try {
            // The marker strings passed here are the same headings appended to report above.
            // Changing one without the other makes these lookups find nothing.
            final JSONObject latestInstallationRecord = HookUtils.findLatestRecord(report, "XTQ-LIFECYCLE\n", null, "phase", "installation.finished");
            final JSONObject latestPerformanceRecord = HookUtils.findLatestRecord(report, "XTQ-PERF\n", "XTQ-LIFECYCLE\n", "event", "summary");
            final JSONObject installationStatus = HookUtils.buildStatus(latestInstallationRecord, currentTimeMillis, true);
            final JSONObject performanceStatus = HookUtils.buildStatus(latestPerformanceRecord, currentTimeMillis, false);
            final JSONObject freshnessJson = new JSONObject().put("evidence_scope", "stored_records_only")
                    .put("export_time_ms", currentTimeMillis).put("stale_after_ms", 60000L)
                    .put("current_live_process", "unknown")
                    .put("installed_module",
                    new JSONObject().put("version", HookUtils.orUnknown("12.41.0-prod.01")).put("version_code", 74L))
                    .put("latest_installation", installationStatus).put("latest_performance_summary", performanceStatus)
                    .put("stored_capture_state", HookUtils.captureState(latestPerformanceRecord));
            // A session id that HookUtils.orUnknown reports as "unknown" counts as absent.
            // matching_sessions is therefore "match" or "mismatch" only when both records carry a
            // real id, and "unknown" otherwise.
            String installationSession;
            if (latestInstallationRecord != null) {
                installationSession = HookUtils.orUnknown(latestInstallationRecord.optString("session_id", ""));
                if ("unknown".equals(installationSession)) {
                    installationSession = null;
                }
            } else {
                installationSession = null;
            }
            String performanceSession;
            if (latestPerformanceRecord != null) {
                performanceSession = HookUtils.orUnknown(latestPerformanceRecord.optString("session_id", ""));
                if ("unknown".equals(performanceSession)) {
                    performanceSession = null;
                }
            } else {
                performanceSession = null;
            }
            final JSONObject withSessions = freshnessJson.put("matching_sessions",
                    installationSession != null && performanceSession != null
                    ? installationSession.equals(performanceSession) ? "match" : "mismatch" : "unknown");
            // The same three-way rule applies to module version codes: a null from
            // HookUtils.readLong on either side gives "unknown".
            final Long installationVersionCode = HookUtils.readLong(latestInstallationRecord, "xtq");
            final Long performanceVersionCode = HookUtils.readLong(latestPerformanceRecord, "xtq");
            final JSONObject withVersionCodes = withSessions.put("matching_module_version_codes",
                    installationVersionCode != null && performanceVersionCode != null ? installationVersionCode.equals(performanceVersionCode) ? "match" : "mismatch" : "unknown");
            final Long installationCode = HookUtils.readLong(latestInstallationRecord, "xtq");
            // Each record is also compared with the installed version code 74 on its own; a
            // missing code gives "unknown", not "mismatch".
            final JSONObject withInstallationMatch = withVersionCodes.put("installation_matches_installed_module",
                    installationCode == null ? "unknown" : installationCode.longValue() == 74L ? "match" : "mismatch");
            final Long performanceCode = HookUtils.readLong(latestPerformanceRecord, "xtq");
            final JSONObject withPerformanceMatch = withInstallationMatch.put("performance_matches_installed_module",
                    performanceCode != null ? performanceCode.longValue() == 74L ? "match" : "mismatch" : unknownLabel);
            final Long skew = HookUtils.readLong(installationStatus, "clock_skew_ms");
            final Long skew2 = HookUtils.readLong(performanceStatus, "clock_skew_ms");
            // Three states: true when either status reports a positive clock_skew_ms, false when
            // both report a value and neither is positive, and JSON null when a value is missing
            // and none is positive. For example, 0 and null give null, while 0 and 0 give false.
            freshness = withPerformanceMatch.put("clock_skew_detected",
                    skew != null && skew.longValue() > 0L || skew2 != null && skew2.longValue() > 0L ? Boolean.TRUE
                    : skew != null && skew2 != null ? Boolean.FALSE : JSONObject.NULL).toString();
        } catch (JSONException ex3) {
            // Keeps the default "unknown" freshness summary.
        }
        // The share directory must lie under a root configured for the provider authority below.
        // Otherwise the root search finds nothing, and the method returns null after the file was
        // already written.
        final File shareDir = new File(context.getCacheDir(), "diagnostics-share");
        if (!shareDir.isDirectory() && !shareDir.mkdirs()) {
            throw new IOException("Cannot create diagnostics directory");
        }
        // createTempFile adds a unique middle part to the name, so repeated exports do not
        // overwrite each other.
        final File tempFile = File.createTempFile("XTQ-diagnostics-", ".txt", shareDir);
        Files.write(tempFile.toPath(),
                new StringBuilder(text)
                .append("\n\u65b0\u9c9c\u5ea6\u4ec5\u4f9d\u636e\u5df2\u6536\u5230\u7684\u8bb0\u5f55\uff1b\u8d85\u8fc7 60 \u79d2\u3001\u4f1a\u8bdd\u4e0d\u4e00\u81f4\u6216\u5b58\u5728\u4e22\u5f03/\u79ef\u538b\u65f6\uff0c\u8bf7\u52ff\u636e\u6b64\u5224\u65ad\u5f53\u524d\u6b63\u5e38\u3002\nFreshness describes received records only. Age over 60 seconds, session mismatch, drops or pending data cannot establish current health.\nX \u5728\u540e\u53f0\u65f6\u8bb0\u5f55\u4e5f\u53ef\u80fd\u8f83\u65e7\uff1b\u5f53\u524d\u8fdb\u7a0b\u662f\u5426\u8fd0\u884c\u4ecd\u672a\u77e5\u3002\nRecords may also be older while X is in the background; the live process remains unknown.\n\n--- Diagnostic freshness (JSON) ---\n")
                .append(freshness).append("\n\n--- Stored diagnostics ---\n").append(report).toString()
                .getBytes(StandardCharsets.UTF_8));
        // The authority is the package name plus ".diagnostics.share". The same string becomes the
        // authority of the built Uri.
        final ShareRoots from = FileProvider.getPathStrategy(context, context.getPackageName() + ".diagnostics.share", 0);
        final String canonicalPath;
        try {
            canonicalPath = tempFile.getCanonicalPath();
        } catch (IOException cause) {
            Logger.logFailure(tempFile, "Failed to resolve canonical path for ");
            return null;
        }
        // Pick the configured root with the longest path that contains the file.
        Map.Entry bestEntry = null;
        for (final Map.Entry rootEntry : (Set<Map.Entry>) from.roots.entrySet()) {
            final String path = ((File) rootEntry.getValue()).getPath();
            // Among all roots whose path is a prefix of the canonical path, the longest wins. For
            // example, with roots /a/cache and /a/cache/diagnostics-share both matching, the
            // second is chosen.
            if (canonicalPath.startsWith(path)
                    && (bestEntry == null || path.length() > ((File) bestEntry.getValue()).getPath().length())) {
                bestEntry = rootEntry;
            }
        }
        if (bestEntry != null) {
            final String rootPath = ((File) bestEntry.getValue()).getPath();
            // The relative part skips the separator unless the root already ends with one. For
            // example, root /a/cache and file /a/cache/diagnostics-share/t.txt give
            // diagnostics-share/t.txt in both spellings of the root.
            final String string = rootPath.endsWith("/") ? canonicalPath.substring(rootPath.length())
                    : canonicalPath.substring(rootPath.length() + 1);
            // The encoded root name becomes the first path segment. Uri.encode with "/" allowed
            // keeps subdirectory separators, so root name share and the path above give the
            // encoded path share/diagnostics-share/t.txt.
            final String text3 = Uri.encode((String) bestEntry.getKey()) + "/" + Uri.encode(string, "/");
            final Uri build = new Uri.Builder().scheme("content").authority(from.authority).encodedPath(text3).build();
            // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app open
            // the stream Uri. The body text carries only the summary, while the full report
            // travels as the attachment.
            final Intent addFlags = new Intent("android.intent.action.SEND").setType("text/plain")
                    .putExtra("android.intent.extra.SUBJECT", "XTQ diagnostics")
                    .putExtra("android.intent.extra.TEXT",
                    text.concat("\n\u5b8c\u6574\u6392\u67e5\u4fe1\u606f\u89c1\u9644\u4ef6 / Full report attached."))
                    .putExtra("android.intent.extra.STREAM", build).addFlags(1);
            // ClipData holds the same Uri because URI permission flags are applied to the intent's
            // data and ClipData entries, not to extras alone.
            addFlags.setClipData(ClipData.newRawUri("XTQ diagnostics", build));
            // Returns the temp file and the intent wrapped with tag 8. Nothing here deletes the
            // file afterwards.
            return new EmojiInputHelper(tempFile, 8, addFlags);
        }
        Logger.logFailure(canonicalPath, "Failed to find configured root that contains ");
        return null;
    }

    /**
     * Declared synchronized and also locking ModuleState.class, which is the same monitor for a
     * static method. The check and the set of startScheduled therefore happen as one step for all
     * callers. Example: lastSeenDark TRUE, installedDark FALSE and nothing pending schedules one
     * TaskRunner on AsyncTask.THREAD_POOL_EXECUTOR, and a second call before it ends returns at
     * once.
     */
    public static synchronized void startDeferredInit() {
        synchronized (ModuleState.class) {
            final Application application = ActivityProvider.getApplication();
            // Schedules one background task at a time; the task clears startScheduled when it
            // ends. It runs only when the application is known and lastSeenDark is set and
            // differs from installedDark.
            if (application == null || ModuleState.startScheduled || ModuleState.lastSeenDark == null || ModuleState.lastSeenDark.equals(ModuleState.installedDark)) {
                return;
            }
            ModuleState.startScheduled = true;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new TaskRunner(8, application));
        }
    }

    /**
     * Reads one cached lookup result stored as properties by writeCacheEntry: an owner, a value
     * reader and an ordered list of 1 to 64 distinct reader names. Every malformed case returns
     * null rather than throwing; only IOExceptions from DexKitUtils.readProperties propagate.
     */
    public static CacheKeyPair readCacheEntry(final File file, final String s) throws IOException {
        final Properties properties = DexKitUtils.readProperties(file, s);
        if (properties != null) {
            int readerCount;
            try {
                // A missing count defaults to "0", which fails the range check below, and a
                // non-numeric count returns null here.
                readerCount = Integer.parseInt(properties.getProperty("reader_count", "0"));
            }
            catch (NumberFormatException ex) {
                return null;
            }
            if (readerCount >= 1 && readerCount <= 64) {
                final String owner = properties.getProperty("owner");
                final String valueReader = properties.getProperty("value_reader");
                if (owner != null && valueReader != null) {
                    final ArrayList readers = new ArrayList();
                    for (int i = 0; i < readerCount; ++i) {
                        final String reader = properties.getProperty("reader." + i);
                        // A missing reader key or a repeated reader name rejects the whole entry,
                        // so a partly written file never yields a shortened or duplicated list.
                        if (reader == null || readers.contains(reader)) {
                            return null;
                        }
                        readers.add(reader);
                    }
                    return new CacheKeyPair(owner, valueReader, readers);
                }
            }
        }
        return null;
    }

    /**
     * Fills the whole array, looping because one read may return fewer bytes than asked. Example:
     * a 16-byte array and a stream holding 10 bytes ends with i at 10 and throws EOFException
     * naming 10 read and 16 expected. A zero-length array returns at once without reading.
     */
    public static void readFully(final BufferedInputStream bufferedInputStream, final byte[] array) throws IOException {
        final int n = array.length;
        if (n < 0 || n > array.length) {
            throw new IndexOutOfBoundsException("trying to read invalid offset/length range");
        }
        int i;
        int n3;
        for (i = 0; i < n; i += n3) {
            n3 = bufferedInputStream.read(array, i, n - i);
            if (n3 == -1) {
                break;
            }
        }
        if (i == array.length) {
            return;
        }
        throw new EOFException("reached end of stream after reading " + i + " bytes; " + array.length + " bytes expected");
    }

    /**
     * Applies a new corner radius to the card's background, then sets the card's padding from the
     * delegate's compat-padding and corner-overlap flags. owner must be a CardBackground and
     * delegate a CardViewDelegate, or the casts throw ClassCastException.
     */
    public static void setCardRadius(final EmojiInputHelper emojiInputHelper, float n) {
        final CardBackground cardBackground = (CardBackground)emojiInputHelper.owner;
        final CardViewDelegate cardViewDelegate = (CardViewDelegate)emojiInputHelper.delegate;
        final boolean useCompatPadding = cardViewDelegate.getUseCompatPadding();
        final boolean preventCornerOverlap = cardViewDelegate.getPreventCornerOverlap();
        // The shape is rebuilt and the drawable invalidated only when the radius or one of the two
        // flags changed, so repeated calls with equal values skip that work.
        if (n != cardBackground.radius || cardBackground.compatPadding != useCompatPadding || cardBackground.preventOverlap != preventCornerOverlap) {
            cardBackground.radius = n;
            cardBackground.compatPadding = useCompatPadding;
            cardBackground.preventOverlap = preventCornerOverlap;
            cardBackground.updateShape(null);
            cardBackground.invalidateSelf();
        }
        // Without compat padding, all padding is cleared to zero; the radius update above still
        // takes effect.
        if (!cardViewDelegate.getUseCompatPadding()) {
            emojiInputHelper.setBoundsWithPadding(0, 0, 0, 0);
            return;
        }
        final CardBackground cardBackground2 = (CardBackground)emojiInputHelper.owner;
        n = cardBackground2.radius;
        final float shadowSize = cardBackground2.shadowSize;
        // Paddings are rounded up with Math.ceil, so a computed 3.2 pixels becomes 4. The
        // horizontal value is used for left and right, and the vertical value for top and bottom.
        final int horizontalPadding = (int)Math.ceil(CardMath.calculateHorizontalPadding(n, shadowSize, cardViewDelegate.getPreventCornerOverlap()));
        final int verticalPadding = (int)Math.ceil(CardMath.calculateVerticalPadding(n, shadowSize, cardViewDelegate.getPreventCornerOverlap()));
        emojiInputHelper.setBoundsWithPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    /**
     * Reads a stream to its end into growing chunks kept in a deque, then joins them into one
     * array of exactly the bytes read. An empty stream yields a zero-length array. Chunks are
     * allocated before reading, so the last chunk is usually only partly filled, and joinChunks
     * trims it.
     */
    public static byte[] readAllBytes(final InputStream stream) throws IOException {
        final ArrayDeque<byte[]> arrayDeque = new ArrayDeque<byte[]>(20);
        // Integer.highestOneBit(0) is 0, so the first chunk size is min(8192, max(128, 0)) = 128.
        int min = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int i = 0;
        // 2147483639 is the largest total this loop will collect. Reaching it without hitting end
        // of stream leads to the one-byte probe below.
        while (i < 2147483639) {
            final int newLength = Math.min(min, 2147483639 - i);
            final byte[] chunk = new byte[newLength];
            arrayDeque.add(chunk);
            int j = 0;
            while (j < newLength) {
                final int read = stream.read(chunk, j, newLength - j);
                if (read == -1) {
                    return joinChunks(arrayDeque, i);
                }
                j += read;
                i += read;
            }
            // Chunks grow four-fold while small, then double.
            final long next = (long) min * (min < 4096 ? 4 : 2);
            // From 128 the sizes run 512, 2048, 8192, then 16384 and onward by doubling; 2048 is
            // still under 4096, so it is multiplied by four.
            if (next > 2147483647L) {
                min = Integer.MAX_VALUE;
                continue;
            }
            if (next < -2147483648L) {
                min = Integer.MIN_VALUE;
                continue;
            }
            min = (int) next;
        }
        // One more byte after the limit means the input cannot fit in a single array, and this is
        // reported as OutOfMemoryError instead of truncating.
        if (stream.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return joinChunks(arrayDeque, 2147483639);
    }

    /**
     * Stores a cached lookup as properties for readCacheEntry, with a schema marker, the identity
     * string s, the owner, the value reader, a count and one numbered key per reader. More than 64
     * readers throws IOException "cache_reader_limit" before anything is written. Zero readers is
     * allowed here, but readCacheEntry returns null for a count of zero.
     */
    public static void writeCacheEntry(final File file, final String s, final CacheKeyPair cacheKeyPair) throws IOException {
        final List readers = (List) cacheKeyPair.third;
        if (readers.size() <= 64) {
            final Properties properties = new Properties();
            properties.setProperty("schema", "1");
            properties.setProperty("identity", s);
            properties.setProperty("owner", (String) cacheKeyPair.first);
            properties.setProperty("value_reader", (String) cacheKeyPair.second);
            properties.setProperty("reader_count", String.valueOf(readers.size()));
            for (int i = 0; i < readers.size(); ++i) {
                properties.setProperty("reader." + i, (String) readers.get(i));
            }
            DexKitUtils.writeProperties(file, s, properties);
            return;
        }
        throw new IOException("cache_reader_limit");
    }

    /**
     * Copies the app's bundled baseline profile into the current-profile directory for its
     * package, transcoded to the version chosen by ProfileInstallState. Progress and failures go
     * to messageSink as numeric codes, and ProfileInstallMarker.markProfile is called on every
     * path that reaches the end. The two early returns for a missing aot flag skip it.
     */
    public static void installBaselineProfile(final Context context, final Executor executor, final MessageSink messageSink, final boolean force) {
        final Context applicationContext = context.getApplicationContext();
        final String packageName = applicationContext.getPackageName();
        final ApplicationInfo applicationInfo = applicationContext.getApplicationInfo();
        final AssetManager assets = applicationContext.getAssets();
        final String name = new File(applicationInfo.sourceDir).getName();
        final PackageManager packageManager = context.getPackageManager();
        final PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        }
        catch (final PackageManager.NameNotFoundException ex) {
            // Codes follow the cause through this method: 7 comes with IOExceptions and this
            // lookup failure, 6 with a missing profile asset, 8 with bad magic, 9 with a missing
            // metadata asset, and 5 with a failed body write.
            messageSink.post(7, ex);
            ProfileInstallMarker.markProfile(context, false);
            return;
        }
        final File filesDir = context.getFilesDir();
        // Without force, a marker whose stored long equals the current lastUpdateTime skips the
        // install. A missing, short or unreadable marker counts as out of date, since a short file
        // makes readLong throw an IOException.
        if (!force) {
            final File file = new File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
            boolean upToDate = false;
            if (file.exists()) {
                try (final DataInputStream dataInputStream = new DataInputStream(new FileInputStream(file))) {
                    upToDate = dataInputStream.readLong() == packageInfo.lastUpdateTime;
                }
                catch (final IOException ex) {
                    upToDate = false;
                }
                if (upToDate) {
                    messageSink.post(2, null);
                }
            }
            if (upToDate) {
                Log.d("ProfileInstaller", "Skipping profile installation for " + context.getPackageName());
                ProfileInstallMarker.markProfile(context, false);
                return;
            }
        }
        Log.d("ProfileInstaller", "Installing profile for " + context.getPackageName());
        final byte[] profileMagic = DexKitUtils.PROFILE_MAGIC;
        // The target is primary.prof for this package under the user-0 current-profile directory.
        // The install goes ahead only when canWrite reports that file writable.
        final File targetFile = new File(new File("/data/misc/profiles/cur/0", packageName), "primary.prof");
        ProfileInstallState profileInstallState = new ProfileInstallState(assets, executor, messageSink, name, targetFile);
        final byte[] profileVersion = profileInstallState.profileVersion;
        boolean written;
        // A null profileVersion means none was chosen, so nothing is written and the SDK
        // level is reported.
        if (profileVersion == null) {
            profileInstallState.report(3, Build.VERSION.SDK_INT);
            written = false;
        }
        else if (targetFile.canWrite()) {
            profileInstallState.supportsAot = true;
            FileInputStream stream;
            try {
                stream = profileInstallState.openAsset(assets, "dexopt/baseline.prof");
            }
            catch (final FileNotFoundException ex) {
                messageSink.post(6, ex);
                stream = null;
            }
            catch (final IOException ex) {
                messageSink.post(7, ex);
                stream = null;
            }
            // The asset must begin with profileMagic. The next four bytes are its version, passed
            // with the stream to DexKitUtils.readProfileEntries. The stream is closed in finally
            // whether parsing succeeded or not, and a failure leaves entries null.
            if (stream != null) {
                ProfileClassEntry[] readEntries;
                try {
                    if (!Arrays.equals(profileMagic, HookUtils.readExactly(stream, 4))) {
                        throw new IllegalStateException("Invalid magic");
                    }
                    readEntries = DexKitUtils.readProfileEntries(stream, HookUtils.readExactly(stream, 4), profileInstallState.sourceName);
                }
                catch (final IOException ex) {
                    messageSink.post(7, ex);
                    readEntries = null;
                }
                catch (final IllegalStateException ex) {
                    messageSink.post(8, ex);
                    readEntries = null;
                }
                finally {
                    try {
                        stream.close();
                    }
                    catch (final IOException ex) {
                        messageSink.post(7, ex);
                    }
                }
                profileInstallState.entries = readEntries;
            }
            final ProfileClassEntry[] entries = profileInstallState.entries;
            if (entries != null) {
                final int sdk_INT = Build.VERSION.SDK_INT;
                // Metadata from baseline.profm is merged only on SDK levels 31 to 33. On every
                // other level the entries read from baseline.prof are used unchanged.
                if (sdk_INT <= 33) {
                    switch (sdk_INT) {
                        case 31:
                        case 32:
                        case 33: {
                            ProfileInstallState metadataState;
                            try (final FileInputStream open = profileInstallState.openAsset(assets, "dexopt/baseline.profm")) {
                                if (open != null) {
                                    if (!Arrays.equals(DexKitUtils.PROFILE_META_MAGIC, HookUtils.readExactly(open, 4))) {
                                        throw new IllegalStateException("Invalid magic");
                                    }
                                    profileInstallState.entries = DexKitUtils.readMetadataProfile(open, HookUtils.readExactly(open, 4), profileVersion, entries);
                                    metadataState = profileInstallState;
                                }
                                else {
                                    metadataState = null;
                                }
                            }
                            catch (final FileNotFoundException ex) {
                                messageSink.post(9, ex);
                                metadataState = null;
                            }
                            catch (final IOException ex) {
                                messageSink.post(7, ex);
                                metadataState = null;
                            }
                            catch (final IllegalStateException ex) {
                                // Bad metadata magic discards the entries entirely, so nothing is
                                // written. A missing or unreadable metadata file keeps the entries
                                // from baseline.prof.
                                profileInstallState.entries = null;
                                messageSink.post(8, ex);
                                metadataState = null;
                            }
                            if (metadataState != null) {
                                profileInstallState = metadataState;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            final MessageSink sink = profileInstallState.sink;
            final ProfileClassEntry[] entries2 = profileInstallState.entries;
            final byte[] outputVersion = profileInstallState.profileVersion;
            // Transcoding needs both entries and an output version. If either is null,
            // profileBytes stays null and the write is skipped.
            if (entries2 != null && outputVersion != null) {
                if (!profileInstallState.supportsAot) {
                    Logger.logWarning("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                    return;
                }
                transcode: {
                    try (final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                        // The output profile is the magic, then outputVersion, then the transcoded
                        // body. A false return from writeProfileBody aborts with code 5 and leaves
                        // profileBytes null.
                        byteArrayOutputStream.write(profileMagic);
                        byteArrayOutputStream.write(outputVersion);
                        if (!DexKitUtils.writeProfileBody(byteArrayOutputStream, outputVersion, entries2)) {
                            sink.post(5, null);
                            profileInstallState.entries = null;
                            break transcode;
                        }
                        profileInstallState.profileBytes = byteArrayOutputStream.toByteArray();
                    }
                    catch (final IOException ex) {
                        sink.post(7, ex);
                    }
                    catch (final IllegalStateException ex) {
                        sink.post(8, ex);
                    }
                    // Reached after success or after a caught exception. Entries are dropped
                    // because only profileBytes is used from here on.
                    profileInstallState.entries = null;
                }
            }
            // profileBytes is null after any failure above, which ends with written false and no
            // marker.
            final byte[] profileBytes = profileInstallState.profileBytes;
            if (profileBytes == null) {
                written = false;
            }
            else {
                if (!profileInstallState.supportsAot) {
                    Logger.logWarning("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                    return;
                }
                try {
                    try (final InputStream byteArrayInputStream = new ByteArrayInputStream(profileBytes);
                         final OutputStream outputStream = new FileOutputStream(profileInstallState.targetFile)) {
                        // Copied in 512-byte blocks. Code 1 is reported after the last block is
                        // written, while both streams are still open.
                        final byte[] array = new byte[512];
                        int n2;
                        while ((n2 = byteArrayInputStream.read(array)) > 0) {
                            outputStream.write(array, 0, n2);
                        }
                        profileInstallState.report(1, null);
                    }
                    written = true;
                }
                catch (final FileNotFoundException ex) {
                    profileInstallState.report(6, ex);
                    written = false;
                }
                catch (final IOException ex) {
                    profileInstallState.report(7, ex);
                    written = false;
                }
                finally {
                    // Both buffers are released in finally whether the write succeeded or failed.
                    profileInstallState.profileBytes = null;
                    profileInstallState.entries = null;
                }
            }
            // The marker is written only after a successful write, so a failed attempt runs again
            // on the next call even without force.
            if (written) {
                writeLastUpdateMarker(packageInfo, filesDir);
            }
        }
        else {
            profileInstallState.report(4, null);
            written = false;
        }
        // markProfile receives true only when the profile was written during a forced call; skips
        // and failures pass false.
        ProfileInstallMarker.markProfile(context, written && force);
    }

    /**
     * Tags media items with post metadata found by matching their url in the item lists of one or
     * two source objects taken from o. A null o, null list or empty list returns the argument
     * itself. Otherwise a new list of the same length and order is returned, and the input list is
     * not modified. Reflection failures for a source make it contribute nothing rather than fail
     * the call.
     */
    public static List<MediaItem> attachOwner(final List<MediaItem> list, final Object o) {
        Object unwrapHookTarget = o;
        if (o == null || list == null || list.isEmpty()) {
            return list;
        }
        final ClassLoader classLoader = o.getClass().getClassLoader();
        final Class<?> class1 = o.getClass();
        boolean assignableFrom;
        // Decides whether o's class is a known binding type. A registered binding counts.
        // Otherwise, when ComposeReflectionLookup is active for its loader, a class named through
        // RuntimeProbe is tested with isAssignableFrom, and any lookup error counts as not
        // assignable.
        if (BindingRegistry.findFor(class1) != null) {
            assignableFrom = true;
        }
        else if (ComposeReflectionLookup.isActive(class1.getClassLoader())) {
            try {
                assignableFrom = Class.forName(RuntimeProbe.resolveClassName(class1.getClassLoader(), NativeBridge.text(4505208486091853860L, 1012770127382484247L)), false, class1.getClassLoader()).isAssignableFrom(class1);
            }
            catch (final ClassNotFoundException | LinkageError | SecurityException ex) {
                assignableFrom = false;
            }
        }
        else {
            assignableFrom = false;
        }
        final String name = o.getClass().getName();
        final String patchComposerName = ComposerDetector.patchComposerName(classLoader, NativeBridge.text(6950357880111602938L, 1012770127382484247L));
        // An object of the patched composer class that is not itself a binding type is replaced by
        // one of its declared fields before searching; a failed read leaves no first source.
        if (!assignableFrom && patchComposerName != null && patchComposerName.equals(name)) {
            unwrapHookTarget = readDeclaredField(o, NativeBridge.text(2714480782009475997L, 1012770127382484247L));
        }
        final ArrayList<Object> sources = new ArrayList<Object>();
        if (unwrapHookTarget != null) {
            sources.add(unwrapHookTarget);
        }
        String s;
        // The probes run in this order, and the first match picks the class name that marks a
        // source holding a nested source. The last branch may give null from ComposerDetector, in
        // which case no nested source is added.
        if (ComposeVersionProbe.matches(classLoader) || ComposeEarlyProbe.matches(classLoader)) {
            s = NativeBridge.text(1143912170081176447L, 1012770127382484247L);
        }
        else if (ComposeMidProbe.matches(classLoader)) {
            s = NativeBridge.text(8182548373747830128L, 1012770127382484247L);
        }
        else if (ComposeLateProbe.matches(classLoader)) {
            s = NativeBridge.text(741666019059588141L, 1012770127382484247L);
        }
        else if (ComposeNewestProbe.matches(classLoader)) {
            s = NativeBridge.text(3209274693686478559L, 1012770127382484247L);
        }
        else if (ComposerDetector.isComposerPresent(classLoader)) {
            s = NativeBridge.text(741666019059588141L, 1012770127382484247L);
        }
        else if (FoundationProbe.matches(classLoader)) {
            s = NativeBridge.text(3209274693686478559L, 1012770127382484247L);
        }
        else {
            s = ComposerDetector.patchComposerName(classLoader, NativeBridge.text(741666019059588141L, 1012770127382484247L));
        }
        if (unwrapHookTarget != null && s != null && s.equals(unwrapHookTarget.getClass().getName())) {
            final Object readDeclaredField = readDeclaredField(unwrapHookTarget, NativeBridge.text(6046983914885426937L, 1012770127382484247L));
            if (readDeclaredField != null) {
                sources.add(readDeclaredField);
            }
        }
        final ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        // Each media item is matched against every source independently. An item is replaced only
        // when some source yields metadata and no two sources disagree on postId.
        for (MediaItem mediaItem : list) {
            MediaMetadata metadata = null;
            boolean conflicting = false;
            for (final Object next : sources) {
                MediaMetadata found = null;
                try {
                    ModelReaders readers = BindingRegistry.findFor(next.getClass());
                    // With no registered readers, classes from a loader that ComposeHookHelper
                    // accepts get readers built from their public getters; other classes fall back
                    // to ModelReaders.create. A missing method throws NoSuchMethodException, which
                    // is caught below, and this source then yields nothing.
                    if (readers == null && ComposeHookHelper.matches(next.getClass().getClassLoader())) {
                        final Class<?> class2 = next.getClass();
                        final Method method = class2.getMethod("getId");
                        final Method method1 = class2.getMethod(NativeBridge.text(7182127806689554785L, 1012770127382484247L));
                        final Method method2 = class2.getMethod("getText");
                        final Method method3 = class2.getMethod("getUrl");
                        final Method method4 = method.getReturnType().getMethod(NativeBridge.text(2714480782009475997L, 1012770127382484247L));
                        final Class<?> returnType = method1.getReturnType();
                        final Method method5 = returnType.getMethod(NativeBridge.text(7553763441584630886L, 1012770127382484247L));
                        final Method method6 = method1.getReturnType().getMethod("getName");
                        readers = new ModelReaders(class2, method, method2, method1, method3, method4, null, method5, method6);
                    }
                    if (readers == null) {
                        readers = ModelReaders.create(next.getClass());
                    }
                    // items is the source's list, fetched by invoking the name chosen by
                    // describeLoaderFamily. total is its size only when it is a Collection, and
                    // null for other Iterables.
                    final Object items = invokeNoArgMethod(next, describeLoaderFamily(next));
                    if (items instanceof Iterable) {
                        final Integer total = items instanceof Collection
                                ? Integer.valueOf(((Collection<?>) items).size()) : null;
                        final Object entity = readers.entityGetter.invoke(next);
                        final String positiveId = readPositiveId(invokeNoArgMethod(entity, "getId"));
                        final long longValue = readers.readId(readers.idGetter.invoke(next));
                        // Only positive ids are used; readers.readId returns 0 or less for ids
                        // it cannot use, and those sources are skipped.
                        if (longValue > 0L) {
                            final Iterator<?> iterator = ((Iterable<?>) items).iterator();
                            int index = 0;
                            search:
                            while (iterator.hasNext()) {
                                final Object item = iterator.next();
                                // Only the first 100 entries are searched.
                                if (++index > 100) {
                                    break;
                                }
                                final Iterator<?> variants = HookUtils.extractMedia(item).iterator();
                                while (variants.hasNext()) {
                                    final MediaItem variant = (MediaItem) variants.next();
                                    if (!mediaItem.url.equals(variant.url)) {
                                        continue;
                                    }
                                    final String ownerId = readPositiveId(readDeclaredField(unwrapHookTarget(item),
                                            NativeBridge.text(2714480782009475997L, 1012770127382484247L)));
                                    // The first variant with an equal url ends the search of this
                                    // source. When its owner id is present and differs from
                                    // positiveId, found stays null. position is 1-based, so the
                                    // first entry gives 1 and the hundredth gives 100.
                                    if (ownerId == null || ownerId.equals(positiveId)) {
                                        final Integer position = index;
                                        found = new MediaMetadata(Long.toString(longValue),
                                                (String) readers.entityCodeGetter.invoke(entity),
                                                (String) readers.entityNameGetter.invoke(entity), positiveId, position, total);
                                    }
                                    break search;
                                }
                            }
                        }
                    }
                }
                catch (final ReflectiveOperationException | RuntimeException | LinkageError ex) {
                    found = null;
                }
                if (found != null) {
                    // A second source with a different postId marks a conflict and stops checking
                    // further sources; the item then keeps its original value.
                    if (metadata != null && !((String) metadata.postId).equals((String) found.postId)) {
                        conflicting = true;
                        break;
                    }
                    metadata = found;
                }
            }
            if (metadata != null && !conflicting) {
                // A new MediaItem is built with the same url, contentType and index, and only the
                // metadata is added; the original item object is left as it was.
                mediaItem = new MediaItem(mediaItem.url, mediaItem.contentType, mediaItem.index, metadata);
            }
            result.add(mediaItem);
        }
        return result;
    }

    /**
     * Index 1 of ThemeAttributes.progressAttrs switches on the MaterialComponents requirement.
     * When it is set and isMaterialTheme is missing or false, colorPrimaryVariant must resolve. In
     * every call colorPrimary must resolve, and checkThemeRequirement throws otherwise.
     */
    public static void checkMaterialTheme(final Context context, final AttributeSet set, final int n, final int n2) {
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, ThemeAttributes.progressAttrs, n, n2);
        final boolean boolean1 = obtainStyledAttributes.getBoolean(1, false);
        obtainStyledAttributes.recycle();
        if (boolean1) {
            final TypedValue typedValue = new TypedValue();
            // Type 18 is TypedValue.TYPE_INT_BOOLEAN; with data 0 the attribute is present but
            // false, which is treated the same as missing.
            if (!context.getTheme().resolveAttribute(R.attr.isMaterialTheme, typedValue, true) || (typedValue.type == 18 && typedValue.data == 0)) {
                checkThemeRequirement(context, ModuleState.colorPrimaryVariantAttrs, "Theme.MaterialComponents");
            }
        }
        checkThemeRequirement(context, ModuleState.colorPrimaryAttrs, "Theme.AppCompat");
    }

    public static void requireNonNull(final Object obj, final String s) {
        if (obj == null) {
            throw new NullPointerException(s);
        }
    }

    /**
     * Only runs when index 2 of ThemeAttributes.progressAttrs is true. With explicit indexes, each
     * one must resolve to a resource id in array. With none, index 0 of progressAttrs must resolve
     * instead. A failing check is reported through Logger.fail, and every TypedArray obtained is
     * recycled on each path.
     */
    public static void checkTextAppearance(final Context context, final AttributeSet set, final int[] array, final int n, final int n2, final int... indexes) {
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, ThemeAttributes.progressAttrs, n, n2);
        boolean valid = false;
        if (!obtainStyledAttributes.getBoolean(2, false)) {
            obtainStyledAttributes.recycle();
            return;
        }
        check: {
            if (indexes.length != 0) {
                final TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(set, array, n, n2);
                for (final int n4 : indexes) {
                    if (obtainStyledAttributes2.getResourceId(n4, -1) == -1) {
                        obtainStyledAttributes2.recycle();
                        break check;
                    }
                }
                obtainStyledAttributes2.recycle();
                valid = true;
            }
            else if (obtainStyledAttributes.getResourceId(0, -1) != -1) {
                valid = true;
            }
        }
        obtainStyledAttributes.recycle();
        if (valid) {
            return;
        }
        Logger.fail("This component requires that you specify a valid TextAppearance attribute. Update your app theme to inherit from Theme.MaterialComponents (or a descendant).");
    }

    /**
     * Throws IllegalArgumentException naming s at the first attribute the current theme does not
     * define. The TypedArray is recycled before the throw as well as on success.
     */
    public static void checkThemeRequirement(final Context context, final int[] array, final String s) {
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(array);
        for (int i = 0; i < array.length; ++i) {
            if (!obtainStyledAttributes.hasValue(i)) {
                obtainStyledAttributes.recycle();
                throw new IllegalArgumentException("The style on this component requires your app theme to be " + s + " (or a descendant).");
            }
        }
        obtainStyledAttributes.recycle();
    }

    /**
     * Joins chunks into one array of exactly n bytes. A first chunk of exactly n is returned as
     * is; otherwise it is copied and extended, and the following chunks fill the rest. Example: n
     * = 700 with chunks of 128, 512 and 2048 copies 512 bytes at offset 128, then 60 bytes at
     * offset 640. For n = 0, copyOf returns an empty array and the loop never runs.
     */
    public static byte[] joinChunks(final ArrayDeque<byte[]> arrayDeque, final int n) {
        if (arrayDeque.isEmpty()) {
            return new byte[0];
        }
        final byte[] array = arrayDeque.remove();
        if (array.length == n) {
            return array;
        }
        int i = n - array.length;
        final byte[] copy = Arrays.copyOf(array, n);
        while (i > 0) {
            final byte[] chunk = arrayDeque.remove();
            final int min = Math.min(i, chunk.length);
            System.arraycopy(chunk, 0, copy, n - i, min);
            i -= min;
        }
        return copy;
    }

    /**
     * Finds an emoji font content provider that belongs to a system app and builds an EmojiConfig
     * that loads its font, checked against the provider package's signatures. Returns null when no
     * such provider exists or its package cannot be read. A null PackageManager throws
     * NullPointerException with the given message.
     */
    public static EmojiConfig findEmojiFontProvider(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        requireNonNull(packageManager, "Package manager required to locate emoji font provider");
        final Iterator<ResolveInfo> iterator = packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0).iterator();
        ProviderInfo providerInfo;
        // Use the first provider that belongs to a system app.
        while (true) {
            if (!iterator.hasNext()) {
                providerInfo = null;
                break;
            }
            providerInfo = iterator.next().providerInfo;
            if (providerInfo == null) {
                continue;
            }
            final ApplicationInfo applicationInfo = providerInfo.applicationInfo;
            // Flag 0x1 is ApplicationInfo.FLAG_SYSTEM. Providers from other apps are skipped, and
            // the first system one found is used.
            if (applicationInfo != null && (applicationInfo.flags & 0x1) == 0x1) {
                break;
            }
        }
        ProbeConfig fontProviderConfig;
        if (providerInfo != null) {
            try {
                final String authority = providerInfo.authority;
                final String packageName = providerInfo.packageName;
                // Flag 64 is PackageManager.GET_SIGNATURES. All signature bytes go into one inner
                // list, wrapped in a single-element outer list as one certificate set.
                final Signature[] signatures = packageManager.getPackageInfo(packageName, 64).signatures;
                final ArrayList<byte[]> list = new ArrayList<byte[]>();
                for (int length = signatures.length, i = 0; i < length; ++i) {
                    list.add(signatures[i].toByteArray());
                }
                fontProviderConfig = new ProbeConfig(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(list));
            }
            catch (final PackageManager.NameNotFoundException ex) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", ex);
                fontProviderConfig = null;
            }
        }
        else {
            fontProviderConfig = null;
        }
        EmojiConfig emojiConfig;
        if (fontProviderConfig != null) {
            emojiConfig = new EmojiConfig(new FontProviderLoader(context, fontProviderConfig));
        }
        else {
            emojiConfig = null;
        }
        return emojiConfig;
    }

    /**
     * Orientations 0 and 1 both return a DelegatingWrapper over dexKitUtils. Any other value is
     * reported through Logger.fail and returns null if that call returns.
     */
    public static ModuleState createForOrientation(final DexKitUtils dexKitUtils, final int n) {
        if (n != 0) {
            if (n == 1) {
                return new DelegatingWrapper(dexKitUtils);
            }
        }
        else {
            return new DelegatingWrapper(dexKitUtils);
        }
        Logger.fail("invalid orientation");
        return null;
    }

    /**
     * Exports all known settings in the shape parseSettingsJson accepts: format "xtq-settings",
     * schema_version 1 and a settings object. A null preferences object logs
     * "settings_unavailable" and returns null.
     */
    public static String exportSettingsJson(final SharedPreferences sharedPreferences) throws JSONException {
        if (sharedPreferences == null) {
            Logger.logWarning("settings_unavailable");
            return null;
        }
        final JSONObject settings = new JSONObject();
        final Iterator<String> iterator = PrefReader.BOOLEAN_KEYS.iterator();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            settings.put(key, PrefReader.isEnabled(sharedPreferences, key));
        }
        final Iterator<String> iterator2 = PrefReader.STRING_KEYS.iterator();
        while (iterator2.hasNext()) {
            final String key = iterator2.next();
            String settingValue;
            try {
                settingValue = PrefReader.getSettingValue(sharedPreferences, key);
            }
            catch (final RuntimeException ex2) {
                if ("share_host".equals(key)) {
                    settingValue = "x.com";
                }
                else if ("download_path".equals(key)) {
                    settingValue = "XTQ";
                }
                else {
                    if ("translation_target_language".equals(key)) {
                        settingValue = "follow_x";
                    }
                    else {
                        settingValue = "legacy";
                    }
                }
            }
            settings.put(key, (Object)settingValue);
        }
        return new JSONObject().put("format", "xtq-settings").put("schema_version", 1).put("settings", settings).toString();
    }

    /**
     * Looks only at fields declared by obj's exact runtime class, not inherited ones, and forces
     * access. A null obj, a missing field or any reflective or runtime failure returns null, so
     * null cannot be told apart from a field holding null.
     */
    public static Object readDeclaredField(final Object obj, final String name) {
        if (obj == null) {
            return null;
        }
        try {
            final Field declaredField = obj.getClass().getDeclaredField(name);
            declaredField.setAccessible(true);
            return declaredField.get(obj);
        }
        catch (final ReflectiveOperationException | RuntimeException ex) {}
        return null;
    }

    /**
     * A resource reference is resolved through the context so a color state list resource keeps
     * its states. A missing value or one that does not resolve falls back to
     * TypedArray.getColorStateList.
     */
    public static ColorStateList readColorStateList(final Context context, final TypedArray typedArray, final int n) {
        if (typedArray.hasValue(n)) {
            final int resourceId = typedArray.getResourceId(n, 0);
            if (resourceId != 0) {
                final ColorStateList colorStateList = context.getColorStateList(resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(n);
    }

    /**
     * Reads a little-endian int from four bytes starting 40 past n. Example: bytes 01 02 00 00
     * there give 513. The top byte is not masked, but shifting it by 24 puts its sign in bit 31
     * either way.
     */
    public static int readLittleEndianInt(final byte[] array, int n) {
        n += 40;
        return (array[n] & 0xFF) | (array[n + 1] & 0xFF) << 8 | (array[n + 2] & 0xFF) << 16 | array[n + 3] << 24;
    }

    /**
     * Parses one control-point value from array at n. Values outside 0 to 1 throw
     * IllegalArgumentException, while non-numeric text throws NumberFormatException from
     * Float.parseFloat.
     */
    public static float parseEasingControlPoint(final String[] array, final int n) {
        final float float1 = Float.parseFloat(array[n]);
        if (float1 < 0.0f || float1 > 1.0f) {
            throw new IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: " + float1);
        }
        return float1;
    }

    /**
     * Checks an 8-byte header at offset n and returns its three-digit version. Bytes 4 to 6 must
     * be ASCII digits, so digits 0, 3, 9 give 0*100 + 3*10 + 9 = 39. Any byte mismatch returns -1.
     */
    public static int parseDexVersion(final byte[] array, int n) {
        if (n >= 0 && n <= array.length && array.length - n >= 8) {
            int i;
            for (i = 0; i < 4; ++i) {
                if (array[n + i] != ModuleState.dexMagic[i]) {
                    return -1;
                }
            }
            for (int j = 4; j < 7; ++j) {
                final byte b = array[n + j];
                if (b < 48 || b > 57) {
                    return -1;
                }
            }
            if (array[n + 7] != ModuleState.dexMagic[7]) {
                return -1;
            }
            final int n2 = (array[n + 4] - 48) * 100;
            final int n3 = (array[n + 5] - 48) * 10;
            n = array[n + 6] - 48;
            return n2 + n3 + n;
        }
        // An offset outside the array, or fewer than 8 bytes after it, throws
        // InvalidMagicException instead of returning -1.
        throw new InvalidMagicException("File is too short");
    }

    /**
     * Decodes a four-byte sequence into a surrogate pair at array[n] and array[n+1]. The shift
     * test rejects lead and second-byte pairs outside U+10000 to U+10FFFF, such as F0 80, which
     * makes the sum negative. Example: F0 9F 98 80 gives code point 0x1F600, with high half 125 +
     * 55232 = 0xD83D and low half 512 + 56320 = 0xDE00.
     */
    public static void decodeUtf8FourBytes(final byte b, final byte b2, final byte b3, final byte b4, final char[] array, final int n) {
        if (!isContinuationByte(b2) && (b2 + 112 + (b << 28) >> 30) == 0 && !isContinuationByte(b3) && !isContinuationByte(b4)) {
            final int n2 = (b & 0x7) << 18 | (b2 & 0x3F) << 12 | (b3 & 0x3F) << 6 | (b4 & 0x3F);
            array[n] = (char)((n2 >>> 10) + 55232);
            array[n + 1] = (char)((n2 & 0x3FF) + 56320);
            return;
        }
        Logger.fail("Invalid UTF-8");
    }

    /**
     * Decodes a three-byte sequence into one char. Lead E0 needs a second byte of at least A0,
     * rejecting overlong forms. Lead ED needs one below A0, rejecting surrogate code points.
     * Example: E2 82 AC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
     */
    public static void decodeUtf8ThreeBytes(final byte b, final byte b2, final byte b3, final char[] array, final int n) {
        if (!isContinuationByte(b2) && (b != -32 || b2 >= -96) && (b != -19 || b2 < -96) && !isContinuationByte(b3)) {
            array[n] = (char)((b & 0xF) << 12 | (b2 & 0x3F) << 6 | (b3 & 0x3F));
            return;
        }
        Logger.fail("Invalid UTF-8");
    }

    /**
     * Leads below -62, that is C0 and C1, would encode overlong values and are rejected. Example:
     * C3 A9 gives (3 << 6) | 0x29 = 0xE9.
     */
    public static void decodeUtf8TwoBytes(final byte b, final byte b2, final char[] array, final int n) {
        if (b >= -62) {
            if (!isContinuationByte(b2)) {
                array[n] = (char)((b & 0x1F) << 6 | (b2 & 0x3F));
                return;
            }
            Logger.fail("Invalid UTF-8: Illegal trailing byte in 2 bytes utf");
            return;
        }
        else {
            Logger.fail("Invalid UTF-8: Illegal leading byte in 2 bytes utf");
        }
    }

    /**
     * Reads an id through a public no-arg method and returns it as a decimal string only when it
     * is a positive Long. For the listed class-name and loader combinations whose method gave no
     * Long, the same-named declared field is read instead. Zero, negative, non-Long or failed
     * reads all return null.
     */
    public static String readPositiveId(final Object o) {
        Object o2 = invokeNoArgMethod(o, NativeBridge.text(2714480782009475997L, 1012770127382484247L));
        if (!(o2 instanceof Long) && o != null && ((NativeBridge.matches(2072379227206836518L, 1012770127382484247L, o.getClass().getName()) && (ComposeVersionProbe.matches(o.getClass().getClassLoader()) || ComposeEarlyProbe.matches(o.getClass().getClassLoader()))) || (NativeBridge.matches(184519037619558438L, 1012770127382484247L, o.getClass().getName()) && ComposeMidProbe.matches(o.getClass().getClassLoader())) || (NativeBridge.matches(2528759488383150177L, 1012770127382484247L, o.getClass().getName()) && LegacyUiProbe.matches(o.getClass().getClassLoader())) || (NativeBridge.matches(980438184547345099L, 1012770127382484247L, o.getClass().getName()) && LoaderFlagA.matches(o.getClass().getClassLoader())) || ((NativeBridge.matches(462908300669968576L, 1012770127382484247L, o.getClass().getName()) || NativeBridge.matches(980438184547345099L, 1012770127382484247L, o.getClass().getName())) && (ComposeMidProbe.matches(o.getClass().getClassLoader()) || ComposeLateProbe.matches(o.getClass().getClassLoader()) || ComposeNewestProbe.matches(o.getClass().getClassLoader()))))) {
            o2 = readDeclaredField(o, NativeBridge.text(2714480782009475997L, 1012770127382484247L));
        }
        if (o2 instanceof Long && (Long)o2 > 0L) {
            return o2.toString();
        }
        return null;
    }

    /**
     * Installs each feature hook in its own try block, so a failure in one is logged under its
     * label, such as "media" or "filters", and the rest still run. HookUtils.appInfo is assigned
     * before any step runs.
     */
    public static void installHooks(final HookConfig hookConfig, final SharedPreferences sharedPreferences, final ApplicationInfo applicationInfo, final ClassLoader classLoader, final String s) {
        PrefReader.isEnabled(sharedPreferences, "prefer_rex");
        HookUtils.appInfo = applicationInfo;
        try {
            installThemeHook(hookConfig, classLoader, s);
        } catch (Throwable error) {
            DiagnosticLog.log(hookConfig, "theme.x", false, s, error);
        }
        try {
            HookUtils.initPostAccessors(hookConfig, classLoader, applicationInfo, s);
        } catch (Throwable error) {
            DiagnosticLog.log(hookConfig, "post.accessors", false, s, error);
        }
        try {
            DexKitUtils.installAccessors(hookConfig, classLoader, applicationInfo, s);
        } catch (Throwable error) {
            DiagnosticLog.log(hookConfig, "media.variant-accessors", false, s, error);
        }
        try {
            HookUtils.hookClipboardAndIntentLinks(hookConfig, sharedPreferences, s);
        } catch (Throwable error) {
            DiagnosticLog.log(hookConfig, "links", false, s, error);
        }
        try {
            MediaHooks.installMediaHooks(hookConfig, classLoader, sharedPreferences, s);
        } catch (Throwable error) {
            DiagnosticLog.log(hookConfig, "media", false, s, error);
        }
        try {
            ComposeClassNames.installVideoAutoAdvance(hookConfig, classLoader, sharedPreferences, s);
        } catch (Throwable error) {
            DiagnosticLog.log(hookConfig, "video.auto-advance", false, s, error);
        }
        try {
            TimelineRefreshHook.installAutoRefreshBlock(hookConfig, classLoader, sharedPreferences, s);
        } catch (Throwable error) {
            DiagnosticLog.log(hookConfig, "timeline.auto-refresh", false, s, error);
        }
        try {
            FilterHelper.installFilterHooks(hookConfig, sharedPreferences, applicationInfo, classLoader, s);
        } catch (Throwable error) {
            DiagnosticLog.log(hookConfig, "filters", false, s, error);
        }
        try {
            HomeSpacesBarHook.applyHook(hookConfig, classLoader, sharedPreferences, s);
        } catch (Throwable error) {
            DiagnosticLog.log(hookConfig, "home.spaces-bar", false, s, error);
        }
        try {
            HookInstaller.installHooks(hookConfig, classLoader, sharedPreferences, s);
        } catch (Throwable error) {
            DiagnosticLog.log(hookConfig, "history.recording", false, s, error);
        }
    }

    /**
     * Hooks the theme appearance resolver after checking that its method is static and returns the
     * appearance class. For loaders matching ComposeVersionProbe, the hook target becomes the
     * lambda's invoke method, and its byte field is passed to the hooker; otherwise that field is
     * null. The hook result is logged under "theme.x", and lookup errors are logged as a failed
     * install.
     */
    public static void installThemeHook(final HookConfig hookConfig, final ClassLoader classLoader, final String version) {
        try {
            final Class<?> resolverClass = classLoader.loadClass("com.x.android.theme.api.j");
            final Class<?> appearanceClass = classLoader.loadClass("com.x.android.theme.api.k");
            Method declaredMethod = resolverClass.getDeclaredMethod("a", classLoader.loadClass("com.x.android.theme.api.f"), classLoader.loadClass("com.x.android.theme.api.d"), boolean.class);
            if (!Modifier.isStatic(declaredMethod.getModifiers()) || declaredMethod.getReturnType() != appearanceClass) {
                throw new NoSuchMethodException("X appearance resolver");
            }
            final Object lightsOut = appearanceClass.getField("LIGHTS_OUT").get(null);
            final Object standard = appearanceClass.getField("STANDARD").get(null);
            final Object dim = appearanceClass.getField("DIM").get(null);
            Field declaredField;
            if (ComposeVersionProbe.matches(classLoader)) {
                final Class<?> lambdaClass = classLoader.loadClass("androidx.compose.material3.i8");
                declaredMethod = lambdaClass.getDeclaredMethod("invoke");
                declaredField = lambdaClass.getDeclaredField("a");
                if (declaredField.getType() != byte.class || declaredMethod.getReturnType() != Object.class) {
                    throw new NoSuchMethodException("X root appearance lambda");
                }
                declaredField.setAccessible(true);
            } else {
                declaredField = null;
            }
            DiagnosticLog.log(hookConfig, "theme.x", HookUtils.hookExecutable(hookConfig, declaredMethod, new CapturingHooker(declaredField, lightsOut, dim, standard), "theme.x", version), version, null);
        }
        catch (final ReflectiveOperationException | LinkageError | SecurityException ex2) {
            DiagnosticLog.log(hookConfig, "theme.x", false, version, ex2);
        }
    }

    /**
     * getMethod finds public methods only, inherited ones included. A null obj, a missing method
     * or an exception thrown by the method returns null, as does a method that returns null.
     */
    public static Object invokeNoArgMethod(final Object obj, final String name) {
        Object result = null;
        if (obj == null) return result;
        try {
            final Method method = obj.getClass().getMethod(name, new Class[0]);
            method.setAccessible(true);
            result = method.invoke(obj, new Object[0]);
        }
        catch (final ReflectiveOperationException | RuntimeException ex) {
            result = null;
        }
        return result;
    }

    /**
     * Example: isCallOf("load(a, b)", "load") is true, while "loader(a)" and "load(a" are false.
     */
    public static boolean isCallOf(final String text, final String name) {
        return text.startsWith(name.concat("(")) && text.endsWith(")");
    }

    /**
     * Returns true for bytes above -65, meaning anything outside the 0x80 to 0xBF range. The UTF-8
     * decoders above therefore reject a byte when this returns true, so a valid trailing byte is
     * one for which it returns false.
     */
    public static boolean isContinuationByte(final byte b) {
        return b > -65;
    }

    /**
     * Opens file as the first format that parses: a zip archive is returned as a DexFileSource
     * over the file. Otherwise the raw bytes are tried as dex, then odex, then oat, each reading
     * the same buffered stream. Oat versions below 56 throw, and a file matching none of these
     * throws FormattedException naming its path.
     */
    public static DexContainer openDexContainer(final File file) throws IOException {
        if (!file.exists()) {
            throw new FormattedException(null, "%s does not exist", new Object[] { file.getName() });
        }
        final DexFileSource dexFileSource = new DexFileSource(file);
        try {
            final ZipFile zipFile;
            try {
                zipFile = new ZipFile(file);
            }
            catch (final IOException ex) {
                throw new PatchException();
            }
            zipFile.close();
            return dexFileSource;
        }
        catch (final PatchException ex) {
            // Not a zip archive; try the raw dex, odex and oat formats below.
        }
        catch (final IOException ex) {
            // Closing the archive failed; fall back to the raw formats below.
        }
        try (final BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file))) {
            try {
                EntryVerifier.verify(bufferedInputStream);
                final byte[] allBytes = readAllBytes(bufferedInputStream);
                final DexBuffer dexBuffer = new DexBuffer(null, allBytes, 0, false, 0);
                return new DexFileSource(file.getPath(), dexBuffer);
            }
            catch (final InvalidMagicException ex4) {
                try {
                    final OdexFile fromOdexStream = OdexFile.fromOdexStream(bufferedInputStream);
                    return new DexFileSource(file.getPath(), fromOdexStream);
                }
                catch (final GenericRuntimeException ex5) {
                    NodeTree parseOat;
                    try {
                        parseOat = NodeTree.parseOat(bufferedInputStream, new FileDataSource(file));
                    }
                    catch (final SimpleRuntimeException ex6) {
                        parseOat = null;
                    }
                    if (parseOat != null) {
                        if (parseOat.header.getOatVersion() < 56) {
                            throw new FormattedException(null, "Unsupported oat version: %d", new Object[] { parseOat.header.getOatVersion() });
                        }
                        return parseOat;
                    }
                }
            }
        }
        throw new FormattedException(null, file.getPath() + " is not an apk, dex, odex or oat file.", new Object[0]);
    }

    /**
     * Rethrows any Throwable without wrapping; the unchecked cast to T lets checked exceptions
     * escape a method that does not declare them. It never returns, so callers write throw
     * sneakyThrow(x) to satisfy the compiler.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
