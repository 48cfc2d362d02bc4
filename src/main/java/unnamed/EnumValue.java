package unnamed;

/** An encoded value referring to an enum constant (its field) by its index in the dex file. */
public final class EnumValue implements Node {
    public final DexBuffer dex;
    public final int index;

    public EnumValue(DexBuffer dex, ByteReader reader, int valueArg) {
        this.dex = dex;
        this.index = reader.readIndex(valueArg + 1);
    }

    /** The referenced item. */
    public Object getValue() {
        return new TableStringReader(dex, index);
    }

    @Override
    public int getTypeCode() {
        return 27;
    }

    @Override
    public int compareTo(Object o) {
        // Orders by type code first, so the cast to EnumValue is only reached when the other node
        // is of the same kind.
        int c = Integer.compare(27, ((Node) o).getTypeCode());
        return c != 0 ? c : String.valueOf(getValue()).compareTo(String.valueOf(((EnumValue) o).getValue()));
    }

    @Override
    public boolean equals(Object o) {
        // Equal exactly when compareTo gives 0. That matches hashCode, since both use the string
        // of getValue().
        return o instanceof EnumValue && compareTo(o) == 0;
    }

    @Override
    public int hashCode() {
        return String.valueOf(getValue()).hashCode();
    }
}
