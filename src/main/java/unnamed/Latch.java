package unnamed;

/** Marks that a guarded task has run. */
public final class Latch {
    public final int kind;
    /**
     * Volatile, so a set made on one thread is seen by the others without a lock.
     */
    public volatile boolean done;

    public Latch(int kind) {
        this.kind = kind;
    }
}
