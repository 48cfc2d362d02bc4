/*
 * Runs one of four jobs picked by kind, casting target, payload and extra to different types for
 * each. Kind 0 hands an executor to the emoji font provider loader and starts loading, kind 1
 * shows a toast with a message and reports each failed step to a ToastRequest, kind 2 delivers a
 * diagnostics share result to SettingsActivity, and any other kind commits a template value if it
 * is still current. The fields are set once, and objects that don't match kind fail their cast.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tianqianguai.xtq.R;
import com.tianqianguai.xtq.ui.SettingsActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadPoolExecutor;

public final class ResultDispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    /**
     * kind comes last here but is the first field.
     */
    public ResultDispatchTask(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                DownloadSettings settings = (DownloadSettings) target;
                InitCallback task = (InitCallback) payload;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) extra;
                try {
                    // A missing provider throws into the same catch as other errors, so
                    // task.onFailure runs and the executor is shut down; on success the executor
                    // stays with the loader and LoadCallback.
                    EmojiConfig compat = ModuleState.findEmojiFontProvider((Context) settings.context);
                    if (compat != null) {
                        FontProviderLoader loader = compat.loader;
                        // The executor is set under loader.lock before load is called.
                        synchronized (loader.lock) {
                            loader.executor = executor;
                        }
                        compat.loader.load(new LoadCallback(task, executor));
                    } else {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                } catch (Throwable t) {
                    task.onFailure(t);
                    executor.shutdown();
                }
                break;
            }
            case 1: {
                ToastRequest logger = (ToastRequest) target;
                Context context = (Context) payload;
                String message = (String) extra;
                // Prefers the application context, falling back to context if that is null or
                // throws; a null context leaves appCtx null.
                Context appCtx = null;
                if (context != null) {
                    try {
                        appCtx = context.getApplicationContext();
                        if (appCtx == null) {
                            appCtx = context;
                        }
                    } catch (Throwable ignored) {
                        appCtx = context;
                    }
                }
                // Reports and stops; if that report throws, a "runnable" report is tried.
                if (appCtx == null) {
                    try {
                        logger.reportFailure("safe_context_missing");
                    } catch (Throwable reportErr) {
                        logger.reportFailure("runnable");
                    }
                    return;
                }
                // The host is the given activity if alive, else the resumed one from
                // ActivityProvider if alive; any error leaves it null, so a plain text toast is
                // used.
                Activity hostActivity = null;
                try {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            hostActivity = activity;
                        }
                    }
                    if (hostActivity == null) {
                        ActivityProvider.initialize();
                        Activity resumed = ActivityProvider.getResumedActivity();
                        if (resumed != null && !resumed.isFinishing() && !resumed.isDestroyed()) {
                            hostActivity = resumed;
                        }
                    }
                } catch (Throwable ignored) {
                }
                try {
                    Context feedbackContext = hostActivity != null ? hostActivity : DownloadFeedback.withDisplay(appCtx, logger.display);
                    Toast toast;
                    try {
                        // With a host, DownloadFeedback builds the toast; else a short text toast
                        // on a display context. If the host toast fails a text toast is tried; if
                        // that fails, or the text toast fails with no host, break leaves the case
                        // without showing anything.
                        toast = hostActivity != null
                                ? DownloadFeedback.makeToast(hostActivity, message)
                                : Toast.makeText(feedbackContext, message, Toast.LENGTH_SHORT);
                    } catch (Throwable createErr) {
                        if (hostActivity != null) {
                            logger.reportFailure("custom_toast_create");
                            try {
                                feedbackContext = DownloadFeedback.withDisplay(appCtx, logger.display);
                                toast = Toast.makeText(feedbackContext, message, Toast.LENGTH_SHORT);
                            } catch (Throwable fallbackErr) {
                                logger.reportFailure("toast_create_fallback_text");
                                break;
                            }
                        } else {
                            logger.reportFailure("toast_create");
                            break;
                        }
                    }
                    // Both results are discarded.
                    DownloadFeedback.getPackageNameOrUnknown(feedbackContext);
                    DownloadFeedback.displayId(feedbackContext);
                    try {
                        // A callback failure is reported but does not stop the toast from showing.
                        toast.addCallback(new ToastStateCallback(logger));
                    } catch (Throwable callbackErr) {
                        logger.reportFailure("toast_callback");
                    }
                    try {
                        toast.show();
                        logger.state.get();
                    } catch (Throwable showErr) {
                        logger.reportFailure("toast_show");
                    }
                } catch (Throwable directErr) {
                    logger.reportFailure("runnable");
                }
                break;
            }
            case 2: {
                handleShareResult();
                break;
            }
            default: {
                // Commits only when the entry under tid is still this same output object, so a
                // replaced result is dropped; payload is cleared even when the state is not
                // writable.
                TemplateState templateState = (TemplateState) target;
                String tid = (String) payload;
                ValidationResult output = (ValidationResult) extra;
                if (templateState.entries.get(tid) == output) {
                    output.payload = null;
                    if (templateState.isWritable()) {
                        templateState.commitValue(tid, output);
                    }
                }
                break;
            }
        }
    }

    /**
     * Acts on the result only if the referenced activity is still the active, resumed, live
     * instance. Every path clears diagnosticsInProgress under stateLock and frees the share button
     * on an activity that can still take it.
     */
    private void handleShareResult() {
        Reference activityRef = (WeakReference) target;
        EmojiInputHelper result = (EmojiInputHelper) payload;
        Throwable error = (Throwable) extra;
        SettingsActivity activity = (SettingsActivity) activityRef.get();
        if (activity != null
                && activity == SettingsActivity.activeInstance
                && activity.resumed
                && !activity.isFinishing()
                && !activity.isDestroyed()) {
            // An error shows a failure message instead of the chooser.
            if (error != null) {
                synchronized (SettingsActivity.stateLock) {
                    SettingsActivity.diagnosticsInProgress = false;
                }

                activity.setShareButtonBusy(false);
                SettingsActivity.showShareFailure(activity, error);
                return;
            }

            Object lock = SettingsActivity.stateLock;
            // waits for any current holder of the lock before sharing
            synchronized (lock) {
            }
            try {
                // result.delegate is cast to the Intent wrapped in the chooser; a RuntimeException
                // from startActivity takes the failure path.
                activity.startActivity(Intent.createChooser((Intent) result.delegate,
                        activity.getString(R.string.settings_share_chooser)));
                synchronized (lock) {
                    SettingsActivity.diagnosticsInProgress = false;
                }

                activity.setShareButtonBusy(false);
                return;
            } catch (RuntimeException shareErr) {
                synchronized (SettingsActivity.stateLock) {
                    SettingsActivity.diagnosticsInProgress = false;
                }

                activity.setShareButtonBusy(false);
                SettingsActivity.showShareFailure(activity, shareErr);
                return;
            }
        }

        // Reached when the referenced activity is gone or not current: the flag is cleared and the
        // current instance's button freed if it is resumed and alive, with no failure message.
        synchronized (SettingsActivity.stateLock) {
            SettingsActivity.diagnosticsInProgress = false;
        }

        activity = SettingsActivity.activeInstance;
        if (activity != null && activity.resumed && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.setShareButtonBusy(false);
        }
    }
}
