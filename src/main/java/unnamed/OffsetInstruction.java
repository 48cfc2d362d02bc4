package unnamed;

/** A branch instruction; the offset is in code units from the instruction start. */
public interface OffsetInstruction {
    /**
     * Signed, so a negative value branches backward.
     */
    int getCodeOffset();
}
