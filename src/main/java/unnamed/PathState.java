package unnamed;

/** One branch of the symbolic walk: its address, its registers and a call result not yet moved. */
public final class PathState {
    public int address;
    /**
     * Indexed by register number. The array reference is fixed, but its slots can be replaced.
     */
    public final RegisterState[] registers;
    public RegisterState pendingResult;

    public PathState(int address, RegisterState[] registers) {
        this.address = address;
        this.registers = registers;
    }
}
