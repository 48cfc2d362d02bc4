package unnamed;

/** A type reference; {@link #getName()} is its descriptor, for example {@code Ljava/lang/Object;}. */
public abstract class TextBase {
    public abstract String getName();

    /**
     * Concatenation and logging therefore show the descriptor rather than the object identity.
     */
    @Override
    public String toString() {
        return getName();
    }
}
