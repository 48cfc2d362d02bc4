package unnamed;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.luckypray.dexkit.DexKitBridge;

/**
 * Installs hooks on feature-switch boolean readers and publishes the outcome through these static
 * fields; each install call resets them, so they describe only the latest run.
 */
public abstract class FeatureSwitchHooks {
    public static volatile boolean ready;
    public static volatile int primaryCount;
    public static volatile int auxiliaryCount;
    public static volatile long elapsedMillis;
    public static volatile File cacheFile;
    public static final AtomicLong invocationCount = new AtomicLong();
    public static final AtomicLong failureCount = new AtomicLong();
    public static final AtomicLong fallbackCount = new AtomicLong();
    public static final ConcurrentHashMap methodCache = new ConcurrentHashMap();
    public static volatile String source = "not_installed";
    public static volatile String failureReason = "";
    public static volatile String cacheStatus = "not_used";

    static {
        new ThreadLocal();
    }

    /**
     * Hooks every method taking a String first and returning boolean or Boolean. If the expected
     * public (String, boolean) readers were not all hooked, it falls back to locating them through
     * a cached or fresh dex scan.
     */
    public static void install(final HookConfig config, final ClassLoader classLoader, final ApplicationInfo info, final SharedPreferences gate, final String tag, final List<String> cfg) {
        // Measured here so elapsedMillis covers both class loading and any fallback scan.
        final long startNanos = System.nanoTime();
        source = "fast";
        failureReason = "";
        cacheStatus = "not_used";
        ready = false;
        primaryCount = 0;
        auxiliaryCount = 0;
        invocationCount.set(0L);
        failureCount.set(0L);
        fallbackCount.set(0L);
        // Reset before scanning so counters and cached methods from an earlier install cannot leak
        // into this run's readiness result.
        methodCache.clear();
        String currentProcessName = Application.getProcessName();
        // The process name falls back first to the package's process name, then to "main", so the
        // cache file name is never built from null.
        if (currentProcessName == null) {
            currentProcessName = info == null ? "main" : info.processName;
        }
        final String processName = currentProcessName != null ? currentProcessName : "main";
        // Characters outside [a-zA-Z0-9._-] become "_", so a name like "app:remote" gives
        // "feature-switch-app_remote.properties". Without a data directory there is no cache file
        // and the fallback runs uncached.
        FeatureSwitchHooks.cacheFile = (info != null && info.dataDir != null) ? new File(info.dataDir, "cache/xtq/feature-switch-" + processName.replaceAll("[^a-zA-Z0-9._-]", "_") + ".properties") : null;
        final Set<Method> installed = new LinkedHashSet<Method>();
        final List<Method> booleanReaders = new ArrayList<Method>();
        int expectedBooleanReaders = 0;
        for (final Class<?> cls : HookUtils.loadClasses(classLoader, cfg)) {
            // Fake and no-op repositories are still hooked, but they count as auxiliary and never
            // as real readers, so they cannot make the install look ready.
            final boolean noOp = "FakeFeatureSwitchesRepository".equals(cls.getSimpleName()) || "NoOpFeatureSwitchesRepository".equals(cls.getSimpleName());
            for (final Method method : HookUtils.getAllDeclaredMethods(cls)) {
                final Class<?>[] parameterTypes = method.getParameterTypes();
                if (0 != parameterTypes.length) {
                    if (String.class == parameterTypes[0]) {
                        if (boolean.class == method.getReturnType() || Boolean.class == method.getReturnType()) {
                            if (!noOp && isBooleanReader(method)) {
                                ++expectedBooleanReaders;
                            }
                            boolean hooked;
                            // The same Method can come from more than one loaded class or
                            // hierarchy walk; it is hooked once but still counted each time it is
                            // seen.
                            if (installed.contains(method)) {
                                hooked = true;
                            }
                            else {
                                hooked = HookUtils.hookExecutable(config, method, new FeatureSwitchHooker(gate), "filter.feature-switch", tag);
                                if (hooked) {
                                    installed.add(method);
                                }
                            }
                            if (hooked) {
                                if (noOp) {
                                    ++FeatureSwitchHooks.auxiliaryCount;
                                }
                                else {
                                    ++FeatureSwitchHooks.primaryCount;
                                    if (isBooleanReader(method)) {
                                        booleanReaders.add(method);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // When real readers exist, every one of them must be hooked. Otherwise any primary hook is
        // enough; for example, 3 expected with 2 hooked means not ready.
        FeatureSwitchHooks.ready = ((expectedBooleanReaders > 0) ? (booleanReaders.size() == expectedBooleanReaders) : (FeatureSwitchHooks.primaryCount > 0));
        if (!FeatureSwitchHooks.ready) {
            try {
                // The fallback runs only when direct hooking fell short. It reuses hooks already
                // installed and adds only the methods still missing.
                final CacheKeyPair fallbackReaders = resolveReaders(apkPaths(info), FeatureSwitchHooks.cacheFile, classLoader, new ModuleHolder(config));
                FeatureSwitchHooks.source = (String) fallbackReaders.first;
                FeatureSwitchHooks.cacheStatus = (String) fallbackReaders.fourth;
                boolean allHooked = true;
                for (final Method method : (ArrayList<Method>) fallbackReaders.third) {
                    final boolean alreadyHooked = installed.contains(method);
                    boolean hooked = alreadyHooked;
                    if (!hooked) {
                        boolean hookedNow;
                        hooked = ((hookedNow = installed.contains(method)) || (hookedNow = HookUtils.hookExecutable(config, method, new FeatureSwitchHooker(gate), "filter.feature-switch", tag))) || hookedNow;
                        if (hooked) {
                            installed.add(method);
                        }
                    }
                    allHooked &= hooked;
                    // Only methods that were not already hooked before the fallback add to
                    // primaryCount, so a reader is never counted twice across both phases.
                    if (hooked && !alreadyHooked) {
                        ++FeatureSwitchHooks.primaryCount;
                    }
                    if (hooked && !booleanReaders.contains(method)) {
                        booleanReaders.add(method);
                    }
                }
                // Ready only when every method from the fallback is hooked. An empty fallback list
                // leaves allHooked true.
                FeatureSwitchHooks.ready = allHooked;
                if (!allHooked) {
                    FeatureSwitchHooks.failureReason = "hook_install_failed";
                }
            }
            catch (final Exception | LinkageError ex) {
                FeatureSwitchHooks.source = "unavailable";
                FeatureSwitchHooks.ready = false;
                // FingerprintException messages are short status codes such as
                // "fingerprint_ambiguous_accessor"; other exceptions are reported only by class
                // name.
                FeatureSwitchHooks.failureReason = ((ex instanceof FingerprintException) ? ex.getMessage() : ex.getClass().getSimpleName());
            }
        }
        Collections.unmodifiableList((List<?>)new ArrayList<Object>(booleanReaders));
        FeatureSwitchHooks.elapsedMillis = (System.nanoTime() - startNanos) / 1000000L;
        DiagnosticLog.log(config, "filter.feature-switch", FeatureSwitchHooks.ready, tag, FeatureSwitchHooks.ready ? null : new IllegalStateException(FeatureSwitchHooks.failureReason));
        config.log(Log.INFO, "XTQ", "feature-switch source=" + FeatureSwitchHooks.source + " ready=" + FeatureSwitchHooks.ready + " primary=" + FeatureSwitchHooks.primaryCount + " auxiliary=" + FeatureSwitchHooks.auxiliaryCount + " cache=" + FeatureSwitchHooks.cacheStatus + " elapsed_ms=" + FeatureSwitchHooks.elapsedMillis, null);
    }

    /**
     * A reader here is a public, non-static, concrete, non-native instance method with the exact
     * signature boolean m(String, boolean).
     */
    public static boolean isBooleanReader(final Method method) {
        return Modifier.isPublic(method.getModifiers()) && !Modifier.isStatic(method.getModifiers()) && !Modifier.isAbstract(method.getModifiers()) && !Modifier.isNative(method.getModifiers()) && Boolean.TYPE == method.getReturnType() && Arrays.equals(method.getParameterTypes(), new Class[] { String.class, Boolean.TYPE });
    }

    /**
     * The base APK comes first, followed by any split APKs in the order the platform lists them;
     * the cache key is computed from this list.
     */
    public static ArrayList apkPaths(final ApplicationInfo applicationInfo) throws FingerprintException {
        if (applicationInfo == null || applicationInfo.sourceDir == null) {
            // A missing APK path is reported as a fingerprint failure, so install records
            // "missing_apk_info" as the reason.
            throw new FingerprintException("missing_apk_info");
        }
        final ArrayList<File> list = new ArrayList<File>();
        list.add(new File(applicationInfo.sourceDir));
        if (applicationInfo.splitSourceDirs != null) {
            final String[] splitSourceDirs = applicationInfo.splitSourceDirs;
            for (int length = splitSourceDirs.length, i = 0; i < length; ++i) {
                list.add(new File(splitSourceDirs[i]));
            }
        }
        return list;
    }

    // Extracts the method name from a descriptor of the form "owner->name" + signature.
    public static String methodNameFromDescriptor(final String owner, final String descriptor, final String signature) {
        final String prefix = owner + "->";
        if (descriptor != null && descriptor.startsWith(prefix) && descriptor.endsWith(signature)) {
            final String name = descriptor.substring(prefix.length(), descriptor.length() - signature.length());
            if (!name.isEmpty() && name.indexOf('(') < 0 && name.indexOf(';') < 0) {
                return name;
            }
            Checks.fail("method_name");
            return null;
        }
        Checks.fail("descriptor_owner_or_signature");
        return null;
    }

    /**
     * Returns (source, cache key, reader methods, cache status). A cache hit skips the dex scan;
     * an unreadable or stale cache entry is marked "invalid" and a rescan follows.
     */
    public static CacheKeyPair resolveReaders(final ArrayList list, final File file, final ClassLoader classLoader, final ModuleHolder moduleHolder) throws Exception {
        String status = "miss";
        // Part of the cache key, so changing the scan rules means changing this string to
        // invalidate old cache entries.
        final String ruleVersion = "feature-switch-boolean-readers/v1";
        final String computeCacheKey = DexKitUtils.computeCacheKey((java.util.List<File>)list, ruleVersion);
        if (file != null) {
            try {
                final CacheKeyPair cacheKeyPair = ModuleState.readCacheEntry(file, computeCacheKey);
                if (cacheKeyPair != null) {
                    return new CacheKeyPair("cache", computeCacheKey, loadReaderMethods(cacheKeyPair, classLoader), "hit");
                }
            }
            catch (final IOException | ReflectiveOperationException | IllegalArgumentException | LinkageError ex) {
                status = "invalid";
            }
        }
        // The bundled libdexkit.so is used only if the file exists; otherwise null is passed on.
        final File libraryFile = new File(moduleHolder.value.getModuleApplicationInfo().nativeLibraryDir, "libdexkit.so");
        String absolutePath;
        if (libraryFile.isFile()) {
            absolutePath = libraryFile.getAbsolutePath();
        }
        else {
            absolutePath = null;
        }
        DexKitUtils.setNativeLibrary(absolutePath);
        final JSONObject scan = scan(list);
        // The scan must be complete, resolved, and have found exactly one anchor class; anything
        // else fails instead of guessing.
        if (!"resolved".equals(scan.getString("status")) || !scan.getBoolean("scan_complete") || scan.getInt("anchor_class_count") != 1) {
            throw new FingerprintException("fingerprint_" + scan.optString("status"));
        }
        final JSONObject jsonObject = scan.getJSONArray("candidates").getJSONObject(0);
        final ArrayList descriptors = new ArrayList();
        final LinkedHashSet set = new LinkedHashSet();
        final JSONArray jsonArray = jsonObject.getJSONArray("boolean_readers");
        for (int i = 0; i < jsonArray.length(); ++i) {
            final JSONObject reader = jsonArray.getJSONObject(i);
            descriptors.add(reader.getString("descriptor"));
            final JSONArray valueReaders = reader.getJSONArray("value_readers");
            for (int j = 0; j < valueReaders.length(); ++j) {
                set.add(valueReaders.getString(j));
            }
        }
        // Every reader must go through a single shared value reader. Zero or several distinct
        // value readers count as ambiguous.
        if (set.size() != 1) {
            throw new FingerprintException("fingerprint_ambiguous_accessor");
        }
        final CacheKeyPair fingerprint = new CacheKeyPair(jsonObject.getString("class"), (String)set.iterator().next(), descriptors);
        // Methods are loaded and validated before anything is cached, so a fingerprint that fails
        // validation is never stored.
        final ArrayList<Method> loadReaderMethods = loadReaderMethods(fingerprint, classLoader);
        String string;
        if (file == null) {
            string = "no_cache_directory";
        }
        else {
            try {
                ModuleState.writeCacheEntry(file, computeCacheKey, fingerprint);
                string = status + ":stored";
            }
            catch (final IOException | RuntimeException ex2) {
                string = status + ":write_failed";
            }
        }
        return new CacheKeyPair("fingerprint", computeCacheKey, loadReaderMethods, string);
    }

    private static JSONObject scan(final ArrayList<File> list) throws JSONException {
        // Locked on DexKitUtils.class so concurrent installs cannot run scans, or switch the
        // native library setting, at the same time.
        synchronized (DexKitUtils.class) {
            final long nanoTime = System.nanoTime();
            final ArrayList<BooleanReaderResolver> resolvers = new ArrayList<BooleanReaderResolver>();
            final JSONArray apkReports = new JSONArray();
            boolean complete = true;
            int dexCount = 0;
            final Set<String> set = new LinkedHashSet<String>();
            if (!list.isEmpty()) {
                final Iterator<File> iterator;
                for (iterator = list.iterator(); iterator.hasNext();) {
                    final File file = iterator.next();
                    final JSONObject apkReport = new JSONObject().put("path", (Object)file.getPath());
                    final long apkStartNanos = System.nanoTime();
                    try {
                        final String canonicalPath = file.getCanonicalPath();
                        // Paths that resolve to the same canonical file are scanned once; later
                        // duplicates are skipped without adding an entry to the report.
                        if (!set.add(canonicalPath)) {
                            continue;
                        }
                        apkReport.put("path", (Object)canonicalPath);
                        apkReport.put("sha256", (Object)DexKitUtils.sha256(file));
                        apkReport.put("bytes", file.length());
                        final int countDexFiles = AppHelpers.countDexFiles(file);
                        apkReport.put("dex_count", countDexFiles);
                        if (countDexFiles > 0) {
                            DexKitUtils.setNativeLibrary(null);
                            try (final DexKitBridge dexKitBridge = new DexKitBridge(canonicalPath)) {
                                final int size = dexKitBridge.getDexNum();
                                // A parse that produced fewer dex files than the APK contains
                                // fails the scan, so a partial view cannot pass as complete.
                                if (size != countDexFiles) {
                                    throw new IOException("incomplete_dex: expected=" + countDexFiles + ", parsed=" + dexKitBridge.getDexNum());
                                }
                                final LinkedHashMap<String, BooleanReaderResolver> linkedHashMap = new LinkedHashMap<String, BooleanReaderResolver>();
                                DexKitUtils.collectConfigs(dexKitBridge, canonicalPath, "legacy_config_key", new String[] { "feature_switches_configs_crashlytics_enabled" }, linkedHashMap);
                                DexKitUtils.collectConfigs(dexKitBridge, canonicalPath, "experiment_log", DexKitUtils.modernAnchors, linkedHashMap);
                                resolvers.addAll(linkedHashMap.values());
                                dexCount += countDexFiles;
                            }
                        }
                        apkReport.put("status", (Object)((countDexFiles == 0) ? "resource_only" : "scanned"));
                    }
                    catch (final IOException | RuntimeException | LinkageError ex) {
                        apkReport.put("status", (Object)"scan_failed").put("error", (ex.getClass().getSimpleName() + ": " + ex.getMessage()));
                        complete = false;
                    }
                    apkReport.put("elapsed_ms", (System.nanoTime() - apkStartNanos) / 1000000L);
                    apkReports.put((Object)apkReport);
                }
            }
            // A scan with no dex files at all, for example resource-only splits, counts as
            // incomplete.
            complete &= (dexCount > 0);
            final JSONArray array = new JSONArray();
            final Iterator<BooleanReaderResolver> iterator2 = resolvers.iterator();
            while (iterator2.hasNext()) {
                array.put((Object)iterator2.next().toJson());
            }
            return new JSONObject().put("rule_version", (Object)"feature-switch-boolean-readers/v1").put("status", (Object)(complete ? (resolvers.isEmpty() ? "not_found" : ((resolvers.size() == 1) ? resolvers.get(0).resolveContractStatus() : "ambiguous")) : "scan_failed")).put("read_only", true).put("hook_installed", false).put("runtime_behavior_verified", false).put("scan_complete", complete).put("dex_count", dexCount).put("anchor_class_count", resolvers.size()).put("legacy_anchor", "feature_switches_configs_crashlytics_enabled").put("modern_anchors", new JSONArray(Arrays.asList(DexKitUtils.modernAnchors))).put("apks", (Object)apkReports).put("candidates", (Object)array).put("elapsed_ms", (System.nanoTime() - nanoTime) / 1000000L);
        }
    }

    // Loads the boolean reader methods named by the descriptors and checks that they are exactly the class's readers.
    public static ArrayList loadReaderMethods(final CacheKeyPair cacheKeyPair, final ClassLoader classLoader) throws ClassNotFoundException, NoSuchMethodException {
        final List descriptors = (List) cacheKeyPair.third;
        final String classDescriptor = (String) cacheKeyPair.first;
        if (classDescriptor != null && classDescriptor.startsWith("L") && classDescriptor.endsWith(";") && !descriptors.isEmpty()) {
            final String className = classDescriptor.substring(1, classDescriptor.length() - 1).replace('/', '.');
            // Loaded with initialize=false, so the lookup does not run the class's static
            // initializers.
            final Class<?> cls = Class.forName(className, false, classLoader);
            final String valueReaderName = methodNameFromDescriptor(classDescriptor, (String) cacheKeyPair.second, "(Ljava/lang/String;Z)Ljava/lang/Object;");
            final Method valueReader = cls.getDeclaredMethod(valueReaderName, String.class, boolean.class);
            if (valueReader.getReturnType() == Object.class) {
                final int modifiers = valueReader.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isAbstract(modifiers) && !Modifier.isNative(modifiers)) {
                    final Set<Method> readers = new LinkedHashSet<Method>();
                    for (final String descriptor : (List<String>) descriptors) {
                        final Method reader = cls.getDeclaredMethod(methodNameFromDescriptor(classDescriptor, descriptor, "(Ljava/lang/String;Z)Z"), String.class, boolean.class);
                        // A duplicate descriptor is rejected just like a method of the wrong
                        // shape.
                        if (!isBooleanReader(reader) || !readers.add(reader)) {
                            throw new NoSuchMethodException("boolean_reader_shape");
                        }
                        reader.setAccessible(true);
                    }
                    final Set<Method> declaredReaders = new LinkedHashSet<Method>();
                    for (final Method method : cls.getDeclaredMethods()) {
                        if (isBooleanReader(method)) {
                            declaredReaders.add(method);
                        }
                    }
                    // Every declared reader must be listed; if the class has gained a reader the
                    // fingerprint does not know about, the set is rejected as incomplete.
                    if (!declaredReaders.equals(readers)) {
                        throw new NoSuchMethodException("incomplete_reader_set");
                    }
                    return new ArrayList<Method>(readers);
                }
            }
            throw new NoSuchMethodException("value_reader_shape");
        }
        Checks.fail("invalid_descriptors");
        return null;
    }
}
