package unnamed;

/** The replaceable state a StateHolder keeps next to its source. */
public interface TintAnimationCallback {
}
