/*
 * Drives a menu shown as an AlertDialog list. Clicks run the chosen item, and a completed MENU or
 * BACK press closes both the menu and the dialog. Other keys go to the menu's shortcuts, and
 * closing the menu dismisses the dialog. The menu, presenter and dialog fields must be set before
 * the dialog sends events.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class MenuDialogListener implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener,
      DialogInterface.OnDismissListener, ControllerListener {
   public SearchState menu;
   public ExpandedMenuPresenter presenter;
   public android.app.AlertDialog dialog;

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      SearchState menu = this.menu;
      ExpandedMenuPresenter presenter = this.presenter;
      // The presenter's adapter is created on first click and stored back, so later clicks reuse
      // it.
      MenuListAdapter adapter = presenter.adapter;
      if (adapter == null) {
         adapter = new MenuListAdapter(presenter.menu, presenter.inflater, true, presenter.itemLayout);
         presenter.adapter = adapter;
      }

      menu.performItemAction(adapter.getItem(which), null, 0);
   }

   @Override
   public final void onCloseMenu(SearchState closedMenu, boolean allMenusAreClosing) {
      // Reacts only when this dialog's menu closes or every menu is closing. A null dialog is
      // skipped.
      if (allMenusAreClosing || closedMenu == this.menu) {
         android.app.AlertDialog dialog = this.dialog;
         if (dialog != null) {
            dialog.dismiss();
         }
      }

   }

   @Override
   public final boolean onOpenSubMenu(SearchState subMenu) {
      return false;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      // However the dialog is dismissed, the presenter is told through setExpanded(menu, true).
      this.presenter.setExpanded(this.menu, true);
   }

   @Override
   public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
      SearchState menu = this.menu;
      // KEYCODE_MENU or KEYCODE_BACK
      if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
         // The down press is only tracked. Closing waits for the matching up event, so a release
         // whose press was not tracked here is ignored.
         if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            Window window = this.dialog.getWindow();
            if (window != null) {
               View decorView = window.getDecorView();
               if (decorView != null) {
                  KeyEvent.DispatcherState dispatcherState = decorView.getKeyDispatcherState();
                  if (dispatcherState != null) {
                     dispatcherState.startTracking(event, this);
                     return true;
                  }
               }
            }
         } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            Window window = this.dialog.getWindow();
            if (window != null) {
               View decorView = window.getDecorView();
               if (decorView != null) {
                  KeyEvent.DispatcherState dispatcherState = decorView.getKeyDispatcherState();
                  if (dispatcherState != null && dispatcherState.isTracking(event)) {
                     menu.close(true);
                     dialogInterface.dismiss();
                     return true;
                  }
               }
            }
         }
      }

      // Reached for other keys, and for MENU or BACK events that were not tracked or had no
      // window, decor view or dispatcher state.
      return menu.performShortcut(keyCode, event, 0);
   }
}
