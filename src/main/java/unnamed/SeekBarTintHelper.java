package unnamed;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek-bar styling: the progress drawables (as EmojiInputHelper kind 0) and a tick mark drawn at
 * every step.
 */
public final class SeekBarTintHelper extends EmojiInputHelper {
    public final SeekBar view;
    public Drawable tickMark;

    public SeekBarTintHelper(SeekBar view) {
        super(view);
        this.view = view;
    }

    public void readAttributes(AttributeSet attrs, int defStyleAttr) {
        applyStyleAttributes(attrs, defStyleAttr);
        TypedArray array = this.view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.tickMark}, defStyleAttr, 0);
        Drawable drawable = array.getDrawable(0);
        // The drawable is already taken, so the array can be recycled and must not be used again.
        array.recycle();
        // Unhook the old tick mark so it no longer invalidates this view.
        if (this.tickMark != null) {
            this.tickMark.setCallback(null);
        }
        this.tickMark = drawable;
        if (drawable != null) {
            drawable.setCallback(this.view);
            // Match the view's direction and state so the tick mark renders like the rest of the
            // view.
            drawable.setLayoutDirection(this.view.getLayoutDirection());
            if (drawable.isStateful()) {
                drawable.setState(this.view.getDrawableState());
            }
        }
        this.view.invalidate();
    }

    /** Draws the tick mark at each of the max + 1 positions along the track. */
    public void drawTicks(Canvas canvas) {
        int count = this.view.getMax();
        // Nothing to draw without a tick mark or with fewer than two steps.
        if (this.tickMark == null || count <= 1) {
            return;
        }
        // At least 1 px each way. A drawable with no intrinsic size reports -1, which halves to 0.
        int halfWidth = Math.max(this.tickMark.getIntrinsicWidth() / 2, 1);
        int halfHeight = Math.max(this.tickMark.getIntrinsicHeight() / 2, 1);
        // Centred on the origin, so each translation puts a tick's centre on the track.
        this.tickMark.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
        // Track width per step. For example, width 1000, no padding and max 4 give 250 px.
        float spacing = (this.view.getWidth() - this.view.getPaddingLeft() - this.view.getPaddingRight()) / (float) count;
        int saveCount = canvas.save();
        canvas.translate(this.view.getPaddingLeft(), this.view.getHeight() / 2f);
        // The inclusive bound draws max + 1 ticks, the last one at the far end of the track.
        for (int i = 0; i <= count; i++) {
            this.tickMark.draw(canvas);
            canvas.translate(spacing, 0);
        }
        // Undoes every translation made above.
        canvas.restoreToCount(saveCount);
    }
}
