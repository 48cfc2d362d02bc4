package unnamed;

/** An encoded value referring to a method by its index in the dex file. */
public final class MethodValue implements Node {
    public final DexBuffer dex;
    public final int index;

    public MethodValue(DexBuffer dex, ByteReader reader, int valueArg) {
        this.dex = dex;
        this.index = reader.readIndex(valueArg + 1);
    }

    /** The referenced item. */
    public Object getValue() {
        return new DexMethodRef(dex, index);
    }

    @Override
    public int getTypeCode() {
        return 26;
    }

    @Override
    public int compareTo(Object o) {
        int c = Integer.compare(26, ((Node) o).getTypeCode());
        // Methods order by the string form of the referenced method, not by index. Two indices
        // whose references print the same compare equal.
        return c != 0 ? c : String.valueOf(getValue()).compareTo(String.valueOf(((MethodValue) o).getValue()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MethodValue && compareTo(o) == 0;
    }

    @Override
    public int hashCode() {
        // Hashes that same string, so hashCode agrees with equals.
        return String.valueOf(getValue()).hashCode();
    }
}
