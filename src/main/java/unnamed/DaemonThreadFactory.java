package unnamed;

import java.util.concurrent.ThreadFactory;

/** Makes daemon threads: kind 0 for the diagnostics flush, kind 1 for the performance writer. */
public final class DaemonThreadFactory implements ThreadFactory {
    public final int kind;

    public DaemonThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, kind == 0 ? "XTQ-diagnostics" : "XTQ-perf-writer");
        // Daemon threads do not keep the process alive; any kind other than 0 gets the perf-writer
        // name.
        thread.setDaemon(true);
        return thread;
    }
}
