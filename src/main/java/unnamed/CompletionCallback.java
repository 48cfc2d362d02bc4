package unnamed;

/**
 * Callback with a single no-argument completion method, on top of BaseCallback.
 */
public interface CompletionCallback extends BaseCallback {
    void onComplete();
}
