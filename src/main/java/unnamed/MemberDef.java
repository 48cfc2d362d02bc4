package unnamed;

/** A field of a class definition, read from its class data. */
public final class MemberDef extends FieldRef {
    public final DexClassDef owner;
    public final int index;
    public final int accessFlags;

    public MemberDef(DexClassDef owner, ByteReader reader, int previousIndex) {
        this.owner = owner;
        // Class data stores each field index as a uleb128 difference from the previous field, then
        // its access flags. For example, 5 after index 12 gives 17.
        this.index = reader.readUleb128(true) + previousIndex;
        this.accessFlags = reader.readUleb128(false);
    }

    @Override
    public String getDefiningClass() {
        return owner.getName();
    }

    @Override
    public String getName() {
        return new TableStringReader(owner.reader, index).getName();
    }

    @Override
    public String getType() {
        return new TableStringReader(owner.reader, index).getType();
    }
}
