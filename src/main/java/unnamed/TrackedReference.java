package unnamed;

import java.lang.ref.WeakReference;

/** One reference a ReferenceTracker holds: its object, weakly, and whether it is still in use. */
public final class TrackedReference {
    public final WeakReference ref;
    public boolean active;

    public TrackedReference(Object referent, boolean active) {
        // Weak, so tracking never keeps the object alive; get() may return null once it is
        // collected.
        this.ref = new WeakReference(referent);
        this.active = active;
    }
}
