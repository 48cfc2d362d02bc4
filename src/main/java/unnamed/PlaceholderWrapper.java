package unnamed;

/**
 * Adds nothing to HolderBase.
 */
public final class PlaceholderWrapper
extends HolderBase {
}
