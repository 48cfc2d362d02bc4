package unnamed;

import android.os.Handler;

/**
 * Observer-thread task. Kinds 0 (first tick) and 1 run the observer tick; kind 2 (posted when the
 * tracked activity pauses) schedules a write of the buffered lines.
 */
public final class TickTask implements Runnable {
    public final Handler handler;
    public final int kind;

    public TickTask(Handler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 2 writes; any other kind, not only 0 and 1, runs a tick.
        if (kind == 2) {
            // writerExecutor is read when the task runs, not when it is posted.
            PerformanceMonitor.scheduleWrite(PerformanceMonitor.writerExecutor);
        } else {
            PerformanceMonitor.runObserverTick(handler);
        }
    }
}
