package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A back-press callback as the back dispatcher keeps it: its enabled flag, the registrations
 * that can undo it, and the provider run when it is removed.
 */
public class BackCallback {
    public boolean enabled;
    /**
     * Copy-on-write lets the list be iterated while registrations are added or removed.
     */
    public final CopyOnWriteArrayList<CancelHandle> callbacks = new CopyOnWriteArrayList<>();
    public ValueProvider factory;
}
