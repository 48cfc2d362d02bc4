/*
 * Two-register instruction whose register A and B operands are laid out in one of several byte
 * layouts, chosen by format. Both getters read from dataBuffer.bytes at offsets after position on
 * every call, so they depend on the buffer staying unchanged. Formats 0, 2 and 3 pack both
 * registers into the byte at position+1. Formats 1 and 5 use separate unsigned bytes. Format 4 and
 * any other value use readObsoleteAttrIndex for one or both registers.
 */
package unnamed;

public final class FormatInstruction extends Instruction implements TwoRegInstruction
{
    /**
     * Picks the operand layout. Any value above 5 takes the default branch in both getters.
     */
    public final int format;
    
    public FormatInstruction(final DexBuffer dataBuffer, final Opcode property, final int position, final int format) {
        super(dataBuffer, property, position);
        this.format = format;
    }
    
    @Override
    public final int getRegisterB() {
        // Formats 0, 2 and 3 give HookUtils.highNibble of the byte at position+1. Formats 1 and 5
        // give the unsigned byte at position+2. Format 4 gives readObsoleteAttrIndex at
        // position+2, and the default branch reads it at position+4.
        switch (this.format) {
            case 0:
                return HookUtils.highNibble(this.dataBuffer.bytes.readByte(this.position + 1));
            case 1:
                return this.dataBuffer.bytes.readUnsignedByte(this.position + 2);
            case 2:
                return HookUtils.highNibble(this.dataBuffer.bytes.readByte(this.position + 1));
            case 3:
                return HookUtils.highNibble(this.dataBuffer.bytes.readByte(this.position + 1));
            case 4:
                return this.dataBuffer.bytes.readObsoleteAttrIndex(this.position + 2);
            case 5:
                return this.dataBuffer.bytes.readUnsignedByte(this.position + 2);
            default:
                return this.dataBuffer.bytes.readObsoleteAttrIndex(this.position + 4);
        }
    }
    
    @Override
    public final int getRegisterA() {
        // Formats 0, 2 and 3 give the low four bits of the byte at position+1. Formats 1, 4 and 5
        // give the unsigned byte there. The default branch uses readObsoleteAttrIndex at
        // position+2.
        switch (this.format) {
            case 0:
                return this.dataBuffer.bytes.readByte(this.position + 1) & 0xF;
            case 1:
                return this.dataBuffer.bytes.readUnsignedByte(this.position + 1);
            case 2:
                return this.dataBuffer.bytes.readByte(this.position + 1) & 0xF;
            case 3:
                return this.dataBuffer.bytes.readByte(this.position + 1) & 0xF;
            case 4:
                return this.dataBuffer.bytes.readUnsignedByte(this.position + 1);
            case 5:
                return this.dataBuffer.bytes.readUnsignedByte(this.position + 1);
            default:
                return this.dataBuffer.bytes.readObsoleteAttrIndex(this.position + 2);
        }
    }
}
