package unnamed;

import android.text.TextUtils;
import android.view.View;

/**
 * Reads and writes a view's state description. kind 0 goes through ViewStateDescription; any other
 * kind goes through LegacyViewStates.
 */
public final class TextAccessor extends FlatTable {
    public final int kind;
    public TextAccessor(int id, Class type, int before, int after, int kind) {
        super(0);
        this.kind = kind;
        this.id = id;
        this.type = type;
        this.before = before;
        this.after = after;
    }
    @Override
    public final Object getValue(View view) {
        switch (kind) {
            case 0:
                return ViewStateDescription.getStateDescription(view);
            default:
                return LegacyViewStates.getStateDescription(view);
        }
    }
    @Override
    public final void setValue(View view, Object value) {
        switch (kind) {
            case 0:
                ViewStateDescription.setStateDescription(view, (CharSequence) value);
                return;
            default:
                LegacyViewStates.setStateDescription(view, (CharSequence) value);
                return;
        }
    }
    @Override
    public final boolean valuesDiffer(Object left, Object right) {
        boolean equals;
        switch (kind) {
            case 0:
                equals = TextUtils.equals((CharSequence) left, (CharSequence) right);
                break;
            default:
                equals = TextUtils.equals((CharSequence) left, (CharSequence) right);
                break;
        }
        return !equals;
    }
}
