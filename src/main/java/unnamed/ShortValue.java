package unnamed;

/** An encoded short value. */
public final class ShortValue implements Node {
    public final short value;

    public ShortValue(short value) {
        this.value = value;
    }

    @Override
    public int getTypeCode() {
        return 2;
    }

    @Override
    public int compareTo(Object o) {
        // Orders by type code first; the cast below is reached only when both codes are 2.
        int c = Integer.compare(2, ((Node) o).getTypeCode());
        return c != 0 ? c : Short.compare(value, ((ShortValue) o).value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShortValue && compareTo(o) == 0;
    }

    @Override
    public int hashCode() {
        return Short.hashCode(value);
    }
}
