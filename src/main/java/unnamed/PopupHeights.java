/*
 * Static forwarder to PopupWindow.getMaxAvailableHeight for the given anchor, vertical offset and
 * bottom-decoration flag.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

public abstract class PopupHeights {
  public static int maxAvailableHeight(
    PopupWindow popup,
    View anchor,
    int yOffset,
    boolean ignoreBottomDecorations
  ) {
    return popup.getMaxAvailableHeight(anchor, yOffset, ignoreBottomDecorations);
  }
}
