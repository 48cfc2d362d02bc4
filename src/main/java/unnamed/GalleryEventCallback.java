package unnamed;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedInterface;

/** Hook on the gallery's event dispatcher: the open event shows the image save overlay, the close event hides it. */
public final class GalleryEventCallback implements XposedInterface.Hooker {
    public final Class openEvent;
    public final SharedPreferences prefs;
    public final HookConfig config;
    public final String version;
    public final Class closeEvent;

    public GalleryEventCallback(Class openEvent, SharedPreferences prefs, HookConfig config, String version, Class closeEvent) {
        this.openEvent = openEvent;
        this.prefs = prefs;
        this.config = config;
        this.version = version;
        this.closeEvent = closeEvent;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        // A call without arguments gives a null event, which matches neither class, so it only
        // proceeds.
        Object event = chain.getArgs().isEmpty() ? null : chain.getArg(0);
        // The app handles the event first; the overlay is shown or hidden afterwards, and the
        // original result is returned unchanged.
        Object result = chain.proceed();
        if (openEvent.isInstance(event)) {
            MediaHooks.hookMediaActions(config, prefs, chain.getThisObject(), version);
        } else if (closeEvent.isInstance(event)) {
            MediaHooks.onHostClosed(chain.getThisObject(), "gallery_close_event", version, ActivityProvider.getResumedActivity());
        }
        return result;
    }
}
