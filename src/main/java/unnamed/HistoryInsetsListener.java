package unnamed;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

/** Pads the edge-to-edge history dialog by the system bars and the keyboard. */
public final class HistoryInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // The union of system bars and keyboard, so content stays clear of both.
        Insets bars = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.ime());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // Consumed here, so child views get no insets and nothing is padded twice.
        return WindowInsets.CONSUMED;
    }
}
