package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.CompoundButton;

/**
 * Thin wrappers over CompoundButton's button tint accessors. These platform methods exist only
 * from API 21.
 */
public abstract class CompoundButtonTints {
    public static ColorStateList getTintList(CompoundButton view) {
        return view.getButtonTintList();
    }
    public static PorterDuff.Mode getTintMode(CompoundButton view) {
        return view.getButtonTintMode();
    }
    public static void setTintList(CompoundButton view, ColorStateList tint) {
        view.setButtonTintList(tint);
    }
    public static void setTintMode(CompoundButton view, PorterDuff.Mode tintMode) {
        view.setButtonTintMode(tintMode);
    }
}
