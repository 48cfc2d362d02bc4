/*
 * A single-method test that decides whether an ItemModel matches.
 */
package unnamed;

public interface ItemFilter {
    boolean matches(ItemModel item);
}
