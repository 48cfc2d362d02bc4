package unnamed;

/**
 * Marker base of the nested-scroll callbacks.
 */
public interface ScrollCallback {
}
