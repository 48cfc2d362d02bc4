package unnamed;

/** An encoded float value. */
public final class FloatValue implements Node {
    public final float value;

    public FloatValue(float value) {
        this.value = value;
    }

    @Override
    public int getTypeCode() {
        return 16;
    }

    @Override
    public int compareTo(Object o) {
        // Orders by type code first, so nodes of different kinds never compare equal. The cast to
        // FloatValue only runs when both codes are 16.
        int c = Integer.compare(16, ((Node) o).getTypeCode());
        // Float.compare counts NaN as equal to itself and -0.0 as below 0.0, which matches
        // Float.hashCode.
        return c != 0 ? c : Float.compare(value, ((FloatValue) o).value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FloatValue && compareTo(o) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(value);
    }
}
