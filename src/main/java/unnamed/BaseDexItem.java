package unnamed;

/**
 * Base type for dex items.
 */
public abstract class BaseDexItem {
}
