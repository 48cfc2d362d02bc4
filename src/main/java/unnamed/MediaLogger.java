package unnamed;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/** Remembers, for diagnostics, the last media the hooks saw (a media list or an app model object). */
public final class MediaLogger {
    public static final AtomicInteger recordCount = new AtomicInteger();
    /**
     * Weak, so remembering the last media never keeps the app's object alive.
     */
    public static volatile WeakReference<Object> last = new WeakReference<>(null);

    public static void record(Object media) {
        last = new WeakReference<>(media);
        // Counted even for null media; the log then reports the type as none.
        int count = recordCount.incrementAndGet();
        Log.i("XTQ-MEDIA", "media_seen type=" + (media == null ? "none" : media.getClass().getName()) + " count=" + count);
    }
}
