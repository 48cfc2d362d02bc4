package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout container that holds fragment views; inflatedByFactory marks one made by
 * FragmentInflaterFactory.
 */
public final class ContainerView extends FrameLayout {
    /**
     * Stays false unless a caller sets it; the constructor never touches it.
     */
    public boolean inflatedByFactory;

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
