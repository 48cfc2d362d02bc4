package unnamed;

/** An instruction with registers A and B. */
public interface TwoRegInstruction extends OneRegInstruction {
    /**
     * The second register operand, alongside A from OneRegInstruction.
     */
    int getRegisterB();
}
