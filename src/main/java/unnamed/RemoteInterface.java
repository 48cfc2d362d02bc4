/*
 * Marker interface that adds nothing to IInterface, so implementers need only asBinder.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteInterface extends IInterface {
}
