package unnamed;

/** The encoded null value. */
public final class NullValue implements Node {
    public static final NullValue INSTANCE = new NullValue();

    @Override
    public int getTypeCode() {
        return 30;
    }

    @Override
    public int compareTo(Object o) {
        // Compares by type code only, so any two null values compare equal.
        return Integer.compare(30, ((Node) o).getTypeCode());
    }
}
