/*
 * One class serves several listener and operation interfaces, and its behaviour depends on the int
 * mode fixed at construction. post maps an installer result code to its name and logs it under the
 * ProfileInstaller tag: at error level with the Throwable for codes 6 to 8, and at debug level
 * otherwise. close logs a compressed-profile diagnostic. Both stay silent only in mode 15, and
 * createSession returns a compressed session only in mode 11. checkPrecondition does not use the
 * mode; it reads shared TranslationHook state to test a request against its cached presenter and
 * the active hook's class guards.
 */
package unnamed;

import android.util.Log;

/**
 * Logs profile installer diagnostics and results depending on its mode, and checks scheduler request preconditions.
 */
public class ProfileInstallOp
        implements ControllerListener, ProfileOperation, ProfileLoader, MessageSink {

    public final int mode;
    /**
     * None of the shared modes is 11 or 15, so each shared instance logs in close and post and
     * returns a StubSession.
     */
    public static final ProfileInstallOp MODE_ONE = new ProfileInstallOp(1);
    public static final ProfileInstallOp MODE_TWO = new ProfileInstallOp(2);
    public static final ProfileInstallOp MODE_THREE = new ProfileInstallOp(3);

    public ProfileInstallOp(
            int mode) {
        super();
        this.mode = mode;
    }

    private final void clearState() {

    }

    @Override
    public int getStatus(
            int i) {
        return 0;
    }

    private final void handleCode(
            int i,
            Object o) {

    }

    @Override
    public void onCloseMenu(
            SearchState state,
            boolean allMenusAreClosing) {

    }

    public ProfileSession createSession(
            Class<?> callback) {
        switch (this.mode) {
            case 11:
                return new CompressedSession(true);
            default:
                return new StubSession();
        }
    }

    @Override
    public void close() {
        switch (this.mode) {
            case 15:
                break;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
        }
    }

    @Override
    public void post(
            int diag,
            Object any) {
        switch (this.mode) {
            case 15:
                break;
            default:
                String name;
                switch (diag) {
                    case 1:
                        name = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        name = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        name = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        name = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        name = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        name = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        name = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        name = "RESULT_PARSE_EXCEPTION";
                        break;
                    // Code 9 and any code outside 1 to 11 log an empty name.
                    case 9:
                    default:
                        name = "";
                        break;
                    case 10:
                        name = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        name = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                }

                // For these three codes the second argument must be a Throwable or null, or the
                // cast fails.
                if (diag == 6 || diag == 7 || diag == 8) {
                    Log.e("ProfileInstaller", name, (Throwable) any);
                    return;
                }

                Log.d("ProfileInstaller", name);
        }
    }

    public boolean checkPrecondition(
            int diag,
            Object any) {
        // Without an active contract the check fails before any other state is read.
        HookHandle active = TranslationHook.nativeContract;
        if (active == null) {
            return false;
        }

        if (diag == 0) {
            return false;
        }

        Object ctx;
        // Only the presenter cache lookup holds stateLock; the field reads that follow run outside
        // it.
        synchronized (TranslationHook.stateLock) {
            ctx = TranslationHook.presenterCache.get(any);
        }

        // A presenter whose enabled field is not acceptable counts the request as pending and
        // refuses it.
        boolean enabled = TranslationHook.isAcceptable(TranslationHook.readField(ctx, active.enabledField));
        if (!enabled) {
            TranslationHook.pendingPresenterCounter.incrementAndGet();
            return false;
        }

        Object holder = TranslationHook.readField(any, active.holderField);
        Object accessor = TranslationHook.invokeGetter(holder, active.valueGetter);
        Class<?> holderClass = active.stateRootClass;
        Class<?> guard = active.holderBaseClass;
        boolean guarded = false;
        // Code 1 passes when the getter result is a stateRootClass instance, and code 2 when it is
        // a holderBaseClass instance; other codes never pass here.
        if (diag == 1) {
            if (holderClass != null && holderClass.isInstance(accessor)) {
                guarded = true;
            }
        } else if (diag == 2) {
            if (guard != null && guard.isInstance(accessor)) {
                guarded = true;
            }
        }

        if (guarded) {
            return true;
        }

        // A failed code 1 check is counted on hookSuccessCounter and logged as idle, while a
        // failure with any other code is counted and logged as an error.
        if (diag == 1) {
            TranslationHook.hookSuccessCounter.incrementAndGet();
            TranslationHook.log("scheduler", "request", "idle_precondition_failed", null);
            return false;
        }

        TranslationHook.hookFailureCounter.incrementAndGet();
        TranslationHook.log("scheduler", "request", "error_precondition_failed", null);
        return false;
    }

    @Override
    public boolean onOpenSubMenu(
            SearchState state) {
        return false;
    }
}
