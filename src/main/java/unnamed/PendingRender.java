package unnamed;

import java.lang.ref.WeakReference;

/**
 * One queued translation of a post or reply: the host instance, its rendered result, the owner and
 * slot that key its render state, the language pair it was asked with, and how it went so far.
 */
public final class PendingRender {
    public final WeakReference targetRef;
    public final WeakReference viewRef;
    public final Object owner;
    public final int slot;
    public final String label;
    public final CacheKeyPair languages;
    public boolean rendered;
    public int failures;

    public PendingRender(Object target, Object view, Object owner, int slot, String label, CacheKeyPair languages) {
        // Held weakly so a queued render does not keep the host or its view alive. Either may read
        // null later.
        this.targetRef = new WeakReference(target);
        this.viewRef = new WeakReference(view);
        this.owner = owner;
        this.slot = slot;
        this.label = label;
        this.languages = languages;
    }

    /**
     * Returns a new key on each call. Keys are equal for the same owner instance and slot.
     */
    public RenderKey key() {
        return new RenderKey(owner, slot);
    }
}
