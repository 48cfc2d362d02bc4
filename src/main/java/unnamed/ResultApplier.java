package unnamed;

/**
 * Hands a failed font request's code to the callback held in settings.delegate.
 */
public final class ResultApplier implements Runnable {
    public final DownloadSettings settings;
    public final int resultCode;

    public ResultApplier(DownloadSettings settings, int resultCode) {
        this.settings = settings;
        this.resultCode = resultCode;
    }

    /**
     * settings.delegate must hold a TypefaceCallback, or the cast throws ClassCastException.
     */
    @Override
    public void run() {
        ((TypefaceCallback) this.settings.delegate).onTypefaceFailed(this.resultCode);
    }
}
