package unnamed;

import android.content.Context;
import android.os.SystemClock;

/**
 * Flush runnable. Kind 0 is the scheduled diagnostics flush, kind 1 the final one; kind 2 is the
 * performance writer. At hot reload, kind 4 flushes the diagnostics log, kind 5 drains the queued
 * performance events and kind 6 writes the buffered performance lines.
 */
public final class FlushTask implements Runnable {
    public final Context context;
    public final int kind;

    public FlushTask(int kind) {
        this(null, kind);
    }

    public FlushTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // The flag is cleared before flushing, so a line logged during the flush can
                // schedule another run.
                DiagnosticLog.flushScheduled.set(false);
                DiagnosticLog.flush();
                return;
            case 2:
                try {
                    writePerformance(context);
                } finally {
                    PerformanceMonitor.writerActive.set(false);
                }
                return;
            case 5:
                try {
                    PerformanceMonitor.drainCalls(SystemClock.uptimeMillis());
                } catch (org.json.JSONException error) {
                    // JSONException is checked and run cannot throw it, so it is rethrown
                    // unchecked.
                    throw new IllegalStateException(error);
                }
                return;
            case 6:
                writePerformance(PerformanceMonitor.appContext);
                return;
            default:
                DiagnosticLog.flush();
        }
    }

    /** Drains the persist buffer into the local file, the module log and the provider queue. */
    public static void writePerformance(Context context) {
        // With no context, nothing is drained or written.
        if (context == null) return;
        long startedAt = System.nanoTime();
        try {
            StringBuilder text = new StringBuilder();
            LogBuffer buffer = PerformanceMonitor.persistBuffer;
            synchronized (buffer) {
                // Lines are taken and the byte count is reset under the buffer's lock. Lines
                // appended meanwhile go to the next flush, and the slow write runs outside the
                // lock.
                for (Object line; (line = buffer.entries.pollFirst()) != null; ) text.append(line);
                buffer.pendingBytes = 0;
            }
            PerformanceMonitor.flushPending(context, text.toString(), PerformanceMonitor.logModule);
        } finally {
            // The writer's time is recorded even when the write throws.
            PerformanceMonitor.recordWriterTime(startedAt);
        }
    }
}
