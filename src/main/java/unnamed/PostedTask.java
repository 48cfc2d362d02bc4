package unnamed;

/** A save posted to the debounce handler (handler.delegate), kept so it can be cancelled. */
public final class PostedTask {
    public final DownloadSettings handler;
    /**
     * Kept as the same instance that was posted, so it can be removed from the handler.
     */
    public final Runnable source;

    public PostedTask(DownloadSettings handler, Runnable source) {
        this.handler = handler;
        this.source = source;
    }
}
