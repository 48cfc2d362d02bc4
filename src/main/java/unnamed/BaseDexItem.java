package unnamed;

/**
 * Base type for dex items; it adds nothing to AbstractItem.
 */
public abstract class BaseDexItem extends AbstractItem {
}
