package unnamed;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Records an opened image, GIF or video on builds where media opens through one call: the kind
 * marker is read from the first argument and the post from the data field of the hooked object.
 */
public final class PostEventHandler implements XposedInterface.Hooker {
    public final SharedPreferences preferences;
    public final Object imageKind;
    public final Object gifKind;
    public final Object videoKind;
    public final ComposableHandles handles;
    public final ModelReaders readers;

    public PostEventHandler(SharedPreferences preferences, Object imageKind, Object gifKind, Object videoKind,
            ComposableHandles handles, ModelReaders readers) {
        this.preferences = preferences;
        this.imageKind = imageKind;
        this.gifKind = gifKind;
        this.videoKind = videoKind;
        this.handles = handles;
        this.readers = readers;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) throws Throwable {
        // The app's handler runs first, and its result is returned unchanged whatever the
        // recording does.
        Object result = chain.proceed();
        // Reflection failures are swallowed, so a mismatched build cannot break opening media.
        try {
            // The preference is read on every call.
            if (PrefReader.isEnabled(preferences, "history_enabled") && !chain.getArgs().isEmpty()) {
                Object kind = chain.getArg(0);
                Method auxMethod = (Method) handles.auxMethod;
                Field auxField = (Field) handles.auxField;
                // The marker may be wrapped. The getter method is used in preference to the field
                // when both are set.
                if (kind != null && auxMethod != null) {
                    kind = auxMethod.invoke(kind);
                } else if (kind != null && auxField != null) {
                    kind = auxField.get(kind);
                }
                // Images are kept as posts; the store knows posts, videos and GIFs.
                int type = kind == null ? 0 : kind == imageKind ? 1 : kind == gifKind ? 3 : kind == videoKind ? 2 : 0;
                // type stays 0 when the marker is null or matches none of the three by identity.
                // In that case nothing is recorded.
                if (type != 0) {
                    // The post comes from the hooked object's data field, not from the argument.
                    HookInstaller.onPostOpened(((Field) handles.dataField).get(chain.getThisObject()), type, readers);
                }
            }
        } catch (Throwable ignored) {
        }
        return result;
    }
}
