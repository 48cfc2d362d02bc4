/*
 * Keeps two in-memory buffers, short diagnostic records added by log and JSON lifecycle events
 * added by logLifecycle, both guarded by lock and capped by character count with the oldest
 * dropped first. Adding a record calls scheduleFlush, which queues at most one FlushTask on a
 * single daemon thread. flush snapshots the buffers under lock and then does its output outside
 * it. Records reach the Xposed log or logcat once and go to a content provider in batches, and
 * lifecycle events also go to a per-process file. Diagnostic records without a version are held
 * back until init supplies one, so init must run with a Context before any record is sent.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.AtomicFile;
import android.util.Log;

import io.github.libxposed.api.XposedModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/** Buffers diagnostic and lifecycle records and flushes them to the diagnostics provider. */
public abstract class DiagnosticLog {
  /**
   * Counts records dropped by the size caps in appendLifecycle and trimRecords.
   */
  public static long evictedCount;
  public static volatile Context appContext;
  public static final Object lock = new Object();
  /**
   * Records taken from records for the current provider call; it stays non-null after a failed
   * send, so the retry sends the same records and text.
   */
  public static ArrayList pendingBatch;
  public static ArrayList pendingLifecycle;
  public static String pendingBatchText;
  public static String pendingLifecycleText;
  /**
   * Diagnostic records in arrival order, capped at about 8000 characters by trimRecords and
   * guarded by lock.
   */
  public static final ArrayList records = new ArrayList();
  public static long failureCount;
  public static volatile String moduleVersion = "";
  /**
   * True while a FlushTask is queued; it keeps scheduleFlush from queuing a second one.
   */
  public static final AtomicBoolean flushScheduled = new AtomicBoolean();
  public static ScheduledThreadPoolExecutor flushExecutor;
  public static volatile boolean closed;
  public static final ArrayList lifecycleRecords = new ArrayList();
  public static final Logger logWriter = new Logger(1);
  /**
   * Holds the LogScope of the current thread; log reports each record to it as well.
   */
  public static final ThreadLocal currentScope = new ThreadLocal();

  public static final SimpleDateFormat timestampFormat =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
  public static int batchLimit = 1000;
  /**
   * Null, whitespace and the sentinel "unknown" in any case all count as blank, so what normalize
   * returns for missing input is also blank.
   */
  public static boolean isBlank(String value) {
    return value == null
        || value.trim().isEmpty()
        || "unknown".equalsIgnoreCase(value.trim());
    }

  public static void appendLifecycle(HookConfig module, String json) {
    synchronized (lock) {
        lifecycleRecords.add(new LifecycleRecord(module, json));
        // Sizes are counted in characters plus one per newline, matching the text flush builds;
        // three events of 100 characters count as 303.
        int bytes = 0;
        for (LifecycleRecord record : (ArrayList<LifecycleRecord>) lifecycleRecords) {
            bytes += record.json.length() + 1;
        }
        // Drops the oldest events until the total is at most 65536, so a single event over the cap
        // empties the list.
        while (bytes > 65536 && !lifecycleRecords.isEmpty()) {
            bytes -= ((LifecycleRecord) lifecycleRecords.remove(0)).json.length() + 1;
            evictedCount++;
        }
    }
  }

  public static void clearScope(LogScope scope) {
    currentScope.remove();
    scope.toJson().toString();
  }

  public static void flush() {
    Context context = appContext;
    ArrayList batch;
    ArrayList records;
    ArrayList lifecycle;
    ArrayList lifecycleCandidates;
    synchronized (lock) {
        // A pending batch is kept as it is until the provider accepts it.
        if (pendingBatch == null) {
            pendingBatch = new ArrayList();
            StringBuilder text = new StringBuilder();
            for (LogRecord record : (ArrayList<LogRecord>) DiagnosticLog.records) {
                // Stops at the first record without a version instead of skipping it, so records
                // go out in order and everything after an unversioned record waits for init to
                // backfill versions.
                if (isBlank(record.version)) break;
                pendingBatch.add(record);
                // Diagnostic lines are joined with no trailing newline, while the lifecycle text
                // below ends every line with one.
                if (text.length() > 0) text.append('\n');
                text.append(record.toLine());
            }
            pendingBatchText = text.toString();
            // An empty batch stays null, so no provider call is made for it.
            if (pendingBatch.isEmpty()) pendingBatch = null;
        }
        if (pendingLifecycle == null && !lifecycleRecords.isEmpty()) {
            pendingLifecycle = new ArrayList(lifecycleRecords);
            StringBuilder text = new StringBuilder();
            for (LifecycleRecord record : (ArrayList<LifecycleRecord>) pendingLifecycle) text.append(record.json).append('\n');
            pendingLifecycleText = text.toString();
        }
        batch = pendingBatch;
        // Copies are taken so the logging and I/O below run without holding lock.
        records = new ArrayList(DiagnosticLog.records);
        lifecycle = pendingLifecycle;
        lifecycleCandidates = new ArrayList(lifecycleRecords);
    }
    // Echo each versioned record once to the Xposed log, falling back to logcat.
    for (LogRecord record : (ArrayList<LogRecord>) records) {
        if (record.logged || isBlank(record.version)) continue;
        if (record.module != null) {
            String message = record.toLine();
            try {
                ((XposedModule) record.module).log(record.success ? Log.INFO : Log.WARN, "XTQ", message);
            } catch (Throwable ignored) {
                Log.println(record.success ? Log.INFO : Log.WARN, "XTQ", message);
            }
        }
        // Set whether or not a module was present, so each record is echoed at most once.
        record.logged = true;
    }
    // No batch, or no Context yet, counts as done; the pending batch stays for a later flush.
    boolean flushed = batch == null || context == null;
    if (!flushed) {
        // Sends the saved text rather than a rebuild, so a retry of the same batch hashes to the
        // same batch_id.
        flushed = sendBatch(context, pendingBatchText, "append");
        if (flushed) {
            synchronized (lock) {
                // Removes exactly the sent records; records added during the call stay for the
                // next flush.
                DiagnosticLog.records.removeAll(batch);
                pendingBatch = null;
                batchLimit = 1000;
            }
        } else if (context != null) {
            synchronized (lock) {
                failureCount++;
            }
        }
    }
    // Lifecycle records go to the Xposed log once and to the local file until written there.
    if (!lifecycleCandidates.isEmpty()) {
        StringBuilder candidateText = new StringBuilder();
        ArrayList liveDurable = new ArrayList();
        for (LifecycleRecord candidate : (ArrayList<LifecycleRecord>) lifecycleCandidates) {
            // persisted marks events already written to the local file, so each is appended once
            // even while the provider send keeps failing.
            if (!candidate.persisted) {
                candidateText.append(candidate.json).append('\n');
                liveDurable.add(candidate);
            }
            if (!candidate.logged) {
                try {
                    ((XposedModule) candidate.module).log(Log.INFO, "XTQ-LIFECYCLE", candidate.json);
                } catch (Throwable ignored) {
                }
                candidate.logged = true;
            }
        }
        if (context != null && !liveDurable.isEmpty()) {
            try {
                // The file gets only unpersisted events; on failure they stay unpersisted and are
                // written again on the next flush.
                writeLifecycleFile(context, candidateText.toString());
                for (LifecycleRecord record : (ArrayList<LifecycleRecord>) liveDurable) record.persisted = true;
            } catch (Exception ignored) {
                synchronized (lock) {
                    failureCount++;
                }
            }
        }
    }
    if (lifecycle != null && context != null) {
        boolean lifecycleFlushed =
                sendBatch(context, pendingLifecycleText, "append_lifecycle");
        if (lifecycleFlushed) {
            synchronized (lock) {
                lifecycleRecords.removeAll(lifecycle);
                pendingLifecycle = null;
                batchLimit = 1000;
            }
        } else {
            synchronized (lock) {
                failureCount++;
            }
        }
    }
  }

  /**
   * Builds one JSON event with a fresh event id, the session, wall time and pid plus the caller's
   * phase, attempt and details, stores it through appendLifecycle and asks for an immediate flush;
   * any failure only raises failureCount.
   */
  public static void logLifecycle(HookConfig module, String phase, String webScope,
                           String attemptId, JSONObject details) {
    try {
        JSONObject event = new JSONObject()
                .put("event", "lifecycle")
                .put("phase", phase)
                .put("event_id", UUID.randomUUID().toString())
                .put("attempt_id", attemptId)
                .put("session_id", PerformanceMonitor.SESSION_ID)
                .put("wall_time_ms", System.currentTimeMillis())
                .put("pid", android.os.Process.myPid())
                .put("xtq", 74);
        event.put("xtq_version", "12.41.0-prod.01");
        appendLifecycle(module, event
                .put("x", normalize(webScope))
                .put("detail", details == null ? new JSONObject() : details)
                .toString());
        if (appContext == null) ActivityProvider.getApplication();
        scheduleFlush(0L);
    } catch (Throwable ignored) {
        synchronized (lock) {
            failureCount++;
        }
    }
  }

  /**
   * Trims the value and maps null, blank or "unknown" to "unknown"; "  1.2 " becomes "1.2".
   */
  public static String normalize(String value) {
    if (value == null) return "unknown";
    value = value.trim();
    return isBlank(value) ? "unknown" : value;
  }

  /**
   * Uses moduleVersion when known, otherwise the versionName of the host app package; if the
   * lookup fails the version stays "unknown", which init does not store.
   */
  public static void resolveAndInit(Context context) {
    TraceSection section = PerformanceMonitor.beginScope("diagnostics.context_resolve_flush");
    try {
        String version = moduleVersion;
        if (isBlank(version)) {
            version = "unknown";
            try {
                version = normalize(context.getPackageManager()
                        .getPackageInfo("com.twitter.android", 0).versionName);
            } catch (Throwable ignored) {
            }
        }
        init(context, version);
    } finally {
        PerformanceMonitor.closeScope(section);
    }
  }

  public static void init(Context context, String version) {
    // The application context is kept when there is one, since appContext lives as long as the
    // process.
    context = context.getApplicationContext() != null
            ? context.getApplicationContext() : context;
    appContext = context;
    version = normalize(version);
    synchronized (lock) {
        // A blank version never overwrites a known one.
        if (!isBlank(version)) moduleVersion = version;
        // Records logged before the version was known get it now.
        for (LogRecord record : (ArrayList<LogRecord>) records) {
            if (isBlank(record.version)) record.version = moduleVersion;
        }
        // trimRecords needs lock, which is held here.
        trimRecords();
    }
    scheduleFlush(100L);
  }

  public static void writeLifecycleFile(Context context, String text) throws IOException {
    // Locks on the interned literal, so every writer in the process using the same string shares
    // one lock.
    synchronized ("com.modauthor.xtq.lifecycle.file".intern()) {
        File directory = new File(context.getFilesDir(), "xtq");
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("log_directory");
        }
        String processName = Application.getProcessName();
        String process = processName == null ? "main" : processName;
        AtomicFile file = new AtomicFile(new File(directory,
                "lifecycle-" + process.replaceAll("[^a-zA-Z0-9._-]", "_") + ".jsonl"));
        String existing = "";
        try {
            existing = new String(file.readFully(), StandardCharsets.UTF_8);
        } catch (FileNotFoundException ignored) {
        }
        String content = existing.concat(text);
        // Keep only the last 64 KiB, cut at a line boundary.
        if (content.length() > 65536) {
            // For 70000 characters the search starts at 4464 and only the text after the first
            // newline from there is kept; with no newline the file is emptied. The cap counts
            // characters, not bytes.
            int newline = content.indexOf('\n', content.length() - 65536);
            content = newline < 0 ? "" : content.substring(newline + 1);
        }
        // AtomicFile replaces the file only on finishWrite; failWrite discards the partial write
        // and the error goes back to flush.
        FileOutputStream stream = file.startWrite();
        try {
            stream.write(content.getBytes(StandardCharsets.UTF_8));
            file.finishWrite(stream);
        } catch (Exception e) {
            file.failWrite(stream);
            throw e;
        }
    }
  }

  public static boolean sendBatch(Context context, String text, String method) {
    try {
        Bundle extras = new Bundle();
        extras.putString("text", text);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        // Joins the session id with the 64-character hex SHA-256 of the text, so identical text in
        // one session gets the same batch_id.
        extras.putString("batch_id", PerformanceMonitor.SESSION_ID + ":" + hex);
        BaseBundle result = context.getContentResolver()
                .call(Uri.parse("content://com.tianqianguai.xtq.diagnostics"), method, null, extras);
        // Only an explicit ok=true counts; a null result, a missing key or any exception returns
        // false.
        if (result != null && result.getBoolean("ok", false)) {
            return true;
        }
    } catch (Throwable ignored) {
    }
    return false;
  }

  /**
   * Builds one record with time, text, outcome flag, version and flattened stack trace, files it
   * under lock and schedules a flush 100 ms later.
   */
  public static void log(HookConfig module, String text, boolean capture, String xtqVersion,
                    Throwable error) {
    LogScope scope = (LogScope) currentScope.get();
    if (scope != null) scope.recordGroup(text, capture, error);
    String time;
    // SimpleDateFormat is not thread-safe, so the shared instance is used under its own lock.
    synchronized (timestampFormat) {
        time = timestampFormat.format(new Date());
    }
    String recordedXtqVersion = normalize(xtqVersion);
    // Rendering the stack trace must not throw.
    String stackTrace;
    if (error == null) {
        stackTrace = "";
    } else {
        try {
            StringWriter writer = new StringWriter();
            error.printStackTrace(new PrintWriter(writer));
            // Flattened so the record stays on one line of batch text, then cut at 1400
            // characters.
            stackTrace = writer.toString().replace('\n', ' ').replace('\r', ' ');
            if (stackTrace.length() > 1400) stackTrace = stackTrace.substring(0, 1400);
        } catch (Throwable ignored) {
            stackTrace = error.getClass().getSimpleName();
        }
    }
    LogRecord record = new LogRecord(time, text, capture, recordedXtqVersion, stackTrace, module);
    synchronized (lock) {
        // The caller's version wins, then moduleVersion; if both are blank the record stays
        // unversioned and flush holds it back.
        if (!isBlank(recordedXtqVersion)) {
            record.version = recordedXtqVersion;
        } else if (!isBlank(moduleVersion)) {
            record.version = moduleVersion;
        }
        records.add(record);
        trimRecords();
    }
    try {
        // Without a Context the record stays in memory until one is available.
        if (appContext != null) scheduleFlush(100L);
        else ActivityProvider.getApplication();
    } catch (Throwable ignored) {
        // The record is already buffered; scheduling failures are ignored.
    }
  }

  public static void scheduleFlush(long delayMs) {
    synchronized (lock) {
        // Nothing is scheduled after shutdown or while both buffers are empty.
        if (closed || records.isEmpty() && lifecycleRecords.isEmpty()) return;
        // Only the caller that flips the flag from false to true schedules, so a burst of log
        // calls yields one flush.
        if (!flushScheduled.compareAndSet(false, true)) return;
        try {
            if (flushExecutor == null) {
                flushExecutor = new ScheduledThreadPoolExecutor(1, new DaemonThreadFactory(0));
                // Delayed flushes still queued are cancelled at shutdown, and cancelled tasks
                // leave the queue at once.
                flushExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
                flushExecutor.setRemoveOnCancelPolicy(true);
            }
            flushExecutor.schedule(new FlushTask(0), delayMs, TimeUnit.MILLISECONDS);
        } catch (RuntimeException e) {
            // Clears the flag when scheduling fails, for example after shutdown, so later calls
            // can try again.
            flushScheduled.set(false);
            failureCount++;
        }
    }
  }

  /**
   * The caller must hold lock. With lines of 99 characters each costing 100, at most 80 records
   * remain.
   */
  public static void trimRecords() {
    int bytes = 0;
    for (LogRecord record : (ArrayList<LogRecord>) records) bytes += record.toLine().length() + 1;
    while (bytes > 8000 && !records.isEmpty()) {
        bytes -= ((LogRecord) records.remove(0)).toLine().length() + 1;
        evictedCount++;
    }
  }

  public static void shutdown() {
    ScheduledThreadPoolExecutor pendingFlush;
    synchronized (lock) {
        // closed is set under lock, so scheduleFlush, which checks it under the same lock, queues
        // nothing afterward.
        closed = true;
        pendingFlush = flushExecutor;
    }
    if (pendingFlush != null) {
        try {
            // FlushTask(1) is handed to the executor before it is shut down.
            pendingFlush.execute(new FlushTask(1));
        } finally {
            pendingFlush.shutdown();
        }
    }
  }

}
