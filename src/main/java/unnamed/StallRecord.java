/*
 * Holds a fixed initial value plus a volatile timestamp and a counter.
 */
package unnamed;

public final class StallRecord {
   public volatile long timestamp;
   public int count;
   public final long initialValue;

   public StallRecord(long initialValue) {
      this.initialValue = initialValue;
   }
}
