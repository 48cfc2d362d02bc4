package unnamed;

/** An exception handler: its code address and its exception type, null for a catch-all. */
public abstract class BaseValue {
    public abstract int getIntValue();

    /**
     * Returns null for a catch-all handler.
     */
    public abstract String getLabel();
}
