package unnamed;

import android.os.SystemClock;

/** One queued detail event of the performance monitor. */
public final class TraceSpan {
    public final String event;
    public final String label;
    public final long durationNs;
    public final long value;
    public final String outcome;
    public final boolean main;
    /**
     * Uptime stops during deep sleep. Time and thread are captured at construction, so they
     * describe the thread that built the span, not the one that writes it.
     */
    public final long monotonicMs = SystemClock.uptimeMillis();
    public final long threadId = Thread.currentThread().getId();
    public long operationId;
    public ActionRecord actionAtOrigin;

    public TraceSpan(String event, String label, long durationNs, long value, String outcome,
            boolean main) {
        this.event = event;
        this.label = label;
        this.durationNs = durationNs;
        this.value = value;
        this.outcome = outcome;
        this.main = main;
    }
}
