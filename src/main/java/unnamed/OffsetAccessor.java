/*
 * Instruction that reads its operands from the data buffer at fixed offsets from instructionStart.
 * Register A is the unsigned byte at +1, and the value at +2 is read as a small unsigned int in
 * mode 0 or as a full int otherwise.
 */
package unnamed;

public final class OffsetAccessor extends Instruction {
  public final int mode;

  public OffsetAccessor(
    final DexBuffer dex, final Opcode opcode,
    final int instructionStart, final int mode
  ) {
    super(dex, opcode, instructionStart);
    this.mode = mode;
  }

  @Override
  public final int getValue() {
    switch (mode) {
      case 0:
        // Any mode other than 0 takes the readInt branch.
        return buffer.dataBuffer.readSmallUint(instructionStart + 2);
      default:
        return buffer.dataBuffer.readInt(instructionStart + 2);
    }
  }

  @Override
  public final int getRegisterA() {
    switch (mode) {
      case 0:
        // Both branches read the same byte, so mode has no effect on register A.
        return buffer.dataBuffer.readUbyte(instructionStart + 1);
      default:
        return buffer.dataBuffer.readUbyte(instructionStart + 1);
    }
  }
}
