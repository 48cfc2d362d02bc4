package unnamed;

public final class CopyableInsets extends WindowInsetsBase {

    public CopyableInsets() {
    }

    /**
     * Copy constructor that hands the source straight to the base class.
     */
    public CopyableInsets(WindowInsetsBase compat) {
        super(compat);
    }
}
