/*
 * Handles calls made on a dynamic proxy. Object methods are answered locally. Every other call is
 * counted in ImageActionOverlay's counters, recorded as gallerySignal and logged, then compared
 * through NativeBridge.matches to decide whether to install media hooks on the owner or tear down
 * its host state. The owner, preferences, HookConfig and key given at construction are passed to
 * MediaHooks unchanged.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.tianqianguai.xtq.protection.NativeBridge;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Locale;

public final class GalleryLifecycleHandler implements InvocationHandler {
    public final Object target;
    public final Object owner;
    public final WeakReference activityRef;
    public final SharedPreferences prefs;
    public final boolean embedded;
    public final HookConfig callback;
    public final String key;
    public final Method handlerMethod;

    public GalleryLifecycleHandler(WeakReference activityRef, boolean embedded, Object owner, SharedPreferences prefs, HookConfig callback, String key, Method handlerMethod, Object target) {
        super();
        this.activityRef = activityRef;
        this.embedded = embedded;
        this.owner = owner;
        this.prefs = prefs;
        this.callback = callback;
        this.key = key;
        this.handlerMethod = handlerMethod;
        this.target = target;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        // equals, hashCode and toString return here, before any counting or hooking. equals is
        // true only for the same proxy instance.
        if("equals".equals(name)) {
            return args != null && args.length == 1 && proxy == args[0];
        }

        if("hashCode".equals(name)) {
            return System.identityHashCode(proxy);
        }

        if("toString".equals(name)) {
            return "XTQImageGalleryLifecycle";
        }

        // The weakly held activity may have been collected, so the resumed activity is used
        // instead, and that can also be null. The activity is only passed to onHostClosed.
        Activity activity = (Activity) this.activityRef.get();
        if(activity == null) {
            activity = ActivityProvider.getResumedActivity();
        }

        if("onPause".equals(name)) {
            ImageActionOverlay.pauseCount.incrementAndGet();
        }

        if("onStop".equals(name)) {
            ImageActionOverlay.stopCount.incrementAndGet();
        }

        if("onDestroy".equals(name)) {
            ImageActionOverlay.destroyCount.incrementAndGet();
        }

        ImageActionOverlay.gallerySignal = name == null ? "lifecycle_unknown" : "lifecycle_" + name;
        Log.i("XTQ-MEDIA", "gallery_signal=" + ImageActionOverlay.gallerySignal);
        if(NativeBridge.matches(1946835365837897373L, 1012770127382484247L, name)) {
            if(this.embedded) {
                Object host = this.owner;
                // An embedded owner is hooked as a root host together with its loader field; any
                // other owner gets media action hooks.
                MediaHooks.hookRootHost(host, MediaHooks.readLoaderField(host), this.prefs, this.callback, this.key);
            }
            else {
                MediaHooks.hookMediaActions(this.callback, this.prefs, this.owner, this.key);
            }
        }
        else if(NativeBridge.matches(2240061549840988925L, 1012770127382484247L, name) || NativeBridge.matches(7031261228885203040L, 1012770127382484247L, name) || NativeBridge.matches(8942718131274263192L, 1012770127382484247L, name)) {
            // substring(2) drops a two-character prefix, so a method named onXyz is reported as
            // gallery_xyz.
            MediaHooks.onHostClosed(this.owner, "gallery_" + name.substring(2).toLowerCase(Locale.ROOT), this.key, activity);
            if(NativeBridge.matches(8942718131274263192L, 1012770127382484247L, name)) {
                try {
                    // Calls the stored handler method on target with the proxy as its only
                    // argument. Any failure is ignored so that the removal below still runs.
                    this.handlerMethod.invoke(this.target, new Object[]{proxy});
                }
                catch(Throwable ignored) {
                }

                MediaHooks.lifecycleHooked.remove(this.owner);
            }
        }

        // Returns null for every non-Object method, including names that match nothing.
        return null;
    }
}
