package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** One batch of performance lines queued for the diagnostics provider, with a fixed batch id. */
public final class PendingBatch {
    public final String text;
    /**
     * Fixed when the batch is made, so every send of this batch carries the same id.
     */
    public final String id = PerformanceMonitor.SESSION_ID + ":" + UUID.randomUUID();
    /**
     * This is the UTF-8 byte size, not the char count. For example, "é" counts 2.
     */
    public final int bytes;

    public PendingBatch(String text) {
        this.text = text;
        this.bytes = text.getBytes(StandardCharsets.UTF_8).length;
    }
}
