package unnamed;

import android.os.Build;
import android.view.View;

/**
 * A view property that the framework holds from API level after on, and that is kept in the
 * view tag id before that.
 */
public abstract class ViewProperty {
    public int id;
    public Class type;
    public int before;
    public int after;

    /**
     * The argument is ignored; id, type, before and after are assigned separately.
     */
    protected ViewProperty(int unused) {
    }

    public abstract Object getValue(View view);

    public abstract void setValue(View view, Object value);

    public abstract boolean valuesDiffer(Object left, Object right);

    public void set(View view, Object value) {
        // From API level after on, the framework holds the value.
        if (Build.VERSION.SDK_INT >= this.after) {
            setValue(view, value);
        } else if (valuesDiffer(view.getTag(this.id), value)) {
            view.setTag(this.id, value);
        }
    }
}
