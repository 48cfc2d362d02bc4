package unnamed;

import java.util.ArrayDeque;

/** A byte-counted queue of pending performance lines or batches; callers lock on it. */
public final class LogBuffer {
    public final int kind;
    public final ArrayDeque<Object> entries = new ArrayDeque<>();
    /**
     * Both byte counts change only under the lock on this buffer; they are not atomic.
     */
    public long pendingBytes;
    public long droppedBytes;

    public LogBuffer(int kind) {
        this.kind = kind;
    }
}
