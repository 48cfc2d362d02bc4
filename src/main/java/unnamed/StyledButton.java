package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

/**
 * A button whose background MaterialButtonHelper builds.
 */
public class StyledButton extends Button {
    public StyledButton(Context context) {
        super(context);
    }

    /** Installs the helper-built background without treating it as a user background. */
    public void setInternalBackground(Drawable background) {
        // Calls the superclass setter directly, so an override of setBackgroundDrawable in a
        // subclass is bypassed.
        super.setBackgroundDrawable(background);
    }
}
