package unnamed;

/** State of one download: queued, running, succeeded, cancelled or failed. */
public final class DownloadStatus {
    /**
     * Volatile, so a state written on one thread is seen by readers on others.
     */
    public volatile String state = "queued";

    public String describe() {
        return "status=" + state;
    }
}
