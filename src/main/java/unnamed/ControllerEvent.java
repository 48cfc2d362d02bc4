package unnamed;

import android.view.SubMenu;

/**
 * A sub-menu: a menu opened from an item of its parent menu.
 */
public abstract class ControllerEvent extends SearchState implements SubMenu {
}
