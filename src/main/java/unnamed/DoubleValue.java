package unnamed;

/** An encoded double value. */
public final class DoubleValue implements Node {
    public final double value;

    public DoubleValue(double value) {
        this.value = value;
    }

    @Override
    public int getTypeCode() {
        return 17;
    }

    @Override
    public int compareTo(Object o) {
        // Values of different types order by type code first; only equal codes reach the cast.
        int c = Integer.compare(17, ((Node) o).getTypeCode());
        return c != 0 ? c : Double.compare(value, ((DoubleValue) o).value);
    }

    @Override
    public boolean equals(Object o) {
        // Equality follows Double.compare, so NaN equals NaN and 0.0 differs from -0.0. hashCode
        // agrees with both.
        return o instanceof DoubleValue && compareTo(o) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }
}
