package unnamed;

/**
 * Thread-local context of X's share-menu build, published by the menu hookers (HookDispatcher's
 * default kind, FieldCheckHooker, ModeHooker mode 7) for the download-menu takeover.
 */
public final class DownloadMenuHook {
    /** The menu's items, or the post being shared, while X builds the menu on this thread. */
    public static final ThreadLocal currentInstance = new ThreadLocal();
    /** How deeply menu builds are nested on this thread. */
    public static final ThreadLocal<Integer> callDepth = new ThreadLocal<>();

    private DownloadMenuHook() {
    }

    /** Restores an outer value, or clears the slot when there was none. */
    public static void setCurrentInstance(Object value) {
        // This uses remove, not set(null), so the slot is cleared once the outermost build ends.
        if (value == null) {
            currentInstance.remove();
        } else {
            currentInstance.set(value);
        }
    }
}
