package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/** Latency statistics of one timed label, for all threads and for the main thread. */
public final class LabelMetrics {
    public final String label;
    public final LatencyStats stats = new LatencyStats();
    public final LatencyStats mainStats = new LatencyStats();
    /**
     * Starts at zero. It is atomic because all threads share one LabelMetrics.
     */
    public final AtomicLong lastSlowReport = new AtomicLong();

    public LabelMetrics(String label) {
        this.label = label;
    }
}
