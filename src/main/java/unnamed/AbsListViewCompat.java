/*
 * Static pass-throughs that read and set whether an AbsListView treats its selected child view as
 * enabled, each forwarding straight to the widget's own method.
 */
package unnamed;

import android.widget.AbsListView;

public abstract class AbsListViewCompat {

    public static boolean isSelectedChildViewEnabled(AbsListView absListView) {
        return absListView.isSelectedChildViewEnabled();
    }

    public static void setSelectedChildViewEnabled(AbsListView absListView, boolean enabled) {
        absListView.setSelectedChildViewEnabled(enabled);
    }
}
