/*
 * Builds and shows a menu popup anchored to a view. getPopup creates it on first use, choosing a
 * cascading popup on displays whose smaller side reaches the cascading-menu minimum width and a
 * single-list popup otherwise, copies the controller's settings onto it and caches it. dismiss
 * drops the cache and notifies the listener, and showAt positions and shows the popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tianqianguai.xtq.R;

import java.util.WeakHashMap;

public class PopupController {
   public boolean forceShowIcon;
   public ControllerListener presenterCallback;
   public AbstractMenuPopup popup;
   public PopupWindow.OnDismissListener onDismissListener;
   public int dropDownGravity = Gravity.START;
   public final PopupDismissListener internalDismissListener = new PopupDismissListener(this);
   public final Context context;
   public final SearchState menu;
   public View anchorView;
   public final boolean overflowOnly;
   public final int popupStyleAttr;

   public PopupController(Context context, SearchState menu, View anchorView, boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
      this.context = context;
      this.menu = menu;
      this.anchorView = anchorView;
      this.overflowOnly = overflowOnly;
      this.popupStyleAttr = popupStyleAttr;
   }

   public final AbstractMenuPopup getPopup() {
      AbstractMenuPopup popup = this.popup;
      if (popup == null) {
         Display display = ((WindowManager)this.context.getSystemService("window")).getDefaultDisplay();
         Point size = new Point();
         display.getRealSize(size);
         // Uses the real display size, so the smaller of width and height decides, whatever the
         // orientation.
         int smallestWidth = Math.min(size.x, size.y);
         int minWidth = this.context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width);
         Context popupContext = this.context;
         if (smallestWidth >= minWidth) {
            popup = new CascadingPopup(popupContext, this.anchorView, this.popupStyleAttr, this.overflowOnly);
         } else {
            popup = new SinglePopup(popupContext, this.menu, this.anchorView, this.popupStyleAttr, this.overflowOnly);
         }

         // Settings are copied only when the popup is built, so later changes to forceShowIcon,
         // gravity or the listener reach only a popup built after the next dismiss.
         popup.setMenu(this.menu);
         popup.setOnDismissListener(this.internalDismissListener);
         popup.setAnchorView(this.anchorView);
         popup.setListener(this.presenterCallback);
         popup.setForceShowIcon(this.forceShowIcon);
         popup.setGravity(this.dropDownGravity);
         this.popup = popup;
      }

      return popup;
   }

   public final boolean isShowing() {
      AbstractMenuPopup popup = this.popup;
      return popup != null && popup.isShowing();
   }

   public void dismiss() {
      // Clearing the cache makes the next getPopup build a fresh popup.
      this.popup = null;
      PopupWindow.OnDismissListener listener = this.onDismissListener;
      if (listener != null) {
         listener.onDismiss();
      }

   }

   public final void showAt(int x, int y, boolean useOffsets, boolean showTitle) {
      AbstractMenuPopup popup = this.getPopup();
      popup.setShowTitle(showTitle);
      if (useOffsets) {
         int gravity = this.dropDownGravity;
         View anchor = this.anchorView;
         WeakHashMap viewMap = ViewStates.viewStates;
         // right-aligned gravity: shift by the anchor width
         if ((Gravity.getAbsoluteGravity(gravity, TextViewCompatHelper.getLayoutDirection(anchor)) & 7) == 5) {
            x -= this.anchorView.getWidth();
         }

         popup.setHorizontalOffset(x);
         popup.setVerticalOffset(y);
         // The epicenter is a 48 dp square centred on the offsets; at density 2.0, halfSize is 48,
         // and x 100, y 200 give the rect from 52,152 to 148,248.
         int halfSize = (int)(this.context.getResources().getDisplayMetrics().density * 48.0F / 2.0F);
         popup.epicenterBounds = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
      }

      popup.show();
   }
}
