package com.tianqianguai.xtq.core;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Java side of the module's native core. Each call is counted; when the library did not load,
 * every call falls back to passing through (nothing is promoted, nothing is taken over, URLs are
 * returned unchanged), and the fallback is counted as well.
 */
public final class NativeGuard {
    /**
     * Every public entry counts its call here, whether it then reaches the library or falls back.
     */
    public static final AtomicLong stripCount = new AtomicLong();
    public static final AtomicLong promotedCount = new AtomicLong();
    public static final AtomicLong bindingCount = new AtomicLong();
    public static final AtomicLong overrideCount = new AtomicLong();
    public static final AtomicLong downloadCount = new AtomicLong();
    public static final AtomicLong variantCount = new AtomicLong();
    /**
     * Calls that fell back because the library did not load.
     */
    public static final AtomicLong failureCount = new AtomicLong();
    /**
     * Calls that fell back because their input was null.
     */
    public static final AtomicLong rejectedCount = new AtomicLong();
    /**
     * Set once by the static block below and never changed, so each fallback check reads the same
     * result.
     */
    public static final boolean loaded;
    public static final String status;

    static {
        boolean ok = false;
        String state;
        try {
            // Catching Throwable covers UnsatisfiedLinkError, which a missing or mismatched
            // library throws, so class loading never fails because of the library.
            System.loadLibrary("xtq");
            ok = true;
            state = "loaded";
        } catch (Throwable error) {
            // For example "unavailable:UnsatisfiedLinkError".
            state = "unavailable:" + error.getClass().getSimpleName();
        }
        loaded = ok;
        status = state;
    }

    private NativeGuard() {
    }

    private static native boolean nativeIsPromoted(String entryId);

    private static native boolean nativeFetchDescription(String text);

    private static native String nativeSanitizeUrl(String query);

    /**
     * Counts a call; true when it may go to the library, false when it falls back (no input, or
     * the library did not load), counted as rejected or failed.
     */
    private static boolean reachesLibrary(AtomicLong counter, String input) {
        // The call is counted before either check, so the per-call counter also includes
        // fallbacks.
        counter.incrementAndGet();
        // Null is checked first, so a null input counts as rejected even when the library is
        // missing.
        if (input == null) {
            rejectedCount.incrementAndGet();
            return false;
        }
        if (!loaded) {
            failureCount.incrementAndGet();
            return false;
        }
        return true;
    }

    /** True when the URT entry id names promoted content. */
    public static boolean isPromoted(String entryId) {
        // The && short-circuit keeps the native method from being called when the library did not
        // load, because such a call would throw UnsatisfiedLinkError.
        return reachesLibrary(promotedCount, entryId) && nativeIsPromoted(entryId);
    }

    /** True when the download text describes media the module takes over. */
    public static boolean fetchDescription(String text) {
        return reachesLibrary(downloadCount, text) && nativeFetchDescription(text);
    }

    /** Returns the query with tracking parts removed, or the input itself without the library. */
    public static String sanitizeUrl(String query) {
        // The fallback returns the same reference, so a null query comes back as null.
        return reachesLibrary(stripCount, query) ? nativeSanitizeUrl(query) : query;
    }

    /** The content setting a feature switch belongs to, or null (always without the library). */
    public static String featureSetting(String key) {
        return reachesLibrary(overrideCount, key) ? nativeFeatureSetting(key) : null;
    }

    private static native String nativeFeatureSetting(String key);

    /** Counts a fallback-handler call; see {@link FallbackHandler#accepts(String)}. */
    static boolean acceptsVariant(String text) {
        // Package-private: the only shown caller is FallbackHandler.accepts.
        return reachesLibrary(variantCount, text) && nativeAccepts(text);
    }

    private static native boolean nativeAccepts(String text);
}
