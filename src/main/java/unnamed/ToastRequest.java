package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/** One toast asked for: the display it goes to, whether it is still pending, and why it failed. */
public final class ToastRequest {
    public final AtomicBoolean state = new AtomicBoolean();
    public final AtomicBoolean stopped = new AtomicBoolean();
    /**
     * Stays "unknown" until the target display is recorded.
     */
    public volatile String display = "unknown";
    public volatile String failure;

    public void reportFailure(String reason) {
        failure = reason;
        // Clearing state marks the request as no longer pending once a failure is recorded.
        state.set(false);
    }
}
