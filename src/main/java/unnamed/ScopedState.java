package unnamed;

/** A presenter's state holder together with the render it was created in. */
public final class ScopedState {
    public final Object scope;
    public final Object state;

    public ScopedState(Object scope, Object state) {
        // Both values stay fixed for the life of the holder.
        this.scope = scope;
        this.state = state;
    }
}
