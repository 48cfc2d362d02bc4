package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Reapplies emoji processing to a text view's text once loading has finished, while the filter
 * is still installed on the view.
 */
public final class InputWatcher extends EmojiCompat.InitCallback {
    /**
     * Weak references keep a pending load from holding the view or the filter alive.
     */
    public final WeakReference<TextView> textView;
    public final WeakReference<TextViewInputFilter> filter;

    public InputWatcher(TextView textView, TextViewInputFilter filter) {
        this.textView = new WeakReference<>(textView);
        this.filter = new WeakReference<>(filter);
    }

    @Override
    public void onInitialized() {
        TextView view = this.textView.get();
        TextViewInputFilter current = this.filter.get();
        // A cleared reference or a detached view leaves the text alone.
        if (view == null || current == null || !view.isAttachedToWindow()) {
            return;
        }
        boolean installed = false;
        for (InputFilter each : view.getFilters()) {
            // Identity check: only this filter instance counts as installed.
            installed |= each == current;
        }
        if (!installed) {
            return;
        }
        CharSequence text = view.getText();
        CharSequence result = EmojiCompat.get().process(text, 0, text.length());
        // The same instance back means no emoji spans were added.
        if (result == text) {
            return;
        }
        // The selection is read from the result before setText, then put back on it after.
        int start = Selection.getSelectionStart(result);
        int end = Selection.getSelectionEnd(result);
        view.setText(result);
        // A negative position means there was no selection to restore.
        if (result instanceof Spannable && start >= 0 && end >= 0) {
            Selection.setSelection((Spannable) result, start, end);
        }
    }
}
