/*
 * Xposed hooker around a call whose first argument carries download text. In bypass mode it always
 * runs the original call first, then dispatches the text to MediaHooks. Otherwise
 * NativeGuard.fetchDescription decides from the argument's string form whether MediaHooks gets the
 * text before the original call. In that case a handled dispatch replaces the call, and the
 * outcome is logged with the tag.
 */
package unnamed;

import android.content.SharedPreferences;

import com.tianqianguai.xtq.core.NativeGuard;

import io.github.libxposed.api.XposedInterface;

public final class DownloadInterceptor
implements XposedInterface.Hooker {
    public final boolean bypass;
    public final SharedPreferences prefs;
    public final HookConfig settings;
    public final String tag;

    public DownloadInterceptor(boolean bypass, SharedPreferences sharedPreferences, HookConfig hookConfig, String tag) {
        this.bypass = bypass;
        this.prefs = sharedPreferences;
        this.settings = hookConfig;
        this.tag = tag;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) {
        // Null when the hooked call has no arguments.
        Object target = chain.getArgs().isEmpty() ? null : chain.getArg(0);
        if (this.bypass) {
            Object result = chain.proceed();
            MediaHooks.dispatchDownloadText(target, this.prefs, this.settings, null);
            return result;
        }
        String text;
        try {
            // toString may throw on some objects. The simple class name is then used, and target
            // cannot be null on that path.
            text = target == null ? null : target.toString();
        }
        catch (Throwable throwable) {
            text = target.getClass().getSimpleName();
        }
        if (NativeGuard.fetchDescription(text)) {
            boolean handled = false;
            Throwable error;
            try {
                // Any error from the dispatch is caught, counted as not handled and passed to the
                // log.
                handled = MediaHooks.dispatchDownloadText(target, this.prefs, this.settings, null);
                error = null;
            }
            catch (Throwable throwable) {
                error = throwable;
            }
            DiagnosticLog.log(this.settings, "media.download.intercept", handled, this.tag, error);
            // When handled, the original method never runs and the caller gets null. Otherwise the
            // original runs normally.
            return !handled ? chain.proceed() : null;
        }
        // Calls not selected for interception still run first and then have their text dispatched.
        Object result = chain.proceed();
        MediaHooks.dispatchDownloadText(target, this.prefs, this.settings, null);
        return result;
    }
}
