package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.AutoCompleteTextView;

/**
 * A drop-down text field whose list highlights the selected entry: color is the highlight and
 * colorStates the pressed/selected/hovered colours.
 */
public class ColorfulTextView extends AutoCompleteTextView {
    /**
     * Nothing in this class reads or sets either colour; they start null and 0.
     */
    public ColorStateList colorStates;
    public int color;

    public ColorfulTextView(Context context) {
        super(context);
    }
}
