package unnamed;

/** Marker of lifecycle observers (LifecycleObserver): types whose lifecycle callbacks are looked up. */
public interface BaseCallback {
}
