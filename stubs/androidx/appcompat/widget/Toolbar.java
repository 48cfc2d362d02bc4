/*
 * Stand-in for androidx.appcompat.widget.Toolbar with only the members the bundled code uses: the
 * expanded-action-view presenter and showOverflowMenu().
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.MenuItemHolder;

/** A toolbar; this stand-in has no overflow menu. */
public class Toolbar extends FrameLayout {
    /** Holds the item whose action view is expanded, if any. */
    public MenuItemHolder mExpandedMenuPresenter;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the overflow menu; there is none in this stand-in, so nothing is shown. */
    public boolean showOverflowMenu() {
        return false;
    }
}
