/*
 * Collects performance telemetry inside an Android app process: timed scopes, UI actions and
 * recorded events feed a bounded span queue and per-label statistics, which a background handler
 * thread drains on each tick into JSON log lines. Each foreground tick also probes the main looper
 * for stalls, and each 20-second window emits a summary and submits a FlushTask to a single-thread
 * writer executor. Every line goes to logcat and to a bounded in-memory buffer; flushPending
 * appends given records to a size-capped file in app storage and forwards them in batches to a
 * content provider call. All state is static and shared across threads through volatile fields,
 * atomics and synchronized blocks. Recording has no effect until startObserver sets enabled, and
 * shutdownObserver releases only the handles it is given and can replay a start that was deferred
 * meanwhile.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AtomicFile;
import android.util.Log;
import android.view.Window;

import io.github.libxposed.api.XposedInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static fields and static methods, so every value below is shared by the whole process
 * rather than by an instance.
 */
public abstract class PerformanceMonitor {
    private static final String TAG = "XTQ-PERF";
    private static final int VERSION = 74;
    private static final String VERSION_NAME = "12.41.0-prod.01";
    /**
     * Tick period while no activity is in the foreground; runObserverTick switches to
     * FRAME_TICK_MS once foreground is true.
     */
    private static final long OBSERVATION_TICK_MS = 1_000L;
    private static final long FRAME_TICK_MS = 100L;
    /**
     * A summary window closes on the first tick at least this long after windowStartUptime, so
     * with 100 ms ticks a window lasts 20,000 to about 20,100 ms.
     */
    private static final long WINDOW_MS = 20_000L;
    /**
     * A closed scope counts as slow when its own time (elapsed minus chain) is at least 8 ms, its
     * total is at least 32 ms, or it threw. Example: 20 ms total with 15 ms of chain is 5 ms own
     * time and is not reported; 40 ms total is reported whatever the chain.
     */
    private static final long SLOW_CALL_MIN_NS = 8_000_000L;
    private static final long EXTREME_CALL_NS = 32_000_000L;
    private static final long SLOW_CALL_INTERVAL_NS = 3_000_000_000L;
    /**
     * Delay thresholds for the first, second and third report on one main-looper probe, chosen by
     * how many reports that probe has already made.
     */
    private static final long MAIN_TIMEOUT_1_MS = 250L;
    private static final long MAIN_TIMEOUT_2_MS = 1_000L;
    private static final long MAIN_TIMEOUT_3_MS = 4_000L;
    /**
     * While in the foreground, a tick arriving more than 1.5 s after the previous one emits an
     * observer_gap event, even though the stall check still runs.
     */
    private static final long GAP_NOISE_MS = 1_500L;
    /**
     * enqueueCall rejects new spans once the queue holds this many and counts each rejection in
     * detailEventsDropped.
     */
    private static final int CALL_QUEUE_MAX = 64;
    /**
     * After 256 labels exist, every new label shares the OVERFLOW_LABEL entry; that entry is added
     * past the limit, so the map holds at most 257 entries.
     */
    private static final int LABEL_CAPACITY = 256;
    /**
     * drainCalls emits at most this many slow_call spans per uptime second; the rest are counted
     * as dropped.
     */
    private static final int MIN_CALL_DETAILS_PER_SECOND = 5;
    private static final String OVERFLOW_LABEL = "other.metrics";
    /**
     * emitLine logs lines up to 3000 characters whole and splits longer ones into pieces of this
     * size. Example: a 6000-character line becomes three pieces of 2800, 2800 and 400 characters.
     */
    private static final int RECORD_CHUNK = 2_800;
    /**
     * Byte cap applied both to the pending persist buffer and to the kept tail of the local file.
     */
    private static final int LOCAL_FILE_BYTES = 256 * 1024;
    private static final String DIAGNOSTICS_AUTHORITY = "com.tianqianguai.xtq.diagnostics";
    private static final String PERFORMANCE_FILE_LOCK = "com.example.xtq.performance.file";
    /**
     * Byte cap for the batches waiting for the content provider; oldest batches are evicted to
     * make room.
     */
    private static final int MODULE_COPY_BYTES = 256 * 1024;
    /**
     * flushPending delivers at most this many batches per call, leaving the rest queued for later
     * calls.
     */
    private static final int MODULE_COPY_DRAIN = 4;
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    public static volatile HookConfig logModule;
    public static long unusedTotal;
    /**
     * Set only by startObserver; recordEvent, openScope, setSurface and recordUiAction do nothing
     * while it is false.
     */
    public static volatile boolean enabled;
    /**
     * Captured from the main looper so spans can be tagged as main-thread work and the stall check
     * can read its stack.
     */
    public static volatile Thread mainThread;
    /**
     * Innermost open scope on the main thread, written by openScope and closeScope and read from
     * the observer thread by checkMainStall.
     */
    public static volatile TraceSection topScope;
    /**
     * Chooses the tick period and whether ticks run the stall check; onActivityResumed sets it.
     */
    public static volatile boolean foreground;
    public static volatile Context appContext;
    /**
     * The probe currently waiting on the main looper, or null when none is outstanding; replaced
     * or cleared only by the observer thread.
     */
    public static volatile StallRecord stallRecord;
    public static volatile UnsealedActivityFacts livePerformanceFacts;
    public static volatile boolean localFileReady;
    /**
     * While true, startObserver does not start and only remembers the requested name, and
     * scheduleWrite submits nothing; shutdownObserver clears it when every handle has been
     * released.
     */
    public static volatile boolean startDeferred;
    public static String pendingActivityName;
    public static Handler mainHandler;
    public static Handler observerHandler;
    public static HandlerThread observerThread;
    public static ExecutorService writerExecutor;
    /**
     * Uptime at which the current summary window began; advanced by runObserverTick and
     * flushAndShutdown after each flush.
     */
    public static long windowStartUptime;
    public static long lastObserverTick;
    public static long lastSlowFrameReport;
    public static long lastCpuTime;
    /**
     * Cumulative frame counters reported in every summary; unlike the window counters below,
     * flushWindow never resets them.
     */
    public static volatile long frames;
    public static volatile long overBudgetFrames;
    public static volatile long firstFrames;
    public static volatile long metricReportsLost;
    /**
     * Per-window frame counters that flushWindow zeroes after emitting each summary.
     */
    public static long windowFrames;
    public static long windowOverBudgetFrames;
    public static long windowFirstFrames;
    public static long windowMetricReportsLost;
    /**
     * State of the per-second slow_call rate limit, touched only by drainCalls.
     */
    public static long slowCallSecond;
    public static long slowCallsInSecond;
    /**
     * Random per load of this class; it tags every event and prefixes every window id.
     */
    public static final String SESSION_ID = UUID.randomUUID().toString();
    /**
     * Guarded by the class lock: metricFor adds under it and flushWindow copies the values under
     * it. Iteration follows insertion order.
     */
    public static final LinkedHashMap<String, LabelMetrics> metricsByLabel = new LinkedHashMap<>();
    /**
     * Guarded by its own monitor; filled from any thread by enqueueCall and drained on the
     * observer thread by drainCalls.
     */
    public static final ArrayDeque<TraceSpan> pendingCalls = new ArrayDeque<>();
    /**
     * Holds pending JSON lines as strings, each ending in a newline, bounded by LOCAL_FILE_BYTES.
     */
    public static final LogBuffer persistBuffer = new LogBuffer(1);
    /**
     * Holds PendingBatch entries waiting for the content provider to acknowledge them, bounded by
     * MODULE_COPY_BYTES.
     */
    public static final LogBuffer moduleCopyBuffer = new LogBuffer(0);
    public static final AtomicLong detailEventsDropped = new AtomicLong();
    public static final AtomicLong observerErrors = new AtomicLong();
    public static final AtomicLong mainStalls = new AtomicLong();
    public static final AtomicLong sequence = new AtomicLong();
    public static final AtomicLong operationIds = new AtomicLong();
    public static final AtomicLong moduleCopyFailures = new AtomicLong();
    /**
     * scheduleWrite sets this before submitting a FlushTask so a second submission is refused; the
     * only reset in this class is when the submission throws.
     */
    public static final AtomicBoolean writerActive = new AtomicBoolean();
    /**
     * Cumulative observer-thread work time and its maximum; the window pair below is zeroed by
     * flushWindow after each summary.
     */
    public static final AtomicLong observerWorkerTime = new AtomicLong();
    public static final AtomicLong observerWorkerTimeMax = new AtomicLong();
    public static final AtomicLong windowWorkerTime = new AtomicLong();
    public static final AtomicLong windowWorkerTimeMax = new AtomicLong();
    /**
     * Same accounting for writer work, fed by recordWriterTime.
     */
    public static final AtomicLong observerWriterTime = new AtomicLong();
    public static final AtomicLong observerWriterTimeMax = new AtomicLong();
    public static final AtomicLong windowWriterTime = new AtomicLong();
    public static final AtomicLong windowWriterTimeMax = new AtomicLong();
    public static final AtomicLong localFileBytesWritten = new AtomicLong();
    public static final AtomicLong localFileDroppedBytes = new AtomicLong();
    public static final AtomicLong moduleCopyAcknowledgedBytes = new AtomicLong();
    public static final LatencyStats frameMetrics = new LatencyStats();
    /**
     * Per-thread stack of open scopes, linked through each scope's parent field.
     */
    public static final ThreadLocal<TraceSection> currentScope = new ThreadLocal<>();
    /**
     * Its monitor serializes replacement of current; readers elsewhere take current without the
     * lock and get whichever record was last published.
     */
    public static final ActionState actionState;
    public static final WeakHashMap<Window, Object> observedObjects = new WeakHashMap<>();
    public static volatile String surface = "unknown";
    public static volatile String activityName = "none";
    public static volatile String moduleCopyState = "not_attempted";
    /**
     * Window that currently carries frameListener; held weakly so a finished activity's window can
     * still be collected.
     */
    public static WeakReference<Window> windowRef = new WeakReference<>(null);
    public static final SlowFrameReporter frameListener = new SlowFrameReporter();
    /**
     * Activity resumed while the start was deferred, held weakly until shutdownObserver hands it
     * to the restart.
     */
    public static WeakReference<Activity> pendingActivity = new WeakReference<>(null);

    static {
        // Seeds a record with id 0 so current is never null and attachActionContext never treats
        // this seed as a recent action.
        ActionState initial = new ActionState();
        initial.current = new ActionRecord("unknown", "none", 0L, 0L);
        actionState = initial;
    }

    /**
     * Runs one observer tick on the observer thread and schedules the next one. A tick posted for
     * a handler that is no longer observerHandler, or arriving after disabling, returns without
     * rescheduling, which ends that tick chain.
     */
    public static void runObserverTick(Handler handler) {
        if (handler == null || handler != observerHandler || !enabled) return;
        long startedAt = System.nanoTime();
        try {
            long now = SystemClock.uptimeMillis();
            long gap = 0L;
            // The first tick of a session has no previous tick, so its gap is reported as 0.
            if (lastObserverTick != 0L) gap = now - lastObserverTick;
            lastObserverTick = now;
            if (foreground) {
                // Example: foreground ticks are 100 ms apart, so a tick arriving 1600 ms after the
                // last one exceeds the 1500 ms limit and emits observer_gap.
                if (gap > GAP_NOISE_MS) emitLine(newEvent("observer_gap").put("gap_ms", gap));
                checkMainStall(now, gap);
            } else {
                // Dropping the probe in the background means the next foreground tick posts a
                // fresh probe instead of measuring a delay that includes background time.
                stallRecord = null;
            }
            // Draining before the window flush puts this tick's spans in the buffer ahead of the
            // summary line.
            drainCalls(now);
            if (now - windowStartUptime >= WINDOW_MS) {
                flushWindow(now);
                // The write is requested after flushWindow so the new summary is already in the
                // persist buffer.
                scheduleWrite(writerExecutor);
                windowStartUptime = now;
            }
        } catch (Throwable ignored) {
            // Any failure is counted and swallowed so the finally block still reschedules the tick
            // chain.
            observerErrors.incrementAndGet();
        } finally {
            recordObserverTime(startedAt);
            // Tick faster while an activity is in the foreground.
            if (enabled && observerHandler == handler) {
                // The same handler check as on entry keeps a tick from rescheduling itself after
                // shutdownObserver has cleared or replaced the handler.
                handler.postDelayed(new TickTask(handler, 1),
                        foreground ? FRAME_TICK_MS : OBSERVATION_TICK_MS);
            }
        }
    }

    /**
     * Starts the observer once: only a call that finds no observerHandler and no deferral creates
     * the thread, handlers and writer; later calls only update surface. It synchronizes on the
     * class, the same lock shutdownObserver and metricFor use.
     */
    public static synchronized void startObserver(String name) {
        if (name != null && !"unknown".equals(name)) surface = name;
        if (observerHandler == null && !startDeferred) {
            try {
                // Without a main looper nothing is started and enabled stays false.
                Looper looper = Looper.getMainLooper();
                if (looper == null) return;
                mainThread = looper.getThread();
                mainHandler = new Handler(looper);
                // Ticks and frame-metric callbacks run on this background-priority thread rather
                // than on the main thread.
                observerThread = new HandlerThread("XTQ-performance",
                        android.os.Process.THREAD_PRIORITY_BACKGROUND);
                observerThread.start();
                observerHandler = new Handler(observerThread.getLooper());
                writerExecutor = Executors.newSingleThreadExecutor(new DaemonThreadFactory(1));
                // enabled must be true before recordEvent, which returns immediately while it is
                // false, so the session start event below is queued.
                enabled = true;
                windowStartUptime = SystemClock.uptimeMillis();
                lastCpuTime = android.os.Process.getElapsedCpuTime();
                recordEvent("session", "observer.start", 0L, VERSION, "enabled", 0L, actionState.current);
                Handler handler = observerHandler;
                // The first tick runs as soon as the observer thread picks it up; later ticks
                // reschedule themselves from runObserverTick.
                handler.post(new TickTask(handler, 0));
            } catch (Throwable ignored) {
                observerErrors.incrementAndGet();
            }
            // Returning here, even after a failure, keeps the deferred branch below from running
            // on a start attempt.
            return;
        }
        // While deferred, keeps the latest requested name, falling back to the current surface, so
        // shutdownObserver can restart with it.
        if (startDeferred) pendingActivityName = name == null ? surface : name;
    }

    /**
     * Synchronized on the class; the nested synchronized startObserver call re-enters the same
     * lock.
     */
    public static synchronized void onActivityResumed(Activity activity, String surfaceName) {
        startObserver(surfaceName);
        Handler handler = observerHandler;
        // During a deferred start the activity is only remembered; the restart in shutdownObserver
        // posts it to the main thread.
        if (startDeferred) {
            pendingActivity = new WeakReference<>(activity);
            return;
        }
        if (handler == null) return;
        try {
            // appContext becomes non-null here, and scheduleWrite submits nothing until it is set.
            appContext = activity.getApplicationContext();
            activityName = activity.getClass().getName();
            setSurface("activity:" + activityName);
            Window window = activity.getWindow();
            Window previous = windowRef.get();
            // The listener is moved only when the window changed, so only the most recently
            // resumed window reports frames to it, and its callbacks arrive on the observer
            // thread.
            if (previous != window) {
                if (previous != null) previous.removeOnFrameMetricsAvailableListener(frameListener);
                window.addOnFrameMetricsAvailableListener(frameListener, observerHandler);
                windowRef = new WeakReference<>(window);
            }
            foreground = true;
        } catch (Throwable ignored) {
            // Foreground is still set when registration fails, so ticks and stall checks proceed
            // at the faster rate.
            foreground = true;
            observerErrors.incrementAndGet();
        }
    }

    /**
     * Updates the surface of the current action record without changing its action, id or time.
     * The unlocked check skips the lock for repeated values and the check under the lock covers a
     * concurrent change; the record is replaced rather than altered, so spans already holding the
     * old record keep the surface they captured.
     */
    public static void setSurface(String value) {
        if (!enabled || value == null || value.equals(actionState.current.surface)) return;
        synchronized (actionState) {
            ActionRecord previous = actionState.current;
            if (!previous.surface.equals(value)) {
                actionState.current = new ActionRecord(value, previous.action, previous.id, previous.time);
            }
        }
    }

    /**
     * Publishes a new action record with the next id and the current uptime, then queues a
     * ui_action span whose operation id is that action id.
     */
    public static void recordUiAction(String action) {
        if (!enabled) return;
        final long id;
        final long time = SystemClock.uptimeMillis();
        // Incrementing and reading lastId under the same lock gives each action a distinct id even
        // when several threads record actions.
        synchronized (actionState) {
            ActionRecord previous = actionState.current;
            actionState.current = new ActionRecord(previous.surface, action, ++actionState.lastId, time);
            id = actionState.lastId;
        }
        // Because the event is ui_action, drainCalls adds operation_id but skips the
        // operation_origin fields.
        recordEvent("ui_action", action, 0, 0, "observed", id, actionState.current);
    }

    /**
     * Performs a final span drain and window flush on the calling thread, then hands the shutdown
     * to the writer. With the single-thread executor from startObserver, tasks run in submission
     * order, so the shutdown runs after any flush already queued.
     */
    public static void flushAndShutdown(
            Handler handler, HandlerThread thread, ExecutorService writer) {
        AtomicLong observerErrors = PerformanceMonitor.observerErrors;
        long startedAt = System.nanoTime();
        try {
            long now = SystemClock.uptimeMillis();
            // Spans are drained before the flush so they appear ahead of the final summary.
            drainCalls(now);
            flushWindow(now);
            windowStartUptime = now;
        } catch (Throwable ignored) {
            observerErrors.incrementAndGet();
        } finally {
            recordObserverTime(startedAt);
        }
        // Without a writer there is nothing to wait for, so the observer handles are released
        // directly.
        if (writer == null) {
            shutdownObserver(handler, thread, null);
            return;
        }
        try {
            Latch flushDone = new Latch(2);
            ShutdownTask shutdown = new ShutdownTask(handler, thread, writer, 0);
            writer.execute(new GuardedTask(flushDone, 1, shutdown));
        } catch (Throwable ignored) {
            // If the writer refuses the task, the handles are still released here so a later start
            // can create new ones.
            observerErrors.incrementAndGet();
            shutdownObserver(handler, thread, writer);
        }
    }

    /**
     * Releases the global observer handles, but only those equal to the arguments, so an observer
     * started in the meantime keeps its own handler, thread or writer. Deferred start data is
     * consumed only when all three globals end up null.
     */
    public static void shutdownObserver(
            Handler handler, HandlerThread thread, ExecutorService writer) {
        String pendingName;
        Activity activity;
        synchronized (PerformanceMonitor.class) {
            pendingName = null;
            Handler remainingHandler = observerHandler;
            // Example: if the handler and thread match but writerExecutor already points to a
            // newer executor, remainingWriter stays non-null, startDeferred is left set and
            // nothing restarts.
            if (remainingHandler == handler) {
                observerHandler = null;
                remainingHandler = null;
            }
            HandlerThread remainingThread = observerThread;
            if (remainingThread == thread) {
                observerThread = null;
                remainingThread = null;
            }
            ExecutorService remainingWriter = writerExecutor;
            if (remainingWriter == writer) {
                writerExecutor = null;
                remainingWriter = null;
            }
            if (remainingHandler == null && remainingThread == null && remainingWriter == null) {
                startDeferred = false;
                pendingName = pendingActivityName;
                pendingActivityName = null;
                activity = pendingActivity.get();
                pendingActivity.clear();
            } else {
                activity = null;
            }
        }
        // shutdown lets tasks already submitted to the writer finish while refusing new ones.
        if (writer != null) {
            try {
                writer.shutdown();
            } catch (Throwable ignored) {
                observerErrors.incrementAndGet();
            }
        }
        // Restart for a start request that arrived while the observer was shutting down.
        if (pendingName != null) {
            // The restart happens outside the synchronized block; startObserver takes the class
            // lock itself.
            startObserver(pendingName);
            if (activity != null) {
                // The remembered activity is replayed on the main thread through ImageOverlayTask
                // with the restarted surface name.
                mainHandler.post(new ImageOverlayTask(activity, pendingName, 1));
            }
        }
    }

    /**
     * Submits at most one FlushTask, and only when an app context and a writer exist, no start is
     * deferred, and at least one of the two buffers holds entries. Buffer sizes are read under
     * each buffer's own lock, so they are a snapshot that may change before the task runs.
     */
    public static void scheduleWrite(ExecutorService writer) {
        Context context = appContext;
        if (context == null || writer == null || startDeferred) return;
        LogBuffer localBuffer = persistBuffer;
        int localPending;
        synchronized (localBuffer) {
            localPending = localBuffer.entries.size();
        }
        if (localPending == 0) {
            LogBuffer copyBuffer = moduleCopyBuffer;
            int copyPending;
            synchronized (copyBuffer) {
                copyPending = copyBuffer.entries.size();
            }
            if (copyPending == 0) return;
        }
        // When writerActive is already true the request is dropped; the pending entries stay
        // buffered for a later request.
        if (!writerActive.compareAndSet(false, true)) return;
        try {
            writer.execute(new FlushTask(context, 2));
        } catch (Throwable ignored) {
            // Clearing the flag on a failed submission lets the next tick try again.
            writerActive.set(false);
            observerErrors.incrementAndGet();
        }
    }

    /**
     * Persists one block of newline-separated records and forwards buffered batches to the content
     * provider. records must not be null; an empty string skips the append, module log and
     * batching steps but still drains batches queued earlier. Order: local file, module log, queue
     * a batch, then deliver up to MODULE_COPY_DRAIN batches.
     */
    public static void flushPending(Context context, String records, XposedInterface moduleCopy) {
        // A failed file append marks the file not ready and continues, so module logging and
        // batching still happen.
        if (!records.isEmpty()) {
            try {
                appendLocalFile(context, records);
            } catch (Throwable ignored) {
                localFileReady = false;
                observerErrors.incrementAndGet();
            }
            if (moduleCopy != null) {
                try {
                    // Each non-empty line is logged separately through the module interface, so
                    // one record per log entry.
                    for (String line : records.split("\n")) {
                        if (!line.isEmpty()) moduleCopy.log(Log.INFO, TAG, line);
                    }
                } catch (Throwable ignored) {
                    observerErrors.incrementAndGet();
                }
            }
            LogBuffer copyBuffer = moduleCopyBuffer;
            synchronized (copyBuffer) {
                if (!records.isEmpty()) {
                    PendingBatch batch = new PendingBatch(records);
                    // A batch larger than the whole cap is counted as dropped and never queued, so
                    // it cannot evict everything else.
                    if (batch.bytes > MODULE_COPY_BYTES) {
                        copyBuffer.droppedBytes += batch.bytes;
                    } else {
                        // Evicts oldest batches until the new one fits. Example: with 250 KiB
                        // pending and a 10 KiB batch, batches are removed from the head until
                        // pending plus 10 KiB is at most 256 KiB.
                        while (copyBuffer.pendingBytes + batch.bytes > MODULE_COPY_BYTES) {
                            PendingBatch dropped = (PendingBatch) copyBuffer.entries.pollFirst();
                            if (dropped == null) break;
                            copyBuffer.pendingBytes -= dropped.bytes;
                            copyBuffer.droppedBytes += dropped.bytes;
                        }
                        copyBuffer.entries.addLast(batch);
                        copyBuffer.pendingBytes += batch.bytes;
                    }
                }
            }
        }
        // Without a context, queued batches stay buffered until a call that has one.
        if (context == null) return;
        for (int drained = 0; drained < MODULE_COPY_DRAIN; drained++) {
            LogBuffer copyBuffer = moduleCopyBuffer;
            PendingBatch next;
            synchronized (copyBuffer) {
                // The batch is only peeked, so it stays at the head and is retried on a later call
                // if the provider call fails.
                next = (PendingBatch) copyBuffer.entries.peekFirst();
            }
            if (next == null) break;
            try {
                Bundle request = new Bundle();
                request.putString("text", next.text);
                request.putString("batch_id", next.id);
                Bundle response =
                        context.getContentResolver()
                                .call(
                                        Uri.parse("content://" + DIAGNOSTICS_AUTHORITY),
                                        "append_performance",
                                        null,
                                        request);
                // A null response or ok=false stops this drain and leaves the batch queued.
                if (response == null || !response.getBoolean("ok")) {
                    moduleCopyState = "rejected";
                    moduleCopyFailures.incrementAndGet();
                    return;
                }
                boolean acknowledged;
                synchronized (copyBuffer) {
                    // The batch is removed only if it is still at the head; eviction by a
                    // concurrent caller may have removed it during the provider call, in which
                    // case the state becomes ack_mismatch and the drain stops.
                    if (copyBuffer.entries.peekFirst() == next) {
                        copyBuffer.entries.removeFirst();
                        copyBuffer.pendingBytes -= next.bytes;
                        acknowledged = true;
                    } else acknowledged = false;
                }
                if (acknowledged) {
                    moduleCopyState = "available";
                    moduleCopyAcknowledgedBytes.addAndGet(next.bytes);
                } else {
                    moduleCopyState = "ack_mismatch";
                    moduleCopyFailures.incrementAndGet();
                    return;
                }
            } catch (Throwable error) {
                // The state carries the exception's simple class name, for example
                // unavailable_SecurityException, and the batch stays queued.
                moduleCopyState = "unavailable_" + error.getClass().getSimpleName();
                moduleCopyFailures.incrementAndGet();
                return;
            }
        }
    }

    /**
     * Rewrites the whole per-process file on each call: reads the current content, appends the
     * records, keeps at most the last LOCAL_FILE_BYTES and writes the result through AtomicFile.
     * The lock is the interned constant string, which serializes callers within this process.
     */
    public static void appendLocalFile(Context context, String records) throws IOException {
        synchronized (PERFORMANCE_FILE_LOCK.intern()) {
            File directory = new File(context.getFilesDir(), "xtq");
            if (!directory.isDirectory() && !directory.mkdirs()) throw new IOException("log_directory");
            // Each process gets its own file name; characters outside letters, digits, dot,
            // underscore and dash become underscores, so a name like app:remote yields
            // performance-app_remote.jsonl.
            String processName = Application.getProcessName();
            if (processName == null) processName = "main";
            File diagnostic =
                    new File(directory, "performance-" + processName.replaceAll("[^a-zA-Z0-9._-]", "_") + ".jsonl");
            AtomicFile atomicFile = new AtomicFile(diagnostic);
            String current = "";
            try {
                // A missing file counts as empty; other read errors propagate to the caller.
                current = new String(atomicFile.readFully(), UTF8);
            } catch (FileNotFoundException ignored) {}
            String proposed = current + records;
            byte[] proposedBytes = proposed.getBytes(UTF8);
            byte[] keptBytes = (current + records).getBytes(UTF8);
            // Example: 300,000 combined bytes give start 300,000 - 262,144 = 37,856; the scan
            // moves to the next newline so the file starts with a complete line, leaving slightly
            // less than the cap.
            if (keptBytes.length > LOCAL_FILE_BYTES) {
                int start = keptBytes.length - LOCAL_FILE_BYTES;
                int newline = start;
                while (newline < keptBytes.length && keptBytes[newline] != '\n') newline++;
                // A newline counts only if it is not the final byte; otherwise keeping from just
                // after it would leave nothing, so the continuation-byte skip is used instead.
                if (newline < keptBytes.length - 1) {
                    start = newline + 1;
                } else {
                    // A pathological oversized batch still cannot leave an invalid UTF-8 prefix on disk.
                    while (start < keptBytes.length && (keptBytes[start] & 0xC0) == 0x80) start++;
                }
                keptBytes = Arrays.copyOfRange(keptBytes, start, keptBytes.length);
            }
            // Counts how many bytes the trim removed, 0 when nothing was trimmed.
            localFileDroppedBytes.addAndGet(Math.max(0, proposedBytes.length - keptBytes.length));
            FileOutputStream output = null;
            try {
                // finishWrite commits the new content; on any failure failWrite discards the
                // partial write and the exception is rethrown so the caller marks the file not
                // ready.
                output = atomicFile.startWrite();
                output.write(keptBytes);
                atomicFile.finishWrite(output);
            } catch (Exception error) {
                if (output != null) atomicFile.failWrite(output);
                throw error;
            }
            localFileBytesWritten.addAndGet(keptBytes.length);
            diagnostic.getAbsolutePath();
            localFileReady = true;
        }
    }

    /**
     * Queues a span built from the arguments, tagged as main-thread work when called on the
     * captured main thread. Negative durations are stored as 0, and nothing is queued while
     * disabled.
     */
    public static void recordEvent(
            String event,
            String label,
            long durationNs,
            long value,
            String outcome,
            long operationId,
            ActionRecord actionAtOrigin) {
        if (!enabled) return;
        TraceSpan span = new TraceSpan(event, label, Math.max(0L, durationNs), value, outcome,
                Thread.currentThread() == mainThread);
        span.operationId = operationId;
        span.actionAtOrigin = actionAtOrigin;
        enqueueCall(span);
    }

    /**
     * Pushes a new scope whose parent is this thread's current scope and returns it. Each scope
     * must be closed with closeScope on the same thread in reverse opening order, because closing
     * restores the closed scope's parent as current.
     */
    public static TraceSection openScope(LabelMetrics metric) {
        if (!enabled) return null;
        TraceSection scope = new TraceSection(metric, currentScope.get());
        currentScope.set(scope);
        // Only main-thread scopes become topScope, which the stall check reads to name the work
        // blocking the main thread.
        if (scope.onMain) topScope = scope;
        return scope;
    }

    /**
     * Returns null while disabled; closeScope accepts null, so callers can always pass the result
     * through.
     */
    public static TraceSection beginScope(String label) {
        if (enabled) return openScope(metricFor(label));
        return null;
    }

    /**
     * Records a scope's elapsed time into its label's stats, and into the main-thread stats for
     * main-thread scopes, then may queue a slow_call span. The stats are updated under the
     * metric's lock, the same lock flushWindow takes for snapshots.
     */
    public static void closeScope(TraceSection scope) {
        if (scope == null) return;
        try {
            long elapsed = System.nanoTime() - scope.startNanos;
            synchronized (scope.metrics) {
                scope.metrics.stats.record(elapsed, scope.chainNanos, scope.threw);
                if (scope.onMain) scope.metrics.mainStats.record(elapsed, scope.chainNanos, scope.threw);
            }
            // elapsed minus chainNanos is the scope's own time used by the slow test below.
            long now = System.nanoTime();
            // Report at most one slow call per label within the interval.
            if (enabled
                    && (elapsed - scope.chainNanos >= SLOW_CALL_MIN_NS || elapsed >= EXTREME_CALL_NS || scope.threw)
                    && now - scope.metrics.lastSlowReport.get() >= SLOW_CALL_INTERVAL_NS) {
                // Re-reading and compare-and-set make exactly one of several concurrent closers of
                // the same label queue the report.
                long last = scope.metrics.lastSlowReport.get();
                if (scope.metrics.lastSlowReport.compareAndSet(last, now)) {
                    TraceSpan span = new TraceSpan("slow_call", scope.metrics.label, elapsed, scope.chainNanos,
                            scope.threw ? "threw" : "returned", scope.onMain);
                    span.actionAtOrigin = scope.action;
                    enqueueCall(span);
                }
            }
        } catch (Throwable ignored) {
            observerErrors.incrementAndGet();
        } finally {
            // Restoring the parent in finally keeps the scope stack correct even when recording
            // throws.
            currentScope.set(scope.parent);
            if (scope.onMain) topScope = scope.parent;
        }
    }

    /**
     * Returns the existing entry for a label, or creates one; once LABEL_CAPACITY labels exist,
     * new labels all map to the shared OVERFLOW_LABEL entry. Synchronized on the class, the lock
     * flushWindow uses to copy the values.
     */
    public static synchronized LabelMetrics metricFor(String label) {
        LabelMetrics metric = metricsByLabel.get(label);
        if (metric != null) return metric;
        if (metricsByLabel.size() >= LABEL_CAPACITY) label = OVERFLOW_LABEL;
        LabelMetrics shared = metricsByLabel.get(label);
        if (shared == null) {
            shared = new LabelMetrics(label);
            metricsByLabel.put(label, shared);
        }
        return shared;
    }

    /**
     * Posts a probe to the main looper and watches how long it waits. A nonzero timestamp means the
     * probe has run. Reports escalate at 250 ms, 1000 ms and 4000 ms of delay, with at most 3
     * reports per probe, and mainStalls counts each probe once.
     */
    public static void checkMainStall(long now, long observerGap) throws JSONException {
        StallRecord current = stallRecord;
        if (current == null) {
            StallRecord record = new StallRecord(now);
            stallRecord = record;
            // If the main looper refuses the post, the record is cleared so the next tick tries
            // again.
            if (!mainHandler.post(new StallCheckTask(5, record))) stallRecord = null;
            return;
        }
        // main_recovered is emitted only if this probe reported at least one stall; either way the
        // record is cleared so the next tick posts a new probe.
        if (current.timestamp != 0) {
            if (current.count > 0) emitLine(newEvent("main_recovered")
                    .put("stall_id", current.initialValue)
                    .put("delay_ms", current.timestamp - current.initialValue));
            stallRecord = null;
            return;
        }
        long delay = now - current.initialValue;
        // Example: probe at 10,000; a tick at 10,300 (delay 300 ≥ 250) makes report 1; 10,700 is
        // below 1000 and is skipped; 11,050 makes report 2; 14,100 makes report 3; after that
        // count 3 returns early.
        long threshold = current.count == 0 ? MAIN_TIMEOUT_1_MS
                : current.count == 1 ? MAIN_TIMEOUT_2_MS : MAIN_TIMEOUT_3_MS;
        if (delay < threshold || current.count >= 3) return;
        current.count++;
        // mainStalls is counted on the first report only, so one long stall adds 1 however many
        // reports it produces.
        if (current.count == 1) mainStalls.incrementAndGet();
        // topScope is read once so active_label and phase describe the same scope.
        TraceSection scope = topScope;
        JSONArray stack = new JSONArray();
        // The main thread's stack is sampled from the observer thread and capped at its first 20
        // frames.
        StackTraceElement[] frames = mainThread.getStackTrace();
        for (int index = 0; index < Math.min(frames.length, 20); index++) {
            stack.put(frames[index].toString());
        }
        emitLine(newEvent("main_stall")
                .put("stall_id", current.initialValue)
                .put("delay_ms", delay)
                .put("observer_gap_ms", observerGap)
                .put("thread_state", mainThread.getState().name())
                .put("active_label", scope == null
                        ? "outside_xtq_timed_scope" : scope.metrics.label)
                .put("phase", scope == null ? "unknown"
                        : scope.inChain ? "downstream_chain" : "xtq_handler")
                .put("stack", stack));
        // A write is requested at once so stall evidence reaches storage without waiting for the
        // window to end.
        scheduleWrite(writerExecutor);
    }

    /**
     * When the queue is full the incoming span is rejected and counted, and older queued spans are
     * kept.
     */
    public static void enqueueCall(TraceSpan call) {
        synchronized (pendingCalls) {
            if (pendingCalls.size() >= CALL_QUEUE_MAX) {
                detailEventsDropped.incrementAndGet();
                return;
            }
            pendingCalls.addLast(call);
        }
    }

    public static int pendingCallCount() {
        synchronized (pendingCalls) {
            return pendingCalls.size();
        }
    }

    /**
     * Emits up to 64 queued spans per call, oldest first; whatever is left waits for the next
     * tick. The slow_call limit is keyed on the second of now, the tick time, so all spans drained
     * in one tick share one budget. Example: eight slow_call spans drained in one second give five
     * events and three drops.
     */
    public static void drainCalls(long now) throws JSONException {
        for (int count = 0; count < 64; count++) {
            TraceSpan span;
            synchronized (pendingCalls) {
                span = pendingCalls.pollFirst();
            }
            if (span == null) return;
            long second = now / 1_000L;
            if (slowCallSecond != second) {
                slowCallSecond = second;
                slowCallsInSecond = 0;
            }
            // Only slow_call spans consume the per-second budget; other events are always emitted.
            if ("slow_call".equals(span.event) && ++slowCallsInSecond > MIN_CALL_DETAILS_PER_SECOND) {
                detailEventsDropped.incrementAndGet();
                continue;
            }
            JSONObject event =
                    newEvent(span.event)
                            .put("label", span.label)
                            .put("duration_ms", nanosToMillis(span.durationNs))
                            .put("main", span.main)
                            .put("outcome", span.outcome)
                            .put("event_monotonic_ms", span.monotonicMs)
                            .put("java_thread_id", span.threadId);
            // Context is computed against the span's own creation time and replaces the fields
            // newEvent attached from the current action, so recent_action reflects when the span
            // was recorded.
            attachActionContext(event, span.actionAtOrigin, span.monotonicMs);
            // Origin fields are added only for spans carrying an operation id and an origin
            // action, and never for ui_action events.
            if (span.operationId != 0 && !"ui_action".equals(span.event) && span.actionAtOrigin != null) {
                event.put("operation_origin_surface", span.actionAtOrigin.surface)
                        .put("last_action_at_origin_id", span.actionAtOrigin.id)
                        .put("last_action_at_origin_ms", span.actionAtOrigin.time);
            }
            if (span.operationId != 0) event.put("operation_id", span.operationId);
            // For slow_call the value field holds the chain nanoseconds set in closeScope;
            // handler_ms is duration minus chain, floored at 0. Other events report the value as
            // is.
            if ("slow_call".equals(span.event)) {
                event.put("chain_ms", nanosToMillis(span.value))
                        .put("handler_ms", nanosToMillis(Math.max(0, span.durationNs - span.value)));
            } else {
                event.put("value", span.value);
            }
            emitLine(event);
        }
    }

    /**
     * Emits one summary line per window and extra metric_window lines for labels beyond the top
     * 12, then resets the per-window frame counters and the CPU baseline. Labels are copied under
     * the class lock, and each label is snapshotted under its own lock; labels with no calls in
     * the snapshot are left out.
     */
    public static void flushWindow(long now) throws JSONException {
        ArrayList<JSONObject> active = new ArrayList<>();
        ArrayList<LabelMetrics> all;
        synchronized (PerformanceMonitor.class) {
            all = new ArrayList<>(metricsByLabel.values());
        }
        for (LabelMetrics metric : all) {
            synchronized (metric) {
                LatencyStats handler = metric.stats.snapshot(true);
                LatencyStats main = metric.mainStats.snapshot(true);
                if (handler.totalCount > 0) active.add(metricSummary(metric.label, handler, main));
            }
        }
        // Labels are ordered by the value HandlerTotalTimeExtractor yields, highest first, and the
        // first 12 go into top_handler_cost.
        active.sort(Comparator.comparingDouble(new HandlerTotalTimeExtractor()).reversed());
        JSONArray top = new JSONArray();
        for (int index = 0; index < Math.min(12, active.size()); index++) top.put(active.get(index));
        long windowStart = windowStartUptime;
        // The window id joins the session id with a counter incremented once per flush, and the
        // same id is repeated on this window's metric_window lines.
        String windowId = SESSION_ID + ":" + operationIds.incrementAndGet();
        // Metrics beyond the top 12 are emitted in follow-up windows of 12 each.
        int metricGroups = Math.max(0, active.size() - 12);
        // Ceiling division by 12. Example: 30 active labels leave 18 beyond the top 12, giving (18
        // + 11) / 12 = 2 follow-up windows.
        int metricWindowCount = (metricGroups + 11) / 12;
        // cpu_ms_delta is this value minus the baseline from the previous flush; the baseline is
        // advanced at the end.
        long cpuTime = android.os.Process.getElapsedCpuTime();
        JSONObject gcStats = new JSONObject();
        // Only runtime statistics whose keys mention gc-count or gc-time are copied, as the
        // strings the runtime reports.
        for (Map.Entry<String, String> entry : Debug.getRuntimeStats().entrySet()) {
            if (entry.getKey().contains("gc-count") || entry.getKey().contains("gc-time")) {
                gcStats.put(entry.getKey(), entry.getValue());
            }
        }
        Runtime runtime = Runtime.getRuntime();
        JSONObject summary =
                newEvent("summary")
                        .put("window_ms", now - windowStartUptime)
                        .put("cpu_ms_delta", cpuTime - lastCpuTime)
                        .put("window_id", windowId)
                        .put("window_start_uptime_ms", windowStart)
                        .put("window_end_uptime_ms", now)
                        .put("java_heap_used_bytes", runtime.totalMemory() - runtime.freeMemory())
                        .put("java_heap_max_bytes", runtime.maxMemory())
                        .put("native_heap_bytes", Debug.getNativeHeapAllocatedSize())
                        .put("gc_runtime_totals", gcStats)
                        .put("frames", frames)
                        .put("first_frames", firstFrames)
                        .put("over_budget_frames", overBudgetFrames)
                        .put("metric_reports_lost", metricReportsLost)
                        .put("window_frames", windowFrames)
                        .put("window_first_frames", windowFirstFrames)
                        .put("window_over_budget_frames", windowOverBudgetFrames)
                        .put("window_metric_reports_lost", windowMetricReportsLost)
                        .put("frame_p95_upper_ms", frameMetrics.snapshot(false).getPercentile95())
                        .put("active_metric_count", active.size())
                        .put("top_handler_cost", top)
                        .put("metric_detail_count", metricGroups)
                        .put("metric_window_count", metricWindowCount)
                        .put("local_file_ready", localFileReady)
                        .put("module_copy_state", moduleCopyState)
                        .put("module_copy_failures", moduleCopyFailures.get())
                        .put("detail_events_dropped", detailEventsDropped.get())
                        .put("observer_errors", observerErrors.get())
                        .put("observer_worker_time_ms_total",
                                nanosToMillis(observerWorkerTime.get()))
                        .put("observer_worker_time_ms_max",
                                nanosToMillis(observerWorkerTimeMax.get()))
                        .put("observer_writer_time_ms_total",
                                nanosToMillis(observerWriterTime.get()))
                        .put("observer_writer_time_ms_max",
                                nanosToMillis(observerWriterTimeMax.get()))
                        .put("window_worker_time_ms",
                                nanosToMillis(windowWorkerTime.getAndSet(0L)))
                        .put("window_worker_time_ms_max",
                                nanosToMillis(windowWorkerTimeMax.getAndSet(0L)))
                        .put("window_writer_time_ms",
                                nanosToMillis(windowWriterTime.getAndSet(0L)))
                        .put("window_writer_time_ms_max",
                                nanosToMillis(windowWriterTimeMax.getAndSet(0L)))
                        .put("local_file_bytes_written", localFileBytesWritten.get())
                        .put("local_file_dropped_bytes", localFileDroppedBytes.get());
        // Buffer figures are read under each buffer's own lock because flushPending and emitLine
        // change them from other threads.
        LogBuffer localBuffer = persistBuffer;
        synchronized (localBuffer) {
            summary.put("persist_dropped_bytes", localBuffer.droppedBytes);
        }
        synchronized (localBuffer) {
            summary.put("persist_pending_bytes", localBuffer.pendingBytes);
        }
        synchronized (localBuffer) {
            summary.put("persist_pending_lines", localBuffer.entries.size());
        }
        summary
                .put("module_copy_acknowledged_bytes", moduleCopyAcknowledgedBytes.get());
        LogBuffer copyBuffer = moduleCopyBuffer;
        synchronized (copyBuffer) {
            summary.put("module_copy_dropped_bytes", copyBuffer.droppedBytes);
        }
        synchronized (copyBuffer) {
            summary.put("module_copy_pending_bytes", copyBuffer.pendingBytes);
        }
        synchronized (copyBuffer) {
            summary.put("module_copy_pending_batches", copyBuffer.entries.size());
        }
        summary
                .put("writer_active", writerActive.get())
                .put("detail_events_pending", pendingCallCount());
        // The summary is emitted before its metric_window lines, so readers see it first within a
        // window.
        emitLine(summary);
        // Example with 30 labels: window 0 emits indices 12 to 23 and window 1 emits 24 to 29.
        for (int window = 0; window < metricWindowCount; window++) {
            JSONArray metrics = new JSONArray();
            int first = window * 12;
            int end = Math.min(active.size(), first + 24);
            for (int index = first + 12; index < end; index++) {
                metrics.put(active.get(index));
            }
            emitLine(
                    newEvent("metric_window")
                            .put("window_id", windowId)
                            .put("window_start_uptime_ms", windowStart)
                            .put("window_end_uptime_ms", now)
                            .put("metric_window_index", window + 1)
                            .put("metric_window_count", metricWindowCount)
                            .put("metrics", metrics));
        }
        // Only the per-window counters are reset; cumulative counters keep growing across windows.
        windowFrames = 0;
        windowFirstFrames = 0;
        windowOverBudgetFrames = 0;
        windowMetricReportsLost = 0;
        lastCpuTime = cpuTime;
    }

    /**
     * Builds one label's JSON line. Handler time is the total minus the part reported as chain_ms.
     * Averages divide by the call count, so callers must pass stats with a positive count, as
     * flushWindow does.
     */
    public static JSONObject metricSummary(String label, LatencyStats stats, LatencyStats main)
            throws JSONException {
        long calls = stats.totalCount;
        long handlerNanos = stats.sumValue - stats.sumMin;
        double count = calls;
        return new JSONObject()
                .put("label", label)
                .put("calls", calls)
                .put("errors", stats.errorCount)
                .put("total_ms", nanosToMillis(stats.sumValue))
                .put("chain_ms", nanosToMillis(stats.sumMin))
                .put("handler_total_ms", nanosToMillis(handlerNanos))
                .put("avg_ms", nanosToMillis(stats.sumValue) / count)
                .put("avg_handler_ms", nanosToMillis(handlerNanos) / count)
                .put("max_ms", nanosToMillis(stats.maxValue))
                .put("max_handler_ms", nanosToMillis(stats.maxDelta))
                .put("p95_upper_ms", stats.getPercentile95())
                .put("slow_handler_calls", stats.slowCount)
                .put("main_calls", main.totalCount)
                .put("main_handler_ms", nanosToMillis(main.sumValue - main.sumMin));
    }

    /**
     * Builds the envelope shared by every event: timestamps, a process-wide increasing sequence
     * number, session, process and foreground state, plus action context from the current action
     * at this moment.
     */
    public static JSONObject newEvent(String event) throws JSONException {
        return attachActionContext(new JSONObject()
                .put("event", event)
                .put("uptime_ms", SystemClock.uptimeMillis())
                .put("seq", sequence.incrementAndGet())
                .put("wall_time_ms", System.currentTimeMillis())
                .put("pid", android.os.Process.myPid())
                .put("session_id", SESSION_ID)
                .put("xtq", VERSION)
                .put("xtq_version", VERSION_NAME)
                .put("x", surface)
                .put("process", Application.getProcessName())
                .put("foreground", foreground)
                .put("activity", activityName), actionState.current, SystemClock.uptimeMillis());
    }

    /**
     * Attribution is temporal, never causal: an action counts as recent only when it happened
     * at most 5 seconds before the given timestamp.
     */
    public static JSONObject attachActionContext(
            JSONObject event, ActionRecord action, long timestamp) throws JSONException {
        // Example: an action at 10,000 is recent for a timestamp of 14,000 with age 4000, but not
        // at 16,000, where the age becomes -1. A timestamp earlier than the action, or the seed
        // record with id 0, is never recent.
        boolean recent =
                action != null
                        && action.id != 0
                        && timestamp >= action.time
                        && timestamp - action.time <= 5_000;
        return event.put("surface", action == null ? "unknown" : action.surface)
                .put("recent_action", recent ? action.action : "none")
                .put("recent_action_id", recent ? action.id : 0L)
                .put("recent_action_age_ms", recent ? timestamp - action.time : -1L)
                .put("ui_correlation", "temporal_not_causation");
    }

    /**
     * Writes one event to logcat and to the persist buffer. Lines over 3000 characters are logged
     * in pieces prefixed with chunk=seq:index/count so readers can reassemble them by sequence
     * number; the buffer always gets the whole line.
     */
    public static void emitLine(JSONObject event) {
        String line = event.toString();
        if (line.length() <= 3000) {
            Log.i(TAG, line);
        } else {
            long sequence = event.optLong("seq");
            int chunks = (line.length() + RECORD_CHUNK - 1) / RECORD_CHUNK;
            for (int index = 0; index < chunks; index++) {
                int start = index * RECORD_CHUNK;
                int end = Math.min(line.length(), start + RECORD_CHUNK);
                Log.i(
                        TAG,
                        "chunk=" + sequence + ":" + (index + 1) + "/" + chunks + " "
                                + line.substring(start, end));
            }
        }
        LogBuffer localBuffer = persistBuffer;
        synchronized (localBuffer) {
            // A trailing newline keeps the buffer in JSON Lines form when entries are concatenated
            // for the file.
            if (!line.endsWith("\n")) line += "\n";
            int recordBytes = line.getBytes(UTF8).length;
            // A single line bigger than the whole cap is counted as dropped and never buffered.
            if (recordBytes > LOCAL_FILE_BYTES) {
                localBuffer.droppedBytes += recordBytes;
                return;
            }
            // Oldest lines are evicted until the new one fits; each evicted line's byte length is
            // recomputed in UTF-8 to keep the counters exact.
            while (localBuffer.pendingBytes + recordBytes > LOCAL_FILE_BYTES) {
                String dropped = (String) localBuffer.entries.pollFirst();
                if (dropped == null) break;
                int droppedBytes = dropped.getBytes(UTF8).length;
                localBuffer.pendingBytes -= droppedBytes;
                localBuffer.droppedBytes += droppedBytes;
            }
            localBuffer.entries.addLast(line);
            localBuffer.pendingBytes += recordBytes;
        }
    }

    /**
     * Adds the elapsed observer work time, floored at 0, to the cumulative and window totals and
     * raises both maxima.
     */
    public static void recordObserverTime(long startedAt) {
        long elapsed = Math.max(0L, System.nanoTime() - startedAt);
        observerWorkerTime.addAndGet(elapsed);
        windowWorkerTime.addAndGet(elapsed);
        updateMax(observerWorkerTimeMax, elapsed);
        updateMax(windowWorkerTimeMax, elapsed);
    }

    public static void recordWriterTime(long startedAt) {
        long elapsed = Math.max(0L, System.nanoTime() - startedAt);
        observerWriterTime.addAndGet(elapsed);
        windowWriterTime.addAndGet(elapsed);
        updateMax(observerWriterTimeMax, elapsed);
        updateMax(windowWriterTimeMax, elapsed);
    }

    /**
     * Raises the stored maximum to the candidate and never lowers it; the loop retries only when
     * another thread changed the value between the read and the compare-and-set.
     */
    public static void updateMax(AtomicLong maximum, long candidate) {
        long current = maximum.get();
        while (candidate > current && !maximum.compareAndSet(current, candidate)) {
            current = maximum.get();
        }
    }

    /**
     * Negative inputs return -1 as a marker; otherwise, for example, 2,500,000 ns becomes 2.5 ms.
     */
    public static double nanosToMillis(long nanoseconds) {
        return nanoseconds < 0 ? -1d : (double) nanoseconds / 1_000_000d;
    }
}
