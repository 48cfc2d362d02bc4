package unnamed;

import android.text.SpannableStringBuilder;

/**
 * The editable that edit texts get once emoji support is on; watcherClass is the framework's
 * layout change-watcher class.
 */
public final class SpannableEditable extends SpannableStringBuilder {
    public final Class watcherClass;

    /**
     * The builder copies the text together with its spans; watcherClass is stored as given.
     */
    public SpannableEditable(Class watcherClass, CharSequence text) {
        super(text);
        this.watcherClass = watcherClass;
    }
}
