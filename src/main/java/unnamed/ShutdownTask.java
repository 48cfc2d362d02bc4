package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;

/**
 * Performance observer teardown. Kind 0 releases the observer fields; kinds 1 (posted to the
 * observer thread) and 2 (on a retire thread) run the final flush and then the teardown.
 */
public final class ShutdownTask implements Runnable {
    public final Handler handler;
    public final HandlerThread thread;
    public final ExecutorService writer;
    public final int kind;

    public ShutdownTask(Handler handler, HandlerThread thread, ExecutorService writer, int kind) {
        this.handler = handler;
        this.thread = thread;
        this.writer = writer;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 0 releases the observer fields without any flush; every other kind, not only 1 and
        // 2, flushes first and then tears down.
        if (kind == 0) {
            PerformanceMonitor.shutdownObserver(handler, thread, writer);
        } else {
            PerformanceMonitor.flushAndShutdown(handler, thread, writer);
        }
    }
}
