package unnamed;

/** Value item whose value is read from the owner's data next to its offset. */
public final class IndexedValue extends Instruction {

    /**
     * 0 reads one unsigned byte at offset+1, 1 reads an unsigned short at offset+2, and any other
     * value reads an unsigned int at offset+2.
     */
    public final int variant; // selects which read is used

    public IndexedValue(DexBuffer owner, Opcode val, int offset, int variant) {
        super(owner, val, offset);
        this.variant = variant;
    }

    /**
     * {@inheritDoc}
     *
     * <p>The read that is used depends on {@link #variant}.</p>
     */
    @Override
    public int getValue() {
        switch (variant) {
            case 0: {
                return owner.data.readUbyte(offset + 1);
            }
            case 1: {
                return owner.data.readUshort(offset + 2);
            }
            default: {
                return owner.data.readUint(offset + 2);
            }
        }
    }
}
