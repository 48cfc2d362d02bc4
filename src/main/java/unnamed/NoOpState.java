package unnamed;

/** Initial values of a class without any: every field has none. */
public final class NoOpState extends ServiceHandle {
    @Override
    public Node getSession() {
        // There is no session, so callers must handle null; state and version are both zero.
        return null;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void release() {
    }
}
