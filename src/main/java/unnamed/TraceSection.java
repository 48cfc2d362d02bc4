package unnamed;

/** One open timed scope; scopes nest per thread through parent. */
public final class TraceSection {
    public final LabelMetrics metrics;
    public final TraceSection parent;
    /**
     * Thread, start time and current action are captured when the section is built, so build it
     * just as the scope opens.
     */
    public final boolean onMain = Thread.currentThread() == PerformanceMonitor.mainThread;
    public final long startNanos = System.nanoTime();
    public final ActionRecord action = PerformanceMonitor.actionState.current;
    /** Time spent in the downstream chain, so handler time is elapsed minus this. */
    public long chainNanos;
    public boolean threw;
    /** True while the downstream chain runs. */
    public volatile boolean inChain;

    public TraceSection(LabelMetrics metrics, TraceSection parent) {
        this.metrics = metrics;
        this.parent = parent;
    }
}
