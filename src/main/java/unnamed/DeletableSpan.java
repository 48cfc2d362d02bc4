package unnamed;

import android.text.style.ReplacementSpan;

/**
 * A span that draws one emoji in place of its text; a deletion touching it removes it whole.
 */
public abstract class DeletableSpan extends ReplacementSpan {
}
