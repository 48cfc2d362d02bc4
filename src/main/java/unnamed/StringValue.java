package unnamed;

/** An encoded value referring to a string by its index in the dex file. */
public final class StringValue implements Node {
    public final DexBuffer dex;
    public final int index;

    public StringValue(DexBuffer dex, ByteReader reader, int valueArg) {
        this.dex = dex;
        // In the dex encoded_value format value_arg is the byte size minus one, so valueArg + 1 is
        // the width of the index.
        this.index = reader.readIndex(valueArg + 1);
    }

    /** The referenced item. */
    public Object getValue() {
        return new StringReference(dex, index);
    }

    @Override
    public int getTypeCode() {
        return 23;
    }

    @Override
    public int compareTo(Object o) {
        int c = Integer.compare(23, ((Node) o).getTypeCode());
        // Equal type codes are ordered by the string form of the references, not by the raw
        // indices; hashCode uses the same form so it agrees with equals.
        return c != 0 ? c : String.valueOf(getValue()).compareTo(String.valueOf(((StringValue) o).getValue()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringValue && compareTo(o) == 0;
    }

    @Override
    public int hashCode() {
        return String.valueOf(getValue()).hashCode();
    }
}
