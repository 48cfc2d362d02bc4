/*
 * Static pass-throughs that check whether a ListView can scroll in a direction and scroll it by a
 * distance.
 */
package unnamed;

import android.widget.ListView;

public abstract class ListViewCompat {

    public static boolean canScrollList(ListView listView, int direction) {
        return listView.canScrollList(direction);
    }

    public static void scrollListBy(ListView listView, int distance) {
        listView.scrollListBy(distance);
    }

}
