package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.tianqianguai.xtq.R;

/**
 * SeekBar that keeps SeekBarTintHelper's tick-mark drawable in step with the view state and draws
 * it over the bar.
 */
public final class TintableSeekBar extends SeekBar {
    public final SeekBarTintHelper helper;
    public TintableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.seekBarStyle);
        ThemeUtils.checkAppCompatTheme(this, getContext());
        helper = new SeekBarTintHelper(this);
        helper.readAttributes(attrs, R.attr.seekBarStyle);
    }
    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        SeekBarTintHelper helper = this.helper;
        View view = helper.view;
        Drawable drawable = helper.tickMark;
        // setState returns true only when the drawable's appearance changed, so the view is
        // invalidated only then.
        if (drawable != null && drawable.isStateful() && drawable.setState(view.getDrawableState())) {
            view.invalidateDrawable(drawable);
        }
    }
    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable drawable = helper.tickMark;
        // The tick mark also skips its state-change animation.
        if (drawable != null) drawable.jumpToCurrentState();
    }
    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        helper.drawTicks(canvas);
    }
}
