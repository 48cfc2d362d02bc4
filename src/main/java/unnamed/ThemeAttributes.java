/*
 * Constant arrays of attribute resource ids, most written as literals and the last built from
 * named framework and app attribute references. Several ids appear in more than one array, so each
 * array is its own set.
 */
package unnamed;

import com.tianqianguai.xtq.R;

public abstract class ThemeAttributes {
    /**
     * Each literal array lists its ids in ascending order. A position in an array identifies an
     * entry, so inserting an id shifts every later position.
     */
    public static final int[] baseAttrs = {16843039, 16843040, 16843840, 2130968652, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968683, 2130968684, 2130968685, 2130968686, 2130969073, 2130969253, 2130969254, 2130969255, 2130969388, 2130969390, 2130969391, 2130969395, 2130969458, 2130969466, 2130969470};
    public static final int[] colorAttrs = {16843071, 16843072, 2130968723, 2130968724, 2130968725, 2130968727, 2130968728, 2130968729, 2130968870, 2130968871, 2130968873, 2130968874, 2130968876};
    public static final int[] searchAttrs = {2130968675, 2130968676};
    /**
     * iconAttrs repeats the first id of searchAttrs on its own.
     */
    public static final int[] iconAttrs = {2130968675};
    public static final int[] toolbarAttrs = {2130968645, 2130968646, 2130968647, 2130968648, 2130968652};
    public static final int[] listAttrs = {16843296, 16843916, 2130968953, 2130969482, 2130969483, 2130969484, 2130969485};
    public static final int[] textAttrs = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968652, 2130968653, 2130968887, 2130968961, 2130969097, 2130969099, 2130969100, 2130969101, 2130969103, 2130969104, 2130969442, 2130969458, 2130969466, 2130969521, 2130969522, 2130969667};
    public static final int[] menuAttrs = {16843237, 2130968726, 2130968739, 2130968741, 2130968742, 2130968743, 2130968744, 2130969442, 2130969458, 2130969466, 2130969512, 2130969521, 2130969522};
    public static final int[] editAttrs = {16843015, 2130968712, 2130968714, 2130968716, 2130968717, 2130968721, 2130968731, 2130968746, 2130968978, 2130968985, 2130969703};
    /**
     * Both ids in switchAttrs also appear in editAttrs.
     */
    public static final int[] switchAttrs = {2130968721, 2130969703};
    public static final int[] spacingAttrs = {2130969458, 2130969466};
    public static final int[] cardAttrs = {16843958, 16844159, 2130969230};
    public static final int[] frameAttrs = {16842804, 16844159, 2130969230};
    public static final int[] shadowAttrs = {2130968682};
    public static final int[] badgeAttrs = {2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892};
    /**
     * linkAttrs starts with the same five ids as baseAttrs and ends with the two ids of
     * spacingAttrs.
     */
    public static final int[] linkAttrs = {16843039, 16843040, 16843840, 2130968652, 2130968677, 2130968881, 2130969458, 2130969466};
    /**
     * android:textAppearance, enforceMaterialTheme and enforceTextAppearance (the theme checks in
     * ModuleState).
     */
    public static final int[] progressAttrs = {android.R.attr.textAppearance, R.attr.enforceMaterialTheme,
            R.attr.enforceTextAppearance};
}
