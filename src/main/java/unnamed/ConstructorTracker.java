package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * The queue of translations the module asked for: pending renders per host instance, the one
 * render running now, and the state of each render key. Guarded by TranslationHook.stateLock.
 */
public final class ConstructorTracker {
    /**
     * Weak keys let a collected host drop its entry; lookups use equals, while the active render
     * is matched by identity.
     */
    public final WeakHashMap<Object, PendingRender> pendingRenders = new WeakHashMap<>();
    public final HashMap<RenderKey, Integer> renderStates = new HashMap<>();
    public final TargetValidator validator = new TargetValidator();
    public final ArrayDeque<PendingRender> queue = new ArrayDeque<>();
    /**
     * Null whenever nothing runs; nothing here synchronises, so every caller must hold the lock.
     */
    public ActiveRender activeRender;
    public long lastRenderTime;
    public String lastOutcome;

    public boolean isTracked(Object instance) {
        return instance != null && (pendingRenders.containsKey(instance)
                || activeRender != null && !activeRender.finished && activeRender.getTarget() == instance);
    }

    public boolean isPending(Object instance) {
        PendingRender pending = instance == null ? null : pendingRenders.get(instance);
        return pending != null && !pending.rendered;
    }

    public CacheKeyPair pairFor(Object instance) {
        PendingRender pending = instance == null ? null : pendingRenders.get(instance);
        return pending == null ? null : pending.languages;
    }

    /** Queues a render; it starts at once when nothing else is running. */
    public void enqueue(PendingRender pending) {
        pendingRenders.put(pending.targetRef.get(), pending);
        queue.add(pending);
        // Only one render runs at a time; while one is busy, a new one just waits in the queue.
        if (activeRender == null) {
            startNext(pollNext());
        }
    }

    /** Records a failed render; true while one retry is still allowed. */
    public boolean markFailed(Object instance, String reason) {
        recordOutcome(reason);
        PendingRender pending = instance == null ? null : pendingRenders.get(instance);
        // Only finishes the render that belongs to this instance; a failure of a queued one leaves
        // the running one alone.
        if (activeRender != null && !activeRender.finished && activeRender.getTarget() == instance) {
            finishActive(false);
        }
        // The first failure returns true (1 <= 1) and a second returns false; an unknown instance
        // returns false without counting.
        return pending != null && ++pending.failures <= 1;
    }

    public void finishActive(boolean success) {
        if (activeRender != null) {
            activeRender.finished = true;
            activeRender.finishedAt = System.currentTimeMillis();
            recordOutcome(success ? "finished" : "abandoned");
            activeRender = null;
        }
        // Runs even when nothing was active; on an empty queue poll gives null and activeRender
        // stays null.
        startNext(pollNext());
    }

    public void recordOutcome(String outcome) {
        lastOutcome = outcome;
    }

    public PendingRender pollNext() {
        return queue.poll();
    }

    public void startNext(PendingRender next) {
        if (next != null) {
            lastRenderTime = System.currentTimeMillis();
            activeRender = new ActiveRender(next, lastRenderTime);
        }
    }
}
