package unnamed;

/** Runs a task at most once, counting a failure as an observer error instead of throwing. */
public final class GuardedTask implements Runnable {
    public final Latch latch;
    public final int kind;
    public final Runnable task;

    public GuardedTask(Latch latch, int kind, ShutdownTask task) {
        this.latch = latch;
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        if (latch.done) return;
        // Marked done before the task runs, so a throwing or re-entrant task is never run a second
        // time.
        latch.done = true;
        try {
            task.run();
        } catch (Throwable ignored) {
            PerformanceMonitor.observerErrors.incrementAndGet();
        }
    }
}
