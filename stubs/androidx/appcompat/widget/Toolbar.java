/*
 * Stand-in for androidx.appcompat.widget.Toolbar with only the minified members the bundled code
 * uses: the expanded-action-view presenter `M` and `m()` (show the overflow menu).
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.MenuItemHolder;

/** A toolbar; this stand-in has no overflow menu. */
public class Toolbar extends FrameLayout {
    /** Holds the item whose action view is expanded, if any. */
    public MenuItemHolder M;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the overflow menu; there is none in this stand-in, so nothing happens. */
    public void m() {
    }
}
