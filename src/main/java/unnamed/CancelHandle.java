package unnamed;

/**
 * Something registered that can be undone.
 */
public interface CancelHandle {
    /**
     * Undoes the registration this handle was returned for.
     */
    void cancel();
}
