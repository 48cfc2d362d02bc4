/*
 * Input filter for a TextView. When EmojiCompat reports load state 1, it runs the typed text
 * through EmojiCompat; in other states it returns the input unchanged and, for some of them,
 * registers an InputWatcher.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

public final class TextViewInputFilter implements InputFilter {
    public final TextView textView;
    public InputWatcher watcher;

    public TextViewInputFilter(TextView textView) {
        super();
        this.textView = textView;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        TextView view = this.textView;
        if(view.isInEditMode()) {
            return source;
        }

        // States 0 and 3 fall through to registering the watcher, state 1 processes the text now,
        // and any other state passes the input through.
        int loadState = EmojiCompat.get().getLoadState();
        if(loadState != 0) {
            if(loadState != 1) {
                if(loadState != 3) {
                    return source;
                }
            }
            else {
                // Operator precedence groups the four checks into one term that is ORed with
                // source == null. Null input, or the view's own text replacing an empty
                // destination, is returned unchanged.
                if(destEnd == 0 && destStart == 0 && dest.length() == 0 && source == view.getText() || source == null) {
                    return source;
                }

                // Only the start..end range is processed.
                if(start != 0 || end != source.length()) {
                    source = source.subSequence(start, end);
                }

                return EmojiCompat.get().process(source, 0, source.length());
            }
        }

        EmojiCompat processor = EmojiCompat.get();
        InputWatcher current = this.watcher;
        if(current == null) {
            // Created once and then reused, so repeated filter calls register the same watcher.
            current = new InputWatcher(view, this);
            this.watcher = current;
        }

        processor.registerInitCallback(current);
        return source;
    }
}
