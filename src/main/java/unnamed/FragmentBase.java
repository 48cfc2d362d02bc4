package unnamed;

/**
 * Base type of every fragment class a layout may name.
 */
public abstract class FragmentBase {
}
