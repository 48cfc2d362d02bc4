/*
 * Intercepts hooked calls through the libxposed Chain API. Each call runs the original with
 * proceed() and returns its result unchanged. When the receiver is the tracked root stack (kind 0)
 * or the tracked navigator (any other kind), and the gallery flag read under
 * ImageActionOverlay.stateLock is set, it records a gallery signal and counter. It then closes the
 * current host through MediaHooks or resets and hides the overlay. source is passed along as a
 * label in those calls.
 */
package unnamed;

import android.util.Log;

import io.github.libxposed.api.XposedInterface;

import java.lang.ref.WeakReference;

public final class GalleryHooker implements XposedInterface.Hooker {
    /**
     * 0 selects route-change handling on the root stack; any other value selects navigator-close
     * handling.
     */
    public final int kind;
    public final String source;

    public GalleryHooker(String source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) {
        int kind = this.kind;
        String source = this.source;
        switch (kind) {
            case 0: {
                // The first argument is read before proceed() runs the original method, and it is
                // null when the call has no arguments.
                Object firstArg = chain.getArgs().isEmpty() ? null : chain.getArg(0);
                Object result = chain.proceed();
                // Identity comparison: only the instance held in rootStackRef counts, and a
                // cleared reference matches only a null receiver.
                if (MediaHooks.rootStackRef.get() == chain.getThisObject()) {
                    boolean active;
                    synchronized (ImageActionOverlay.stateLock) {
                        active = ImageActionOverlay.galleryActive;
                    }
                    if (active) {
                        String previousRoute = MediaHooks.routeKey;
                        String currentRoute = MediaHooks.describeRoute(firstArg);
                        // Counts as changed only when a previous route exists and differs; for
                        // example, previous "a" and current "b" give true, while a null previous
                        // route gives false.
                        boolean changed = (previousRoute == null || previousRoute.equals(currentRoute)) ? false : true;
                        // The counter is incremented on every signal, including unchanged routes.
                        int count = ImageActionOverlay.dismissCount.incrementAndGet();
                        ImageActionOverlay.gallerySignal = changed ? "root_route_changed" : "root_route_same";
                        Log.i("XTQ-MEDIA", "gallery_signal=" + ImageActionOverlay.gallerySignal + " count=" + count);
                        if (changed) {
                            Object host = MediaHooks.currentHostRef.get();
                            // With a live host the close goes through onHostClosed; otherwise the
                            // overlay is reset directly.
                            if (host != null) {
                                MediaHooks.onHostClosed(host, "root_route_changed", source, ActivityProvider.getResumedActivity());
                            } else {
                                ImageActionOverlay.resetAndHide(ActivityProvider.getResumedActivity(), "root_route_changed", source);
                            }
                        }
                    }
                }
                return result;
            }
            default: {
                Object result = chain.proceed();
                Object thisObject = chain.getThisObject();
                if (MediaHooks.navigatorRef.get() == thisObject) {
                    boolean active;
                    synchronized (ImageActionOverlay.stateLock) {
                        active = ImageActionOverlay.galleryActive;
                    }
                    if (active) {
                        // Records the receiver's class name, or "unknown" for a null receiver.
                        ImageActionOverlay.lastAction = thisObject == null ? "unknown" : thisObject.getClass().getName();
                        int count = ImageActionOverlay.skipCount.incrementAndGet();
                        ImageActionOverlay.gallerySignal = "navigator_close";
                        Log.i("XTQ-MEDIA", "gallery_signal=navigator_close count=" + count);
                        Object host = MediaHooks.currentHostRef.get();
                        if (host != null) {
                            MediaHooks.onHostClosed(host, "navigator_closed", source, ActivityProvider.getResumedActivity());
                        } else {
                            // navigatorRef is cleared and the gallery deactivated so later calls
                            // on this navigator no longer match.
                            MediaHooks.navigatorRef = new WeakReference<>(null);
                            ImageActionOverlay.deactivateGallery("navigator_closed");
                            ImageActionOverlay.resetAndHide(ActivityProvider.getResumedActivity(), "navigator_closed", source);
                        }
                    }
                }
                return result;
            }
        }
    }
}
