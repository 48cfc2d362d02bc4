package unnamed;

/** A class's annotations directory; {@link #EMPTY} stands for a class without one. */
public class ChildAccessor {
    public static final ChildAccessor EMPTY = new ChildAccessor();

    /** Annotations of the fields. */
    public ProfileOperation open() {
        // With count 0 the cursor never touches its null buffer and returns 0 for every index.
        return new ChildReader.Cursor(null, 0, 0);
    }

    public ProfileOperation openMethods() {
        return open();
    }

    public ProfileOperation openParameters() {
        return open();
    }
}
