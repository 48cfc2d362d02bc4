/*
 * Accumulates latency samples under the object's lock. Samples are scaled so that 1,000,000 units
 * equal one bucket millisecond. record clamps each sample, updates totals and maxima, and
 * increments one histogram bucket. getPercentile95 reads the bucket bound that covers 95% of
 * samples. snapshot copies all counters, optionally zeroing the live ones in the same locked step.
 */
package unnamed;

public final class LatencyStats {
    // Upper bounds of the histogram buckets, in milliseconds; the last slot of buckets counts overflows.
    public static final long[] BUCKET_LIMITS = new long[]{1L, 4L, 8L, 16L, 32L, 64L, 128L, 250L, 1000L};
    /**
     * Ten slots: nine bounded by BUCKET_LIMITS plus a final slot with no upper bound.
     */
    public final long[] buckets;
    public long totalCount;
    public long errorCount;
    public long sumValue;
    public long sumMin;
    public long maxValue;
    public long maxDelta;
    public long slowCount;

    public LatencyStats(long totalCount, long errorCount, long sumValue, long sumMin, long maxValue, long maxDelta, long slowCount, long[] buckets) {
        this.totalCount = totalCount;
        this.errorCount = errorCount;
        this.sumValue = sumValue;
        this.sumMin = sumMin;
        this.maxValue = maxValue;
        this.maxDelta = maxDelta;
        this.slowCount = slowCount;
        this.buckets = buckets.clone();
    }

    public LatencyStats() {
        this.buckets = new long[10];
    }

    public synchronized long getPercentile95() {
        long total = this.totalCount;
        long sum = 0L;
        if (total == 0L) {
            return 0L;
        }
        // Keeps total minus total/20, rounded down. For example, 100 samples give 95, while 10
        // samples give 10 because 10/20 is 0.
        long threshold = total - total / 20L;
        int i = 0;
        while (true) {
            long[] counts = this.buckets;
            if (i >= counts.length) {
                // Reached only if the bucket counts sum to less than totalCount.
                return -1L;
            }
            sum += counts[i];
            if (sum >= threshold) {
                break;
            }
            i++;
        }
        // Index 9 is the overflow slot, which has no bound, so -1 is returned.
        if (i != 9) {
            return BUCKET_LIMITS[i];
        }
        return -1L;
    }

    public synchronized void record(long value, long part, boolean error) {
        // Negative inputs become 0, and part is clamped into the range 0 to max. For example,
        // value 5,000,000 with part 7,000,000 gives min 5,000,000 and delta 0.
        long max = Math.max(0L, value);
        long min = Math.min(max, Math.max(0L, part));
        long delta = max - min;
        this.totalCount = this.totalCount + 1L;
        if (error) {
            this.errorCount = this.errorCount + 1L;
        }
        this.sumValue += max;
        this.sumMin += min;
        this.maxValue = Math.max(this.maxValue, max);
        this.maxDelta = Math.max(this.maxDelta, delta);
        // A delta of at least 8,000,000 units, or 8 bucket milliseconds, counts as slow.
        if (delta >= 8000000L) {
            this.slowCount = this.slowCount + 1L;
        }
        for (int i = 0; i < 9; ++i) {
            // Picks the first bound that is not exceeded. For example, 5,000,000 exceeds 4 ms but
            // not 8 ms, so it lands in slot 2.
            if (max <= BUCKET_LIMITS[i] * 1000000L) {
                long[] counts = this.buckets;
                counts[i] = counts[i] + 1L;
                return;
            }
        }
        long[] counts = this.buckets;
        // Anything above 1000 ms lands in the overflow slot.
        counts[counts.length - 1] += 1L;
    }

    public synchronized LatencyStats snapshot(boolean reset) {
        // The copy is built inside the lock and the constructor clones the buckets, so the reset
        // below leaves the copy intact.
        LatencyStats copy = new LatencyStats(this.totalCount, this.errorCount, this.sumValue, this.sumMin, this.maxValue, this.maxDelta, this.slowCount, this.buckets);
        if (reset) {
            this.totalCount = 0L;
            this.errorCount = 0L;
            this.sumValue = 0L;
            this.sumMin = 0L;
            this.maxValue = 0L;
            this.maxDelta = 0L;
            this.slowCount = 0L;
            long[] counts = this.buckets;
            for (int i = 0; i < counts.length; ++i) {
                counts[i] = 0L;
            }
        }
        return copy;
    }
}
