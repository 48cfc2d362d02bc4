package unnamed;

/** The companion object of LifecycleEvent (Kotlin's Lifecycle.Event.Companion); it carries no state. */
public final class LifecycleEventCompanion {
}
