package unnamed;

import com.tianqianguai.xtq.R;

/**
 * Attribute sets read from XML, each sorted by attribute id:
 * attrGroupI = {emojiCompatEnabled} (text views), APPCOMPAT_ATTRS = {windowActionBar}, which only
 * a compat theme defines, colorStateListItem = {android:color, android:alpha, android:lStar,
 * alpha, lStar} (colour list items), containerAttrs = {android:name, android:tag} (fragment
 * containers) and fragmentAttrs = {android:name, android:id, android:tag} (fragment tags).
 */
public final class StyleableIds {
    /**
     * Keep each array sorted by attribute id, because obtainStyledAttributes requires it. An
     * attribute's position here is the index its value is read back from.
     */
    public static final int[] attrGroupI = {R.attr.emojiCompatEnabled};
    public static final int[] APPCOMPAT_ATTRS = {R.attr.windowActionBar};
    public static final int[] colorStateListItem = {android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar,
            R.attr.alpha, R.attr.lStar};
    public static final int[] containerAttrs = {android.R.attr.name, android.R.attr.tag};
    public static final int[] fragmentAttrs = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};

    private StyleableIds() {
    }
}
