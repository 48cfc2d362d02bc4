package unnamed;

/**
 * One instruction of a method body, read in place from its dex file. This class reads the formats
 * that have no class of their own; {@link #readFrom} picks the class for each format. The dex file
 * and the start offset are reachable under the names the format classes use for them.
 */
public class Instruction implements Translatable, OneRegInstruction, ReferenceInstruction, OffsetInstruction {
    /** Length in code units by format number; payloads (34 to 36) are measured. */
    public static final int[] UNITS = {0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 5};

    public final DexBuffer dexFile, dataBuffer, key, buffer, owner;
    public final Opcode opcode;
    public final int instructionStart, position, offset;

    public Instruction(DexBuffer dexFile, Opcode opcode, int instructionStart) {
        this.dexFile = this.dataBuffer = this.key = this.buffer = this.owner = dexFile;
        this.opcode = opcode;
        this.instructionStart = this.position = this.offset = instructionStart;
    }

    /** Reads the instruction at {@code at}. */
    public static Instruction readFrom(DexBuffer dex, int at) {
        // The opcode is the low byte of the first code unit. A payload keeps its identifier in the
        // high byte.
        int value = dex.data.readUbyte(at);
        Opcode op;
        // A zero opcode is a nop unless the next byte is 1, 2 or 3, which marks one of the three
        // payloads.
        if (value == 0) {
            int payload = dex.data.readUbyte(at + 1);
            op = payload == 1 ? Opcode.PACKED_SWITCH_PAYLOAD : payload == 2 ? Opcode.SPARSE_SWITCH_PAYLOAD
                    : payload == 3 ? Opcode.ARRAY_PAYLOAD : Opcode.NOP;
        } else {
            op = dex.characterTable.byCode[value];
        }
        // Unassigned opcode values have no entry and are rejected here rather than read as a nop.
        if (op == null) {
            throw new DexFormatException(null, "Invalid opcode 0x%x at offset 0x%x", value, at);
        }
        switch (op.kind) {
            case 5: case 13: case 14: case 15: case 16: case 17: case 18: case 19: case 24:
                // Turns the kind into the format number FormatInstruction takes: 5 gives 0, 14 and
                // 15 give 2, 16 and 17 give 3, 24 gives 6.
                int format = op.kind == 5 ? 0 : op.kind == 13 ? 1 : op.kind <= 15 ? 2 : op.kind <= 17 ? 3
                        : op.kind == 18 ? 4 : op.kind == 19 ? 5 : 6;
                return new FormatInstruction(dex, op, at, format);
            case 25: case 26: case 27: case 31:
                return new FixedOperandDecoder(dex, op, at, op.kind == 25 ? 0 : 1);
            case 28: case 29: case 30: case 32:
                return new RangeInstruction(dex, op, at);
            case 21: case 22: case 23:
                return new OffsetAccessor(dex, op, at, op.kind == 21 ? 0 : 1);
            case 4: case 8:
                return new IndexedValue(dex, op, at, op.kind == 4 ? 0 : 1);
            // Every other kind, payloads included, is read by this class itself.
            default:
                return new Instruction(dex, op, at);
        }
    }

    @Override
    public int getCodeUnits() {
        ByteReader in = dexFile.data;
        switch (opcode.kind) {
            case 34:
                // A 4-unit header plus the product of the two header fields in bytes, rounded up
                // to whole units. For example, 4 times 3 is 12 bytes, so (12 + 1) / 2 + 4 = 10
                // units.
                return (in.readUshort(instructionStart + 2) * in.readSmallUint(instructionStart + 4) + 1) / 2 + 4;
            case 35:
                // Two units per entry after a 4-unit header: 3 entries give 10 units.
                return in.readUshort(instructionStart + 2) * 2 + 4;
            case 36:
                // Four units per entry after a 2-unit header: 3 entries give 14 units.
                return in.readUshort(instructionStart + 2) * 4 + 2;
            default:
                return UNITS[opcode.kind];
        }
    }

    /** Register A: a nibble in formats 11n, 12x and 22c to 22t, else the byte after the opcode. */
    @Override
    public int getRegisterA() {
        int kind = opcode.kind;
        if (kind == 3 || kind == 5 || (kind >= 14 && kind <= 17)) {
            return dexFile.data.readUbyte(instructionStart + 1) & 0xf;
        }
        return dexFile.data.readUbyte(instructionStart + 1);
    }

    /** The index this instruction refers to. */
    public int getValue() {
        // Kind 21 keeps a 32-bit index at the same place. Every other kind keeps a 16-bit one.
        return opcode.kind == 21 ? dexFile.data.readSmallUint(instructionStart + 2)
                : dexFile.data.readUshort(instructionStart + 2);
    }

    @Override
    public Object getReference() {
        // The item type comes from the opcode and the index from getValue.
        return HookUtils.createReference(dexFile, opcode.referenceType, getValue());
    }

    @Override
    public int getCodeOffset() {
        ByteReader in = dexFile.data;
        // The reads are signed, so an offset can be negative and point backwards.
        switch (opcode.kind) {
            // Kind 1 keeps its offset in the byte right after the opcode.
            case 1:
                return in.readByte(instructionStart + 1);
            case 20:
            case 23:
                return in.readInt(instructionStart + 2);
            default:
                return in.readShort(instructionStart + 2);
        }
    }
}
