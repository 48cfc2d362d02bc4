package unnamed;

/** A field reference: defining class, name and type. Equal when all three are. */
public abstract class FieldRef {
    public abstract String getDefiningClass();

    public abstract String getName();

    public abstract String getType();

    @Override
    public boolean equals(Object o) {
        // Compares the rendered strings, so references from different implementations are equal
        // when class, name and type all match.
        return o instanceof FieldRef && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** For example {@code La;->b:J}. */
    @Override
    public String toString() {
        return getDefiningClass() + "->" + getName() + ":" + getType();
    }
}
