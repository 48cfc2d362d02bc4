package unnamed;

/** A reference to a Java class (Kotlin KClass), read by AppHelpers.getBoxedClass. */
public final class ClassRef {
    /**
     * Raw Class type; the constructor stores it as given, without a null check.
     */
    public final Class javaClass;

    public ClassRef(Class javaClass) {
        this.javaClass = javaClass;
    }
}
