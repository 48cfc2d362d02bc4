package unnamed;

import android.text.TextUtils;
import android.view.View;

/**
 * Reads and writes a view's text property: kind 0 the state description, any other kind the
 * accessibility pane title.
 */
public final class TextAccessor extends ViewProperty {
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
                return view.getStateDescription();
            default:
                return view.getAccessibilityPaneTitle();
        }
    }
    @Override
    public final void setValue(View view, Object value) {
        switch (kind) {
            case 0:
                view.setStateDescription((CharSequence) value);
                return;
            default:
                view.setAccessibilityPaneTitle((CharSequence) value);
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
