package com.tianqianguai.xtq.core;

/**
 * Entry of the native core that decides whether a media text is one the module handles; without
 * the native library it says no, so the host app keeps its own handling.
 */
public final class FallbackHandler {
    private FallbackHandler() {
    }

    /**
     * False for null text or when the native library did not load; each call is counted in
     * NativeGuard.variantCount.
     */
    public static boolean accepts(String text) {
        return NativeGuard.acceptsVariant(text);
    }
}
