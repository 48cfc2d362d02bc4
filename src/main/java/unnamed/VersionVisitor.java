/*
 * Callback interface that receives a VisitContext together with a LifecycleEvent.
 */
package unnamed;

public interface VersionVisitor extends BaseCallback {
  void deliver(VisitContext visitContext, LifecycleEvent lifecycleEvent);
}
