package unnamed;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;

/**
 * The hidden View.computeFitSystemWindows(Rect, Rect), or null where the platform lacks it.
 */
public final class ViewReflection {
    /**
     * Resolved once, when the class loads; callers must handle null.
     */
    public static final Method fitSystemWindowsMethod = findFitSystemWindows();

    private ViewReflection() {
    }

    private static Method findFitSystemWindows() {
        try {
            Method method = View.class.getDeclaredMethod("computeFitSystemWindows", Rect.class, Rect.class);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            Log.d("ViewUtils", "Could not find method computeFitSystemWindows.");
            return null;
        }
    }
}
