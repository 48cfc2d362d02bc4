/*
 * Tracks one run of a PendingRender from its start time; finishedAt and finished stay unset here,
 * and getTarget rereads the entry's targetRef on each call.
 */
package unnamed;

public final class ActiveRender {
   public final long startedAt;
   public long finishedAt;
   public boolean finished;
   public final PendingRender entry;

   public ActiveRender(PendingRender entry, long startedAt) {
      this.entry = entry;
      this.startedAt = startedAt;
   }

   public final Object getTarget() {
      return this.entry.targetRef.get();
   }
}
