/*
 * Frame metrics listener that feeds counters and a duration histogram on PerformanceMonitor and
 * emits a rate-limited slow_frame event. Each callback first checks the monitor's enabled and
 * foreground flags, then whether the window is the tracked one or is registered with a kind, and
 * only then counts the frame. Its own run time is recorded in the finally block, whatever path it
 * takes.
 */
package unnamed;

import android.os.SystemClock;
import android.view.FrameMetrics;
import android.view.Window;

import java.util.WeakHashMap;

public final class SlowFrameReporter implements Window.OnFrameMetricsAvailableListener {
  @Override
  public final void onFrameMetricsAvailable(
      final Window window, final FrameMetrics frameMetrics, final int dropCountSinceLastInvocation) {
    final long observerStart = System.nanoTime();
    try {
      String windowKind;
      // The shared map is read under its own lock, as WeakHashMap is not thread-safe.
      synchronized (PerformanceMonitor.observedObjects) {
        windowKind = (String) PerformanceMonitor.observedObjects.get(window);
      }
      if (!PerformanceMonitor.enabled || !PerformanceMonitor.foreground) {
        return;
      }
      // A window passes if it is the one held in windowRef or has a registered kind.
      if (window != PerformanceMonitor.windowRef.get() && windowKind == null) {
        return;
      }

      final long totalDurationNanos = frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION);
      // Frames with a negative total are skipped before any counter changes.
      if (totalDurationNanos < 0L) {
        return;
      }

      final boolean firstFrame = frameMetrics.getMetric(FrameMetrics.FIRST_DRAW_FRAME) == 1L;
      final long deadlineNanos = frameMetrics.getMetric(FrameMetrics.DEADLINE);

      PerformanceMonitor.frames++;
      // Reports the platform dropped since the last callback are added to both the global and the
      // per-window loss counts.
      PerformanceMonitor.metricReportsLost += dropCountSinceLastInvocation;
      PerformanceMonitor.windowFrames++;
      PerformanceMonitor.windowMetricReportsLost += dropCountSinceLastInvocation;
      // First-draw frames only raise the first-frame counters; they stay out of the histogram and
      // the deadline check.
      if (firstFrame) {
        PerformanceMonitor.firstFrames++;
        PerformanceMonitor.windowFirstFrames++;
      } else {
        PerformanceMonitor.frameMetrics.record(totalDurationNanos, 0L, false);
        // A frame is over budget when it takes at least its deadline: a 20 ms total against a 16
        // ms deadline counts, while a zero or negative deadline never does.
        if (deadlineNanos > 0L && totalDurationNanos >= deadlineNanos) {
          PerformanceMonitor.overBudgetFrames++;
          PerformanceMonitor.windowOverBudgetFrames++;
        }
      }

      final long nowUptime = SystemClock.uptimeMillis();
      // 慢帧（至少 32ms）事件每秒最多上报一次
      if (totalDurationNanos >= 32_000_000L
          && nowUptime - PerformanceMonitor.lastSlowFrameReport >= 1_000L) {
        PerformanceMonitor.lastSlowFrameReport = nowUptime;
        // window_kind falls back to "activity" for the window held in windowRef, and a negative
        // deadline is sent as -1.
        PerformanceMonitor.emitLine(
            PerformanceMonitor.newEvent("slow_frame")
                .put("window_kind", windowKind == null ? "activity" : windowKind)
                .put("total_ms", PerformanceMonitor.nanosToMillis(totalDurationNanos))
                .put("first_draw", firstFrame)
                .put(
                    "deadline_ms",
                    deadlineNanos < 0L ? -1D : PerformanceMonitor.nanosToMillis(deadlineNanos))
                .put("input_ms", PerformanceMonitor.nanosToMillis(
                    frameMetrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION)))
                .put("animation_ms", PerformanceMonitor.nanosToMillis(
                    frameMetrics.getMetric(FrameMetrics.ANIMATION_DURATION)))
                .put("layout_ms", PerformanceMonitor.nanosToMillis(
                    frameMetrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION)))
                .put("draw_ms", PerformanceMonitor.nanosToMillis(
                    frameMetrics.getMetric(FrameMetrics.DRAW_DURATION)))
                .put("sync_ms", PerformanceMonitor.nanosToMillis(
                    frameMetrics.getMetric(FrameMetrics.SYNC_DURATION)))
                .put("commands_ms", PerformanceMonitor.nanosToMillis(
                    frameMetrics.getMetric(FrameMetrics.COMMAND_ISSUE_DURATION)))
                .put("swap_ms", PerformanceMonitor.nanosToMillis(
                    frameMetrics.getMetric(FrameMetrics.SWAP_BUFFERS_DURATION)))
                .put("gpu_ms", PerformanceMonitor.nanosToMillis(
                    frameMetrics.getMetric(FrameMetrics.GPU_DURATION)))
                .put("unknown_delay_ms", PerformanceMonitor.nanosToMillis(
                    frameMetrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION)))
                .put("metric_reports_lost", dropCountSinceLastInvocation));
      }
    } catch (Throwable throwable) {
      // Any failure is counted rather than thrown back into the platform callback.
      PerformanceMonitor.observerErrors.incrementAndGet();
    } finally {
      PerformanceMonitor.recordObserverTime(observerStart);
    }
  }
}
