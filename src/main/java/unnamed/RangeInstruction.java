package unnamed;

/** An instruction over a run of consecutive registers (formats 3rc, 3rmi, 3rms and 4rcc). */
public final class RangeInstruction extends Instruction {
    public RangeInstruction(DexBuffer dex, Opcode opcode, int instructionStart) {
        super(dex, opcode, instructionStart);
    }

    public int getRegisterCount() {
        // The register count is the byte after the opcode, 0 to 255.
        return dexFile.data.readUbyte(instructionStart + 1);
    }

    public int getStartRegister() {
        // The first register is the 16-bit unit at byte offset 4. The item index sits at offset 2.
        return dexFile.data.readUshort(instructionStart + 4);
    }
}
