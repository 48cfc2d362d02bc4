/*
 * Abstract handle that exposes a session node, a state, a version and a release step, with a
 * shared NoOpState as DEFAULT.
 */
package unnamed;

public abstract class ServiceHandle {
    public static final NoOpState DEFAULT = new NoOpState();

    public abstract Node getSession();

    public abstract int getState();

    public abstract int getVersion();

    public abstract void release();
}
