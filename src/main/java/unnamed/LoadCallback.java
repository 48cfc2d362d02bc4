package unnamed;

import android.graphics.Typeface;

import java.util.concurrent.ThreadPoolExecutor;

/** Passes a font load's outcome on to the waiting callback, then shuts the load's executor down. */
public final class LoadCallback extends InitCallback {
    public final InitCallback target;
    public final ThreadPoolExecutor executor;

    public LoadCallback(InitCallback target, ThreadPoolExecutor executor) {
        this.target = target;
        this.executor = executor;
    }

    @Override
    public void onLoaded(Typeface typeface) {
        try {
            target.onLoaded(typeface);
        } finally {
            // In finally so the executor shuts down even when the callback throws. Queued work
            // still finishes, but no new work is taken.
            executor.shutdown();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        try {
            target.onFailure(error);
        } finally {
            executor.shutdown();
        }
    }
}
