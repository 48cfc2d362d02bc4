/*
 * Holds a fixed StateSource and a replaceable TintAnimationCallback state.
 */
package unnamed;

public final class StateHolder {
    public TintAnimationCallback state;
    public final StateSource source;

    public StateHolder(StateSource stateSource) {
        this.source = stateSource;
    }
}
