package unnamed;

/**
 * Makes fragments from their class names.
 */
public final class FragmentCreator {
    public static Class loadClass(ClassLoader classLoader, String className) throws ClassNotFoundException {
        // false defers static initialisation until the first instance is made.
        return Class.forName(className, false, classLoader);
    }

    /** A new instance of the named fragment class, made with its no-argument constructor. */
    public Object create(String className) {
        try {
            // Needs a public no-argument constructor. Reflective failures, including a throwing
            // constructor, come back unchecked with the class name.
            return loadClass(FragmentCreator.class.getClassLoader(), className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to instantiate fragment " + className, e);
        }
    }
}
