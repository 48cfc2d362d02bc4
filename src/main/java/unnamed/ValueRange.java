/*
 * Range of Comparable values with optional lower and upper bounds. A flag says whether the lower
 * bound is inclusive, and an unbounded flag makes the range contain everything. The upper bound is
 * always inclusive. all() builds the unbounded range and zero() the single point [0, 0]. contains,
 * overlaps and isSingleton read the bounds, and equals, hashCode and toString cover all four
 * fields.
 */
package unnamed;

import java.util.Objects;

public final class ValueRange {

    /**
     * A null bound means there is no limit on that side.
     */
    public Comparable lower;
    public Comparable upper;
    public boolean lowerInclusive;
    public boolean unbounded;
    public static final IntegerComparator ALL = new IntegerComparator(2);

    public ValueRange(Comparable lower, Comparable upper, boolean lowerInclusive) {
        this.lower = lower;
        this.upper = upper;
        this.lowerInclusive = lowerInclusive;
        this.unbounded = false;
    }

    public static ValueRange all() {
        ValueRange range = new ValueRange();
        range.unbounded = true;
        range.lower = null;
        range.upper = null;
        range.lowerInclusive = false;
        return range;
    }

    /**
     * Returns the single-point range [0, 0], whose lower bound is inclusive so that 0 is
     * contained.
     */
    public static ValueRange zero() {
        Integer lower = 0;
        Integer upper = 0;
        if (lower.compareTo(upper) <= 0) {
            return new ValueRange(lower, upper, true);
        }
        Logger.log("lowerBound must be <= upperBound");
        return null;
    }

    public final boolean contains(Integer value) {
        Comparable upper = this.upper;
        Comparable lower = this.lower;
        // Unbounded contains every value. Otherwise the value must be at least lower, and not
        // equal to it when lowerInclusive is false, and at most upper, skipping any side whose
        // bound is null. For example, (0, 5] contains 5 but not 0.
        return this.unbounded || ((lower == null || ((this.lowerInclusive || ((Comparable) value).compareTo(lower) != 0) && ((Comparable) value).compareTo(lower) >= 0)) && (upper == null || ((Comparable) value).compareTo(upper) <= 0));
    }

    public final boolean hasLower() {
        return this.lower != null;
    }

    public final boolean hasUpper() {
        return this.upper != null;
    }

    public final boolean overlaps(ValueRange other) {
        // Ranges overlap unless one's lower bound exceeds the other's upper bound, and a missing
        // bound counts as open. lowerInclusive is not consulted, so [0, 3] and (3, 5] count as
        // overlapping.
        return (!hasLower() || !other.hasUpper() || this.lower.compareTo(other.upper) <= 0) && (!hasUpper() || !other.hasLower() || other.lower.compareTo(this.upper) <= 0);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        // All four fields take part, so [0, 0] and (0, 0] are not equal.
        return (o instanceof ValueRange other) && unbounded == other.unbounded &&
                Objects.equals(lower, other.lower) && Objects.equals(upper, other.upper) &&
                lowerInclusive == other.lowerInclusive;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(unbounded, lower, upper, lowerInclusive);
    }

    public final boolean isSingleton() {
        if (this.unbounded) {
            return false;
        }
        Comparable lower = this.lower;
        Comparable upper = this.upper;
        // Equal bounds plus an inclusive lower bound make a single value. Two null bounds also
        // pass, since Objects.equals treats them as equal.
        return Objects.equals(lower, upper) && this.lowerInclusive;
    }

    @Override
    public final String toString() {
        if (this.unbounded) {
            return "[*]";
        }
        StringBuilder builder = new StringBuilder();
        // Only the lower bracket varies; the upper bracket is always ']' since upper bounds are
        // inclusive. A null bound prints as null, so all() would otherwise read "(null, null]".
        builder.append(this.lowerInclusive ? "[" : "(");
        builder.append(this.lower);
        builder.append(", ");
        builder.append(this.upper);
        builder.append("]");
        return builder.toString();
    }

    /**
     * Leaves both bounds null and both flags false; all() fills the fields in after calling it.
     */
    public ValueRange() {
    }
}
