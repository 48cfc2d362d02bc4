package unnamed;

import android.graphics.Rect;
import android.widget.PopupWindow;

/**
 * Static pass-throughs to PopupWindow setters.
 */
public abstract class lk {
    public static void a(PopupWindow popupWindow, Rect rect) {
        popupWindow.setEpicenterBounds(rect);
    }

    public static void b(PopupWindow popupWindow, boolean clippedToScreen) {
        popupWindow.setIsClippedToScreen(clippedToScreen);
    }
}
