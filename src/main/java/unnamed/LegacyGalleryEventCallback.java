package unnamed;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedInterface;

/**
 * Hook on the older gallery's event dispatcher: a list or item event shows the image save overlay
 * (through the media actions on modern builds, the root host otherwise); a save action event is
 * taken over by the module's download.
 */
public final class LegacyGalleryEventCallback implements XposedInterface.Hooker {
    public final Class listType;
    public final SharedPreferences prefs;
    public final HookConfig config;
    public final String version;
    public final Class viewType;
    public final boolean modern;
    public final Class itemType;
    public final Class actionType;
    public final Class extraType;

    public LegacyGalleryEventCallback(Class listType, SharedPreferences prefs, HookConfig config, String version, Class viewType,
            boolean modern, Class itemType, Class actionType, Class extraType) {
        this.listType = listType;
        this.prefs = prefs;
        this.config = config;
        this.version = version;
        this.viewType = viewType;
        this.modern = modern;
        this.itemType = itemType;
        this.actionType = actionType;
        this.extraType = extraType;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        // With no arguments the event is null. isInstance(null) is false, so the download branch
        // is skipped.
        Object event = chain.getArgs().isEmpty() ? null : chain.getArg(0);
        Object host = chain.getThisObject();
        // When the module's download takes the save action, the original dispatcher never runs and
        // null is returned.
        if (actionType != null && actionType.isInstance(event)
                && MediaHooks.dispatchDownloadIntercept(event, prefs, config, host, version, host, null)) {
            return null;
        }
        // The overlay hooks run only after the original dispatcher returns. Its result passes back
        // unchanged, and an exception from it skips them.
        Object result = chain.proceed();
        if (MediaHooks.isInstanceOfAny(event, listType, itemType)) {
            // modern picks the route: media actions on modern builds, the root host otherwise.
            if (modern) {
                MediaHooks.hookMediaActions(config, prefs, host, version);
            } else {
                MediaHooks.hookRootHost(host, null, prefs, config, version);
            }
        }
        return result;
    }
}
