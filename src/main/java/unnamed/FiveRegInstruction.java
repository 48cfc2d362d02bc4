package unnamed;

/** An invoke-kind instruction with up to five argument registers C to G. */
public interface FiveRegInstruction {
    /**
     * How many of the registers C to G hold arguments, at most five.
     */
    int getRegisterCount();

    int getRegisterC();

    int getRegisterD();

    int getRegisterE();

    int getRegisterF();

    int getRegisterG();
}
