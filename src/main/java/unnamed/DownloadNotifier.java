/*
 * Support code for media downloads. A shared instance holds a two-thread pool, a map of active
 * downloads and a job counter, while static helpers act on one DownloadTask at a time. The helpers
 * pick a file extension and MIME type from a MediaItem, clear the MediaStore pending flag under
 * the task's lock, report the result to the task's notifier at most once, and post progress and
 * completion notifications. Notification and feedback failures are caught and passed to logError
 * rather than thrown.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.github.libxposed.api.XposedModule;

import java.net.URI;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class DownloadNotifier {
    public static final DownloadNotifier instance = new DownloadNotifier();
    public final ConcurrentHashMap activeDownloads;
    public final AtomicInteger jobCounter;
    public final ExecutorService executor;

    public DownloadNotifier() {
        super();
        this.executor = Executors.newFixedThreadPool(2);
        this.jobCounter = new AtomicInteger();
        this.activeDownloads = new ConcurrentHashMap();
        new ConcurrentHashMap();
        new ConcurrentLinkedQueue();
    }

    public static boolean completePendingMedia(DownloadTask task, ContentResolver resolver, Uri uri) {
        synchronized(task.lock) {
            // Both the early return and the success path leave cancelRequested true, so any later
            // call returns false without touching MediaStore.
            if(task.cancelRequested || task.cancelled.get()) {
                task.cancelRequested = true;
                return false;
            }

            ContentValues values = new ContentValues();
            values.put("is_pending", Integer.valueOf(0));
            // Zero updated rows raises IllegalStateException. The lock is released as the
            // exception leaves the block, and cancelRequested stays unchanged.
            if(resolver.update(uri, values, null, null) <= 0) {
                throw new IllegalStateException("MediaStore completion update affected no rows");
            }

            task.cancelRequested = true;
        }

        return true;
    }

    public static String guessExtension(MediaItem item) {
        // URI parse errors and other failures here are swallowed, so the content-type fallback
        // still runs.
        try {
            String path = new URI(item.url).getPath();
            if(path != null) {
                int slash = path.lastIndexOf(0x2F);
                int dot = path.lastIndexOf(0x2E);
                // Takes the text after the last dot only when that dot lies in the final path
                // segment and is not the last character. For example, the path /a/b.PNG gives
                // slash 2, dot 4 and extension png.
                if(dot > slash && dot + 1 < path.length()) {
                    dot = dot + 1;
                    path = path.substring(dot).toLowerCase(Locale.ROOT);
                    // An m3u8 suffix is rejected and falls through to the content type, which maps
                    // to mp4 if it contains video.
                    if(path.matches("[a-z0-9]{1,8}") && !"m3u8".equals(path)) {
                        return path;
                    }
                }
            }
        }
        catch(Throwable ignored) {
        }

        // Substring checks run in the order gif, png, webp, video, so a type that matches several
        // takes the first. Anything else becomes jpg.
        String type = item.contentType.toLowerCase(Locale.ROOT);
        if(type.contains("gif")) {
            return "gif";
        }

        if(type.contains("png")) {
            return "png";
        }

        if(type.contains("webp")) {
            return "webp";
        }

        if(type.contains("video")) {
            return "mp4";
        }

        return "jpg";
    }

    public static void sendFeedback(DownloadTask task, int status) {
        // compareAndSet lets only the first caller through, so later results for the same task are
        // dropped.
        if(!task.started.compareAndSet(false, true)) {
            return;
        }

        try {
            task.notifier.onResult(task.downloadId, status);
        }
        catch(Throwable error) {
            DownloadNotifier.logError(task, "feedback failed", error);
        }
    }

    public static void logError(DownloadTask task, String message, Throwable error) {
        XposedModule module = task.callback;
        if(module == null) {
            return;
        }

        try {
            // Logs at level 5 under a fixed tag. A failure while logging is swallowed.
            module.log(5, "XTQ", message, error);
        }
        catch(Throwable ignored) {
        }
    }

    public static String resolveMimeType(MediaItem item, String extension) {
        String contentType = item.contentType;
        // A content type without a slash is not used. The MIME type then comes from the extension,
        // and unknown extensions give application/octet-stream.
        if(!contentType.contains("/")) {
            if(!"jpg".equals(extension) && !"jpeg".equals(extension)) {
                if("png".equals(extension)) {
                    return "image/png";
                }

                if("gif".equals(extension)) {
                    return "image/gif";
                }

                if("webp".equals(extension)) {
                    return "image/webp";
                }

                if(!"mp4".equals(extension) && !"m4v".equals(extension)) {
                    return "application/octet-stream";
                }

                return "video/mp4";
            }

            return "image/jpeg";
        }

        // Parameters after the first semicolon are cut, so image/jpeg; q=1 gives image/jpeg. A
        // semicolon at index 0 is left in place.
        int separator = contentType.indexOf(59);
        if(separator > 0) {
            return contentType.substring(0, separator);
        }

        return contentType;
    }

    public static Notification.Builder buildNotification(DownloadTask task, String text, boolean ongoing) {
        Context context = task.context;
        int downloadId = task.downloadId;
        Notification.Builder builder = new Notification.Builder(context, "xtq_downloads");
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("XTQ").setContentText(text).setOngoing(ongoing);
        if(ongoing) {
            // The action string and the request code both carry downloadId, which gives each
            // download its own cancel PendingIntent. setPackage limits delivery to the context's
            // package.
            String action = "com.tianqianguai.xtq.CANCEL_" + downloadId;
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            PendingIntent cancelIntent = PendingIntent.getBroadcast(context, downloadId, intent, 201326592);
            // touches LocaleState before the language check
            AtomicLong counter = LocaleState.counter;
            String cancelLabel = task.listener != null && task.listener.isChinese() ? "\u53D6\u6D88" : "Cancel";
            builder.addAction(new Notification.Action.Builder(android.R.drawable.ic_menu_close_clear_cancel, cancelLabel, cancelIntent).build());
        }

        return builder;
    }

    public static void postNotification(DownloadTask task, Notification notification) {
        try {
            NotificationManager manager = (NotificationManager) task.context.getSystemService("notification");
            if(manager == null) {
                return;
            }

            // The notification id is downloadId + 43000, so download 7 uses 43007. Progress and
            // completion for one task share this id, so each post replaces the previous one.
            manager.notify(task.downloadId + 43000, notification);
        }
        catch(Throwable error) {
            DownloadNotifier.logError(task, "notification failed", error);
        }
    }

    public static void showCompletionNotification(DownloadTask task, int status) {
        try {
            // touches LocaleState before the language check
            AtomicLong counter = LocaleState.counter;
            boolean chinese = task.listener != null && task.listener.isChinese();
            String text;
            // Status 1 and status 3 have their own texts; every other status shows the failure
            // text.
            if(status == 1) {
                text = chinese ? "\u4E0B\u8F7D\u5B8C\u6210" : "Download complete";
            }
            else if(status == 3) {
                text = chinese ? "\u5DF2\u53D6\u6D88" : "Cancelled";
            }
            else {
                text = chinese ? "\u4E0B\u8F7D\u5931\u8D25" : "Download failed";
            }

            // setProgress(0, 0, false) removes any progress bar left by the ongoing notification,
            // and auto-cancel dismisses the notification when it is tapped.
            Notification notification = DownloadNotifier.buildNotification(task, text, false).setProgress(0, 0, false).setAutoCancel(true).build();
            DownloadNotifier.postNotification(task, notification);
        }
        catch(Throwable error) {
            DownloadNotifier.logError(task, "completion notification failed", error);
        }
    }

    public static void showProgressNotification(DownloadTask task, long total, long done) {
        try {
            // The shown number is flags + 1, so flags 0 is displayed as 1.
            int number = task.flags + 1;
            // touches LocaleState before the language check
            AtomicLong counter = LocaleState.counter;
            boolean chinese = task.listener != null && task.listener.isChinese();
            String text = "Downloading ";
            if(chinese) {
                text = "\u6B63\u5728\u4E0B\u8F7D ";
            }

            text += number;
            Notification.Builder builder = DownloadNotifier.buildNotification(task, text, true);
            // A percentage is shown only for a positive total that fits in an int. A total of 200
            // with 50 done gives 25, and done beyond total is capped at 100. Otherwise the bar is
            // indeterminate.
            if(total > 0L && total <= 0x7FFFFFFFL) {
                int percent = (int) Math.min(100L, done * 100L / total);
                builder.setProgress(100, percent, false);
            }
            else {
                builder.setProgress(0, 0, true);
            }

            DownloadNotifier.postNotification(task, builder.build());
        }
        catch(Throwable error) {
            DownloadNotifier.logError(task, "progress notification failed", error);
        }
    }

    public static void unregisterReceiver(DownloadTask task) {
        // Does nothing unless finished is set. Clearing it afterwards makes a second call a no-op,
        // and any error from unregistering is ignored.
        if(!task.finished) {
            return;
        }

        try {
            task.context.unregisterReceiver(task.receiver);
        }
        catch(Throwable ignored) {
        }

        task.finished = false;
    }
}
