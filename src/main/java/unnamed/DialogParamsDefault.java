package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/** What a DialogBuilder's dialog shows: title, single-choice items and a cancel button. */
public final class DialogParamsDefault {
    public final Context context;
    public CharSequence title;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemListener;
    /**
     * -1 leaves no item checked in single-choice mode.
     */
    public int checkedItem = -1;
    /**
     * When false, plain items are shown and checkedItem is ignored.
     */
    public boolean singleChoice;
    public CharSequence negativeText;

    public DialogParamsDefault(Context context) {
        this.context = context;
    }
}
