/*
 * Runs one download on a worker thread. It creates a pending MediaStore Downloads entry under
 * Downloads/subfolder, streams the HTTP body of request.url into it, then publishes it through
 * DownloadNotifier.completePendingMedia. The cancelled flag is polled between steps and after each
 * read, and a failure or cancel deletes the half-written entry. Outcomes go to sendFeedback and
 * showCompletionNotification as code 1 for success, 2 for failure and 3 for cancellation. The
 * finally block records timings to PerformanceMonitor, disconnects, unregisters the receiver and
 * removes the task from owner.activeDownloads.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadTask implements Runnable {
    public final int downloadId;
    public final Context context;
    public final MediaItem request;
    public final String subfolder;
    public final HookConfig callback;
    public final int flags;
    public final LocaleInfo listener;
    public final DownloadSession notifier;
    public final String fileName;
    public final DownloadStatus status;
    public final CancelReceiver receiver;
    public final AtomicBoolean cancelled;
    public final AtomicBoolean started;
    public final Object lock;
    /**
     * Read on the constructing thread, so events later recorded on the worker thread carry the
     * creator's trace.
     */
    public final ActionRecord trace;
    /**
     * run subtracts this from its own start time to get the queue wait.
     */
    public final long startNanos;

    public final DownloadNotifier owner;
    public volatile boolean cancelRequested;
    /**
     * Holds the connection only while run uses it: it is set right after opening and cleared in
     * the finally block.
     */
    public volatile HttpURLConnection connection;
    public volatile boolean finished;

    public DownloadTask(DownloadNotifier owner, int taskId, Context context,
                 MediaItem request, String subfolder, HookConfig callback,
                 int flags, LocaleInfo listener, DownloadSession notifier,
                 String fileName) {
        this.owner = owner;
        this.startNanos = System.nanoTime();
        this.trace = PerformanceMonitor.actionState.current;
        this.status = new DownloadStatus();
        this.cancelled = new AtomicBoolean(false);
        this.started = new AtomicBoolean(false);
        this.lock = new Object();
        this.downloadId = taskId;
        this.context = context;
        this.request = request;
        this.subfolder = subfolder;
        this.callback = callback;
        this.flags = flags;
        this.listener = listener;
        this.notifier = notifier;
        this.fileName = fileName;
        this.receiver = new CancelReceiver(this, taskId);
    }

    @Override
    public void run() {
        long downloadBytes = 0L;
        long readWaitNanos = 0L;
        long writeNanos = 0L;
        long runStartNanos = System.nanoTime();
        // Example: a task constructed at 1,000,000 ns that starts at 3,500,000 ns reports a queue
        // wait of 2,500,000 ns.
        long queueWaitNanos = runStartNanos - this.startNanos;
        PerformanceMonitor.recordEvent("download", "download.queue_wait", queueWaitNanos, 0L, "started", this.downloadId, this.trace);
        // Holds the last phase reached and is appended to the total event. It stays media_insert
        // through URL parsing and opening, so failures there report that phase.
        String stage = "media_insert";
        ContentResolver resolver = this.context.getContentResolver();
        HttpURLConnection conn = null;
        Uri uri = null;

        try {
            this.status.state = "running";
            // Checked before the insert, so a task cancelled while queued never creates an entry.
            if (this.cancelled.get()) {
                throw new CancelledException();
            }

            String extension = DownloadNotifier.guessExtension(this.request);
            String mimeType = DownloadNotifier.resolveMimeType(this.request, extension);
            ContentValues values = new ContentValues();
            values.put("_display_name", this.fileName);
            values.put("mime_type", mimeType);
            values.put("relative_path", Environment.DIRECTORY_DOWNLOADS + "/" + this.subfolder);
            // is_pending 1 keeps the entry out of normal MediaStore queries while the body is
            // written.
            values.put("is_pending", 1);

            long insertStartNanos = System.nanoTime();
            Uri insertedUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            // Kept in the outer variable so both catch blocks can delete the entry; before this
            // point there is nothing to delete.
            uri = insertedUri;
            PerformanceMonitor.recordEvent(
                    "download",
                    "download.media_insert",
                    System.nanoTime() - insertStartNanos,
                    0L,
                    insertedUri == null ? "failed" : "created",
                    this.downloadId,
                    this.trace
            );
            if (insertedUri == null) {
                throw new IllegalStateException("MediaStore insert returned null");
            }
            if (this.cancelled.get()) {
                throw new CancelledException();
            }

            URL parsedUrl = new URI(this.request.url).toURL();
            HttpURLConnection openedConnection = (HttpURLConnection) parsedUrl.openConnection();
            conn = openedConnection;
            this.connection = openedConnection;
            // Connecting fails after 10 s; a read that receives no data fails after 30 s.
            openedConnection.setConnectTimeout(10000);
            openedConnection.setReadTimeout(30000);
            openedConnection.setInstanceFollowRedirects(true);
            openedConnection.setRequestProperty("User-Agent", "XTQ/1.0");
            long headerStartNanos = System.nanoTime();
            stage = "response_headers";
            // connect and getResponseCode both block on the network, so cancellation is checked
            // between them.
            openedConnection.connect();
            if (this.cancelled.get()) {
                throw new CancelledException();
            }
            int statusCode = openedConnection.getResponseCode();
            PerformanceMonitor.recordEvent(
                    "download",
                    "download.response_headers",
                    System.nanoTime() - headerStartNanos,
                    statusCode,
                    "response",
                    this.downloadId,
                    this.trace
            );
            // Only 2xx is accepted. Redirects are followed by the connection, so any 3xx that
            // still reaches here counts as a failure.
            if (statusCode < 200 || statusCode >= 300) {
                throw new IllegalStateException("HTTP " + statusCode);
            }

            // This is -1 when no length is sent; it is passed on unchanged and logged as
            // expected_bytes_-1.
            long expectedBytes = openedConnection.getContentLengthLong();
            InputStream input = openedConnection.getInputStream();

            try {
                OutputStream output = resolver.openOutputStream(insertedUri, "w");

                if (output != null) {
                    try {
                        byte[] buffer = new byte[8192];

                        int bytesRead;
                        long lastProgressLogAt = 0L;
                        long lastNotificationAt = 0L;

                        // Cancellation and interruption are checked after each read returns but
                        // before its bytes are written, so the chunk in hand when a cancel is seen
                        // is dropped.
                        while (true) {
                            long readStartNanos = System.nanoTime();
                            stage = "stream_read";
                            // time spent in a failed read still counts as read wait
                            try {
                                bytesRead = input.read(buffer);
                            } finally {
                                readWaitNanos += System.nanoTime() - readStartNanos;
                            }
                            if (bytesRead == -1) {
                                break;
                            }
                            if (this.cancelled.get() || Thread.currentThread().isInterrupted()) {
                                throw new CancelledException();
                            }

                            long writeStartNanos = System.nanoTime();
                            stage = "stream_write";
                            try {
                                output.write(buffer, 0, bytesRead);
                            } finally {
                                writeNanos += System.nanoTime() - writeStartNanos;
                            }
                            downloadBytes += bytesRead;
                            long now = System.currentTimeMillis();
                            // Both throttles start at 0, so the first chunk always logs progress
                            // and shows a notification. With chunks every 300 ms, later
                            // notifications appear every 600 ms and the next progress event comes
                            // at 5,100 ms.
                            if (now - lastProgressLogAt >= 5000L) {
                                PerformanceMonitor.recordEvent(
                                        "download",
                                        "download.progress",
                                        System.nanoTime() - runStartNanos,
                                        downloadBytes,
                                        "expected_bytes_" + expectedBytes,
                                        this.downloadId,
                                        this.trace
                                );
                                lastProgressLogAt = now;
                            }
                            if (now - lastNotificationAt >= 500L) {
                                DownloadNotifier.showProgressNotification(this, expectedBytes, downloadBytes);
                                lastNotificationAt = now;
                            }
                        }
                    } catch (Throwable throwable) {
                        try {
                            output.close();
                        } catch (Throwable closeError) {
                            throwable.addSuppressed(closeError);
                        }

                        throw throwable;
                    }
                    // This close runs inside the outer try, so if it fails the input is still
                    // closed and the download fails.
                    output.close();
                } else {
                    throw new IllegalStateException("MediaStore stream unavailable");
                }
            } catch (Throwable throwable) {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                }

                throw throwable;
            }
            input.close();

            // A cancel that arrived during the last reads or the closes still stops the entry from
            // being published.
            if (this.cancelled.get()) {
                throw new CancelledException();
            }

            stage = "publish";
            // A false result is handled as a cancellation: the entry is deleted and code 3 is
            // reported.
            if (!DownloadNotifier.completePendingMedia(this, resolver, insertedUri)) {
                throw new CancelledException();
            }

            this.status.state = "succeeded";
            stage = "complete";
            DownloadNotifier.sendFeedback(this, 1);
            DownloadNotifier.showCompletionNotification(this, 1);
        } catch (CancelledException e) {
            synchronized (this.lock) {
                this.cancelRequested = true;
            }
            this.status.state = "cancelled";
            if (uri != null) {
                try {
                    resolver.delete(uri, null, null);
                } catch (Throwable exception) {
                }
            }
            DownloadNotifier.sendFeedback(this, 3);
            DownloadNotifier.showCompletionNotification(this, 3);
        } catch (Throwable exception) {
            synchronized (this.lock) {
                this.cancelRequested = true;
            }
            if (uri != null) {
                try {
                    resolver.delete(uri, null, null);
                } catch (Throwable ignored) {
                }
            }
            boolean wasCancelled = this.cancelled.get();
            if (wasCancelled) {
                this.status.state = "cancelled";
                DownloadNotifier.sendFeedback(this, 3);
                DownloadNotifier.showCompletionNotification(this, 3);
            } else {
                this.status.state = "failed";
                DownloadNotifier.logError(this, "download failed", exception);
                DownloadNotifier.sendFeedback(this, 2);
                DownloadNotifier.showCompletionNotification(this, 2);
            }
        } finally {
            {
                // describe is called after the catch blocks have set the final state. The total
                // event adds the phase, so a read that timed out ends with ;phase=stream_read.
                String statusText = this.status.describe();
                PerformanceMonitor.recordEvent("download", "download.read_wait", readWaitNanos, downloadBytes, statusText, this.downloadId, this.trace);
                PerformanceMonitor.recordEvent("download", "download.write", writeNanos, downloadBytes, statusText, this.downloadId, this.trace);
                PerformanceMonitor.recordEvent(
                        "download",
                        "download.total",
                        System.nanoTime() - runStartNanos,
                        downloadBytes,
                        statusText + ";phase=" + stage,
                        this.downloadId,
                        this.trace
                );
                // conn is non-null only if a connection was opened.
                this.connection = null;
                if (conn != null) {
                    conn.disconnect();
                }

                DownloadNotifier.unregisterReceiver(this);
                // Boxing selects remove(Object), so the entry is matched by this id's value.
                this.owner.activeDownloads.remove(Integer.valueOf(this.downloadId));
            }
        }
    }
}
