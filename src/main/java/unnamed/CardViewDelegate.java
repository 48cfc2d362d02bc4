package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * A card: a frame whose content is inset by its shadow padding; bounds are the shadow insets and
 * padding the user's own padding added to them.
 */
public class CardViewDelegate extends FrameLayout {
    public final Rect bounds = new Rect();
    public final Rect padding = new Rect();
    public boolean useCompatPadding;
    /**
     * On by default, so shadow padding includes the corner term unless it is cleared.
     */
    public boolean preventCornerOverlap = true;

    public CardViewDelegate(Context context) {
        super(context);
    }

    public boolean getUseCompatPadding() {
        return this.useCompatPadding;
    }

    public boolean getPreventCornerOverlap() {
        return this.preventCornerOverlap;
    }

    /** Applies the combined padding to the card's frame. */
    public static void applyBounds(CardViewDelegate card, int left, int top, int right, int bottom) {
        // This replaces any padding set earlier, so callers pass the user's padding already added
        // to the shadow insets.
        card.setPadding(left, top, right, bottom);
    }
}
