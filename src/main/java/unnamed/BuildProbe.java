package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Tells X's modern (12.31+) build apart and finds its history and drawer bindings. The modern
 * build's classes and members are hidden names that this source does not hold, so no build
 * is recognised, the class names are unknown (null) and no binding is found.
 */
public abstract class BuildProbe {
    public static final String POST_HOST_CLASS = null;
    public static final String POST_OPEN_CLASS = null;
    public static final String POST_ITEM_CLASS = null;
    public static final String POST_MODEL_CLASS = null;
    public static final String DRAWER_ROW_CLASS = null;

    /**
     * This always returns false, so callers always take the non-modern path.
     */
    public static boolean isModernBuild(ClassLoader loader) {
        return false;
    }

    /** Whether the build has a separate share menu and a timeline refresh that can be blocked. */
    public static boolean isSupported(ClassLoader loader) {
        return false;
    }

    /** True when owner declares a non-static void method name(param). */
    public static boolean hasVoidInstanceMethod(Class owner, Class param, String name) {
        try {
            Method method = owner.getDeclaredMethod(name, param);
            return method.getReturnType() == void.class && !Modifier.isStatic(method.getModifiers());
        } catch (NoSuchMethodException | LinkageError | SecurityException e) {
            return false;
        }
    }

    public static Class requireClass(ClassLoader loader, String name) throws ClassNotFoundException {
        // A null name fails the same way as a missing class, so callers handle both in one catch.
        // All the names above are null.
        if (name == null) {
            throw new ClassNotFoundException("class not named");
        }
        // Passing initialize=false loads the class without running its static initializer.
        return Class.forName(name, false, loader);
    }

    /**
     * This and the finders below always return null, so no binding is ever found.
     */
    public static FieldPair findPostBinding(Class host, Class open, Class item, Class model, Class callback) {
        return null;
    }

    public static ComposableHandles findMediaHandles(ClassLoader loader) {
        return null;
    }

    public static Method findDrawerMethod(ClassLoader loader) {
        return null;
    }

    public static Method findDrawerRowCaller(Class row, Class function) {
        return null;
    }
}
