package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One batch of downloads started together. Each task reports its end once (1 saved, 2 failed,
 * 3 cancelled); when all have reported, one toast sums the batch up.
 */
public final class DownloadSession {
    public final Context appContext;
    public final Context context;
    public final LocaleInfo locale;
    public final int kind;
    public final int count;
    public final String folder;
    public final AtomicBoolean started = new AtomicBoolean();
    public final AtomicInteger saved = new AtomicInteger();
    public final AtomicInteger failed = new AtomicInteger();
    public final AtomicInteger cancelled = new AtomicInteger();
    public final AtomicInteger reported = new AtomicInteger();

    public DownloadSession(Context appContext, Context context, LocaleInfo locale, int kind, int count, String folder) {
        this.appContext = appContext;
        this.context = context;
        this.locale = locale;
        this.kind = kind;
        this.count = count;
        this.folder = folder;
    }

    /**
     * Any status other than 1 or 3 counts as failed. A task that reports twice makes the summary
     * fire one report early, and a missing report, or a count of zero, means it never fires.
     */
    public void onResult(int downloadId, int status) {
        (status == 1 ? saved : status == 3 ? cancelled : failed).incrementAndGet();
        // One counter of ends, so only the last report (not every one that sees the sum) sums the batch up.
        if (reported.incrementAndGet() != count) {
            return;
        }
        // The session leaves the pending set before its summary is posted.
        DownloadFeedback.pendingSessions.remove(this);
        // Each task bumps its status counter before reported, so at the last report the three
        // counters add up to count.
        String message = DownloadFeedback.buildResultMessage(locale, kind, count, saved.get(), failed.get(), cancelled.get(), folder);
        DownloadFeedback.recordAndPost(appContext, locale, message, DownloadFeedback.displayId(context));
    }
}
