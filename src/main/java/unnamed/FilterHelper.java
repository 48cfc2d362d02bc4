package unnamed;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Installer and engine of the content filters: removes promoted posts and users from X's lists
 * (CapturingHooker mode 0, HookDispatcher kind 1), shows sensitive media and hides banners
 * (ContentFilterHooker, HookDispatcher kind 0), picks the best video variant (CapturingHooker
 * mode 1, HighQualityHooker), and starts the feature-switch scan.
 */
public abstract class FilterHelper {
    /**
     * Plain name of the timeline class whose constructor the promoted filter wraps. The first
     * commit does not carry it, so only the hidden names in CollectionHookConfig match.
     */
    public static final String TARGET_CLASS_NAME = "";
    /**
     * Counters shared across threads. In this class, only commit adds to removedCounter.
     */
    public static final AtomicLong nonIterableCounter = new AtomicLong();
    public static final AtomicLong skippedCounter = new AtomicLong();
    public static final AtomicLong failureCounter = new AtomicLong();
    public static final AtomicLong passThroughCounter = new AtomicLong();
    public static final AtomicLong removedCounter = new AtomicLong();

    /**
     * Each group is looked for on its own and reported on its own; a conditional group whose
     * switch is off is not installed (HookConfig.applyFeatureFlags records it as skipped).
     */
    public static void installFilterHooks(HookConfig config, SharedPreferences prefs, ApplicationInfo info,
            ClassLoader loader, String version) {
        // Always reported, because the promoted and high-quality groups have no switch here.
        notNamed(config, "filter.promoted", version);
        if (PrefReader.isEnabled(prefs, "sensitive_media")) {
            notNamed(config, "media.sensitive", version);
        }
        if (PrefReader.isEnabled(prefs, "banners")) {
            notNamed(config, "filter.banners", version);
        }
        notNamed(config, "video.high-quality", version);
        // Guarded, so a failed scan is logged under its own group and the other groups still
        // stand.
        try {
            FeatureSwitchHooks.install(config, loader, info, prefs, version, Collections.emptyList());
        } catch (Throwable error) {
            DiagnosticLog.log(config, "filter.feature-switch", false, version, error);
        }
    }

    /** Reports a group whose host classes are hidden names this source does not hold. */
    static void notNamed(HookConfig config, String group, String version) {
        DiagnosticLog.log(config, group, false, version,
                new ClassNotFoundException(group + " host classes are not named"));
    }

    /** Keeps the items the mapper does not match; changed is true when any item was removed. */
    public static FilterResult filter(Iterable items, ValueMapper mapper, boolean returned) {
        ArrayList kept = new ArrayList();
        int removed = 0;
        // Each item is mapped once. Matched items are counted and dropped, and the rest are kept
        // in order.
        for (Object item : items) {
            if (mapper.map(item).matched) {
                removed++;
            } else {
                kept.add(item);
            }
        }
        // changed is true only when something was removed. An empty input gives no change and an
        // empty list.
        return new FilterResult(removed > 0, kept, removed);
    }

    /** Counts the items a filter removed once its result replaces X's collection. */
    public static void commit(FilterResult result, boolean returned) {
        removedCounter.addAndGet(result.removed);
    }

    /** True when the static (or instance) detector says the request is promoted. */
    public static boolean invokeDetector(Object request, Method detector) throws ReflectiveOperationException {
        // setAccessible lets a non-public detector be called.
        detector.setAccessible(true);
        // A static detector takes the request as its argument. An instance detector is called on
        // the request.
        Object verdict = Modifier.isStatic(detector.getModifiers())
                ? detector.invoke(null, request) : detector.invoke(request);
        // Only Boolean TRUE counts. Null or any other result means not promoted.
        return Boolean.TRUE.equals(verdict);
    }

    /**
     * Returns the variant of variantClass with the highest bitrate (read by bitrateGetter) that has
     * a url (urlGetter), or null when there is none.
     */
    public static Object upgradeQuality(Iterable variants, Class variantClass, Method bitrateGetter, Method urlGetter)
            throws ReflectiveOperationException {
        Object best = null;
        long bestRate = Long.MIN_VALUE;
        for (Object variant : variants) {
            // Variants of another class, or without a url, are never chosen.
            if (!variantClass.isInstance(variant) || urlGetter.invoke(variant) == null) continue;
            Object rate = bitrateGetter.invoke(variant);
            // A missing or non-numeric bitrate ranks lowest. Such a variant is still picked when
            // no candidate has a rate.
            long value = rate instanceof Number ? ((Number) rate).longValue() : Long.MIN_VALUE;
            // Strict greater-than keeps the first of equal rates. For example, rates 800, 2000,
            // 2000 pick the second variant.
            if (best == null || value > bestRate) {
                best = variant;
                bestRate = value;
            }
        }
        return best;
    }

    /** Field form of {@link #upgradeQuality}. */
    public static Object selectHighQuality(Iterable variants, Class variantClass, Field bitrateField, Field urlField)
            throws ReflectiveOperationException {
        Object best = null;
        long bestRate = Long.MIN_VALUE;
        for (Object variant : variants) {
            // Same rules as upgradeQuality, but the values are read from fields instead of
            // getters.
            if (!variantClass.isInstance(variant) || urlField.get(variant) == null) continue;
            Object rate = bitrateField.get(variant);
            long value = rate instanceof Number ? ((Number) rate).longValue() : Long.MIN_VALUE;
            if (best == null || value > bestRate) {
                best = variant;
                bestRate = value;
            }
        }
        return best;
    }
}
