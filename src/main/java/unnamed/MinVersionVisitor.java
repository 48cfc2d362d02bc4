/*
 * Forwards lifecycle events to a delegate, exposing during delivery the lower of the event's
 * target state and the previous one.
 */
package unnamed;

public final class MinVersionVisitor {
  public LifecycleState minVersion;
  public VersionVisitor delegate;

  public final void visit(VisitContext visitContext, LifecycleEvent event) {
    LifecycleState target = event.getTargetState();
    LifecycleState last = minVersion;
    minVersion = target.compareTo(last) < 0 ? target : last;
    delegate.deliver(visitContext, event);
    // After delivery it holds the target, even when that is higher.
    minVersion = target;
  }
}
