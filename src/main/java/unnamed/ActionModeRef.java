package unnamed;

import android.view.ActionMode;

/**
 * An action mode started by the compat window code; ActionModeBridge presents it to framework
 * callbacks.
 */
public abstract class ActionModeRef extends ActionMode {
}
