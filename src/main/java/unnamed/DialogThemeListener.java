/*
 * Holds the dialog and theme it was built with and ignores the shownDialog argument, styling the
 * stored dialog instead.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/** Applies the theme's background and button colours when the dialog is shown. */
public final class DialogThemeListener implements DialogInterface.OnShowListener {
    public final HistoryTheme theme;
    public final AlertDialog dialog;

    public DialogThemeListener(AlertDialog dialog, HistoryTheme theme) {
        this.dialog = dialog;
        this.theme = theme;
    }

    @Override
    public final void onShow(DialogInterface shownDialog) {
        int accent = theme.accent;
        Window window = dialog.getWindow();
        // Without a window, only the button colours are applied.
        if (window != null) {
            window.setBackgroundDrawable(
                    new ColorDrawable(theme.background)
            );
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accent);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accent);
    }
}
