package com.tianqianguai.xtq.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NativeGuardTest {
    @Test
    public void withoutTheLibraryEveryCallPassesThroughAndIsCounted() {
        // Runs without the native library loaded, so the guard reports itself unloaded and its
        // status begins with "unavailable".
        assertFalse(NativeGuard.loaded);
        assertTrue(NativeGuard.status, NativeGuard.status.startsWith("unavailable"));
        long fallbacks = NativeGuard.failureCount.get();
        long entries = NativeGuard.promotedCount.get();

        assertFalse(NativeGuard.isPromoted("promoted-tweet-1"));
        assertFalse(NativeGuard.fetchDescription("video"));
        assertEquals("s=20&t=x", NativeGuard.sanitizeUrl("s=20&t=x"));
        assertFalse(FallbackHandler.accepts("video"));
        assertNull(NativeGuard.featureSetting("some_switch"));

        // Of the five calls only isPromoted counts as a promoted-check entry. All five,
        // FallbackHandler.accepts included, count as fallbacks.
        assertEquals(entries + 1, NativeGuard.promotedCount.get());
        assertEquals(fallbacks + 5, NativeGuard.failureCount.get());
    }

    @Test
    public void nullInputIsRejectedNotPassedOn() {
        // Each null argument adds one rejection, so two here.
        long rejected = NativeGuard.rejectedCount.get();
        assertFalse(NativeGuard.isPromoted(null));
        assertNull(NativeGuard.sanitizeUrl(null));
        assertEquals(rejected + 2, NativeGuard.rejectedCount.get());
    }
}
