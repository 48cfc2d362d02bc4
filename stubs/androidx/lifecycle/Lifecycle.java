/*
 * Stand-in for androidx.lifecycle's Lifecycle: the module only passes it on
 * (SettingsHolder.getLifecycle, VisitContext) and calls nothing on it.
 */
package androidx.lifecycle;

/** A lifecycle, held only as a reference. */
public class Lifecycle {
}
