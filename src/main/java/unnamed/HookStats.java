package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/** Counters of the video auto-advance hook's decisions. */
public final class HookStats {
    /**
     * AtomicLong lets several hook threads count without locking.
     */
    public static final AtomicLong ineligibleCounter = new AtomicLong();
    public static final AtomicLong eligibleCounter = new AtomicLong();
    public static final AtomicLong interceptCounter = new AtomicLong();
    public static final AtomicLong passthroughCounter = new AtomicLong();
    public static final AtomicLong failureCounter = new AtomicLong();

    private HookStats() {
    }
}
