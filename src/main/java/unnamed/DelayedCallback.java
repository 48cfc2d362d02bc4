/*
 * Plain holder pairing a DownloadSettings with a ResultDispatchTask; it has no behaviour of its
 * own.
 */
package unnamed;

public final class DelayedCallback {
   public final DownloadSettings settings;
   public final ResultDispatchTask task;

   public DelayedCallback(DownloadSettings settings, ResultDispatchTask task) {
      this.settings = settings;
      this.task = task;
   }
}
