package unnamed;

/**
 * Abstract type with no members of its own; all behavior comes from BaseState.
 */
public abstract class BaseHolder extends BaseState {
}
