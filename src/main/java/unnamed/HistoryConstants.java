package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/** View helpers of the history dialog. */
public final class HistoryConstants {
    /** Read once before the dialog is built, which loads this class. */
    public static int loaded;

    public static int dpToPx(Activity activity, int dp) {
        // Rounds to the nearest pixel. Example: 10 dp at density 2.625 is 26.25, which gives 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                activity.getResources().getDisplayMetrics()));
    }

    /** A text view with the given text, size in sp, colour, and bold when style is 1. */
    public static TextView createTextView(Activity activity, String text, int sizeSp, int color, int style) {
        TextView view = new TextView(activity);
        view.setText(text);
        // Size is in sp, so it follows the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        // style 1 is Typeface.BOLD and 0 is normal; other values pass through to the platform.
        view.setTypeface(Typeface.DEFAULT, style);
        return view;
    }
}
