package unnamed;

import com.tianqianguai.xtq.R;

/**
 * Attribute sets read from text views' XML: attrGroupI holds emojiCompatEnabled.
 */
public final class StyleableIds {
    public static final int[] attrGroupI = {R.attr.emojiCompatEnabled};

    private StyleableIds() {
    }
}
