package unnamed;

/**
 * Adds nothing to BaseHolder.
 */
public final class PlaceholderWrapper
extends BaseHolder {
}
