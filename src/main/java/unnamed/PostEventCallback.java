package unnamed;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedInterface;

/**
 * Hook on the post's event dispatcher: an image or video save event (either class may be null) is
 * taken over by the module's download, and the app's own handling is skipped when it was.
 */
public final class PostEventCallback implements XposedInterface.Hooker {
    public final Class imageEvent;
    public final Class videoEvent;
    public final ClassLoader loader;
    public final SharedPreferences prefs;
    public final HookConfig config;
    public final String version;

    public PostEventCallback(Class imageEvent, Class videoEvent, ClassLoader loader, SharedPreferences prefs, HookConfig config, String version) {
        this.imageEvent = imageEvent;
        this.videoEvent = videoEvent;
        this.loader = loader;
        this.prefs = prefs;
        this.config = config;
        this.version = version;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        // A call without arguments yields a null event, which matches neither class.
        Object event = chain.getArgs().isEmpty() ? null : chain.getArg(0);
        Object host = chain.getThisObject();
        // Either class may be null. isInstance(null) is false, so a missing event is never treated
        // as a save.
        boolean saveEvent = (imageEvent != null && imageEvent.isInstance(event)) || (videoEvent != null && videoEvent.isInstance(event));
        // Returns null, which skips the app's handler, only when the module's download took the
        // event. Otherwise the original runs.
        return saveEvent && MediaHooks.dispatchDownloadIntercept(event, prefs, config, host, version, host, null) ? null : chain.proceed();
    }
}
