package unnamed;

/** An instruction with a first register A. */
public interface OneRegInstruction {
    /**
     * A is 4, 8 or 16 bits wide, depending on the format.
     */
    int getRegisterA();
}
