package unnamed;

/** An encoded char value. */
public final class CharValue implements Node {
    public final char value;

    public CharValue(char value) {
        this.value = value;
    }

    @Override
    public int getTypeCode() {
        return 3;
    }

    @Override
    public int compareTo(Object o) {
        // Values of different kinds are ordered by type code. Chars are compared only when both
        // codes are 3.
        int c = Integer.compare(3, ((Node) o).getTypeCode());
        return c != 0 ? c : Character.compare(value, ((CharValue) o).value);
    }

    @Override
    public boolean equals(Object o) {
        // Equality follows compareTo, and hashCode uses only the char, so equal values hash alike.
        return o instanceof CharValue && compareTo(o) == 0;
    }

    @Override
    public int hashCode() {
        return Character.hashCode(value);
    }
}
