/*
 * Stand-in for androidx.appcompat.widget.SearchView with only the members the bundled code uses:
 * the query field's focus listener and onItemSelected(int) (a suggestion was picked).
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A search box; this stand-in shows no suggestions. */
public class SearchView extends LinearLayout {
    /** Told when the query field gains or loses focus, with this view as the view. */
    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A suggestion at position was picked; there are none in this stand-in, so nothing happens. */
    public boolean onItemSelected(int position) {
        return false;
    }
}
