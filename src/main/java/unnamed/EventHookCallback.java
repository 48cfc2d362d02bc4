package unnamed;

import android.content.SharedPreferences;

import java.lang.reflect.Method;

import io.github.libxposed.api.XposedInterface;

/**
 * Hook on an app event dispatcher. Mode 1 (gallery) shows the image save overlay after a list or
 * item event; the other modes (0 video events, 2 video host, 3 video dispatcher) hand a download
 * event to the module's download and skip the app's own handling when it was taken over.
 */
public final class EventHookCallback implements XposedInterface.Hooker {
    public final int mode;
    public final Class[] events;
    public final ClassPredicate predicate;
    public final SharedPreferences prefs;
    public final HookConfig config;
    public final String version;

    public EventHookCallback(Class event, Class secondEvent, Class extra, Class aux, SharedPreferences prefs, HookConfig config, String version, int mode) {
        // Mode 2 matches the first event class only. Other modes match both.
        this(mode, mode == 2 ? new Class[]{event} : new Class[]{event, secondEvent}, null, prefs, config, version);
    }

    public EventHookCallback(Class view, Class action, Class list, SharedPreferences prefs, HookConfig config, String version, Class item) {
        this(1, new Class[]{list, item}, null, prefs, config, version);
    }

    public EventHookCallback(Method method, Class downloadEvent, Class extraEvent, MediaPredicate predicate, HookConfig config,
            SharedPreferences prefs, String version) {
        this(3, new Class[]{downloadEvent, extraEvent}, predicate, prefs, config, version);
    }

    private EventHookCallback(int mode, Class[] events, ClassPredicate predicate, SharedPreferences prefs, HookConfig config, String version) {
        this.mode = mode;
        this.events = events;
        this.predicate = predicate;
        this.prefs = prefs;
        this.config = config;
        this.version = version;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        Object event = chain.getArgs().isEmpty() ? null : chain.getArg(0);
        Object host = chain.getThisObject();
        // The predicate narrows the match by the event's runtime class. With no predicate, any
        // listed event class matches.
        boolean match = MediaHooks.isInstanceOfAny(event, events) && (predicate == null || predicate.matches(event.getClass()));
        if (mode == 1) {
            // Gallery mode always lets the app handle the event first and adds the save overlay
            // afterwards.
            Object result = chain.proceed();
            if (match) {
                MediaHooks.hookMediaActions(config, prefs, host, version);
            }
            return result;
        }
        // The app's own code is skipped, with null returned, only when the intercept reports that
        // it took the download. Otherwise the original runs.
        return match && MediaHooks.dispatchDownloadIntercept(event, prefs, config, host, version, host, null) ? null : chain.proceed();
    }
}
