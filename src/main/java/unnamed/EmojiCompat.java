package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The process-wide emoji support: its load state (0 loading, 1 loaded, 2 failed, 3 not started),
 * the callbacks waiting for loading to finish, and the processing of text once loaded.
 * instance stays null until something sets it up.
 */
public final class EmojiCompat {
    public static volatile EmojiCompat instance;

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final Set<InitCallback> initCallbacks = new HashSet<>();
    public final EmojiState state = new EmojiState(this);
    /**
     * Starts at 3 (not started). Reads of it here take the lock.
     */
    private int loadState = 3;

    /** Told once loading has finished. */
    public abstract static class InitCallback {
        public void onInitialized() {
        }
    }

    public static EmojiCompat get() {
        // Read once into a local, so the null check and the return see the same value.
        EmojiCompat compat = instance;
        if (compat == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return compat;
    }

    public int getLoadState() {
        this.lock.readLock().lock();
        try {
            return this.loadState;
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Registers a callback; when loading has already succeeded it is told at once on the main
     * thread.
     */
    public void registerInitCallback(InitCallback callback) {
        // The write lock makes the state check and the add one step.
        this.lock.writeLock().lock();
        try {
            if (this.loadState == 1) {
                // Posted rather than called directly, so the callback always runs on the main
                // thread, whatever thread registers it.
                new Handler(Looper.getMainLooper()).post(callback::onInitialized);
            } else {
                this.initCallbacks.add(callback);
            }
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Processes [start, end) of the text. Emoji spans come from the loaded metadata; the module
     * carries no metadata loader, so the text is returned as it is.
     */
    public CharSequence process(CharSequence text, int start, int end) {
        // Only state 1 (loaded) may process. Loading, failed and not started all throw.
        if (getLoadState() != 1) {
            throw new IllegalStateException("Not initialized yet");
        }
        return text;
    }
}
