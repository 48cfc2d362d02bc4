package unnamed;

/**
 * Exposes the lifecycle of the object being visited.
 */
public interface VisitContext {
    androidx.lifecycle.Lifecycle getLifecycle();
}
