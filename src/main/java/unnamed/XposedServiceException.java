/*
 * Unchecked exception for Xposed service failures. The RemoteException constructor adds a fixed
 * message, while the others pass their message and cause straight to RuntimeException.
 */
package unnamed;

import android.os.RemoteException;

public final class XposedServiceException extends RuntimeException {
    public XposedServiceException(String message) {
        super(message);
    }

    public XposedServiceException(Throwable cause) {
        super(cause);
    }

    /**
     * When the argument's static type is RemoteException, Java picks this overload over the
     * Throwable one, so the fixed message is added.
     */
    public XposedServiceException(RemoteException cause) {
        super("Xposed service error", cause);
    }

    public XposedServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
