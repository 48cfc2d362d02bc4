package unnamed;

import java.util.Comparator;

/** Natural-order comparator of Comparable values. */
public final class IntegerComparator implements Comparator {
    public static final IntegerComparator INSTANCE = new IntegerComparator(0);

    public final int kind;

    public IntegerComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        // A null or non-Comparable first argument throws. The kind field plays no part in the
        // order.
        return ((Comparable) a).compareTo(b);
    }
}
