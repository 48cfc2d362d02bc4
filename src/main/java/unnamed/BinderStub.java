package unnamed;

import android.os.Binder;

/**
 * Binder base class for RemoteInterface; the transaction code constant is 0.
 */
public abstract class BinderStub extends Binder implements RemoteInterface {
    public static final int TRANSACTION_CODE;

    static {
        TRANSACTION_CODE = 0;
    }
}
