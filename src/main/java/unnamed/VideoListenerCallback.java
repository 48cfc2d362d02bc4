package unnamed;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedInterface;

/** Hook on the app's video download listener: the module downloads instead and the app's call is skipped. */
public final class VideoListenerCallback implements XposedInterface.Hooker {
    public final HookConfig config;
    public final SharedPreferences prefs;
    public final String version;
    public final int kind;

    public VideoListenerCallback(HookConfig config, SharedPreferences prefs, String version, int kind) {
        this.config = config;
        this.prefs = prefs;
        this.version = version;
        this.kind = kind;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        // A call with no arguments is still handled, with a null event.
        Object event = chain.getArgs().isEmpty() ? null : chain.getArg(0);
        // When the dispatch handles the download, the app's method is skipped and returns null;
        // otherwise the original runs.
        return MediaHooks.dispatchDownloadText(event, prefs, config, chain.getThisObject()) ? null : chain.proceed();
    }
}
