package unnamed;

/**
 * One-argument function run when the back dispatcher's state changes.
 */
public interface Callback {
    /**
     * Called with the event that changed state; the returned value is up to the implementation.
     */
    Object updateActiveCallback(Object event);
}
