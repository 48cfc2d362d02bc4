/*
 * Single-method callback that receives one DexKitUtils record per call.
 */
package unnamed;

public interface RecordListener {
  void onRecord(DexKitUtils record);
}
