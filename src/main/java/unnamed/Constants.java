/*
 * Exposes a single FLAGS constant, set to zero in the static initializer.
 */
package unnamed;

public abstract class Constants {
    public static final int FLAGS;

    static {
        FLAGS = 0;
        new ThreadLocal<>();
    }
}
