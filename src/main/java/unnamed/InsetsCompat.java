/*
 * Immutable four-sided inset value with field-by-field equality and a conversion to the platform
 * Insets type. The of factory returns one shared EMPTY instance for all-zero values.
 */
package unnamed;

import android.graphics.Insets;

public final class InsetsCompat {
    public final int top;
    public final int left;
    public final int right;
    public final int bottom;
    public static final InsetsCompat EMPTY = new InsetsCompat(0, 0, 0, 0);

    /**
     * Arguments run left, top, right, bottom, which differs from the order the fields are declared
     * in.
     */
    public InsetsCompat(int left, int top, int right, int bottom) {
        super();
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static InsetsCompat of(int left, int top, int right, int bottom) {
        // All-zero requests return the shared EMPTY, so callers should compare with equals rather
        // than ==.
        if(left == 0 && top == 0 && right == 0 && bottom == 0) {
            return InsetsCompat.EMPTY;
        }

        return new InsetsCompat(left, top, right, bottom);
    }

    public final Insets toInsets() {
        return Insets.of(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        if(other == null || InsetsCompat.class != other.getClass()) {
            return false;
        }

        InsetsCompat insets = (InsetsCompat) other;
        if(this.bottom != insets.bottom) {
            return false;
        }

        if(this.left != insets.left) {
            return false;
        }

        if(this.right != insets.right) {
            return false;
        }

        return this.top == insets.top;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31: left 1, top 2, right 3 and bottom 4 hash to
        // 31810.
        return ((this.left * 0x1F + this.top) * 0x1F + this.right) * 0x1F + this.bottom;
    }

    @Override
    public final String toString() {
        return "Insets{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + "}";
    }
}
