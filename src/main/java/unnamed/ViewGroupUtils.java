/*
 * Static wrapper that returns whether a ViewGroup clips its children to its padding.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ViewGroupUtils {
   public static boolean canClipToPadding(ViewGroup viewGroup) {
      return viewGroup.getClipToPadding();
   }
}
