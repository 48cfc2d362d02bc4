package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's own post navigation as seen by the history dialog: the navigation contract, the
 * object it is invoked on, and the outcome of the last native open.
 */
public final class HistoryState {
    /**
     * Volatile fields and atomics let hook threads publish state and the dialog read it without
     * locks.
     */
    public static volatile FieldPair target;
    public static final AtomicReference<Object> holder = new AtomicReference<>();
    public static final AtomicReference<Object> current = new AtomicReference<>();
    public static volatile long elapsedMillis;
    /**
     * Starts empty, not null.
     */
    public static volatile String lastStatus = "";
}
