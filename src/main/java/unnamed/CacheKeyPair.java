package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A tuple of three or four values (a scan outcome, a cache entry of owner, value reader and
 * readers, a language pair). As a promoted-content matcher, first is the model class and second
 * the Method or Field whose value marks the model as promoted.
 */
public final class CacheKeyPair {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public CacheKeyPair(Object first, Object second, Object third) {
        this(first, second, third, null);
    }

    public CacheKeyPair(Object first, Object second, Object third, Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /** True when value is an instance of first and its reader gives TRUE. */
    public boolean matches(Object value) throws ReflectiveOperationException {
        // If first is not a Class, or the value is of another type, it is simply no match.
        if (!(first instanceof Class) || !((Class) first).isInstance(value)) {
            return false;
        }
        // second must be a Method or a Field; anything else makes the cast throw. Errors from the
        // reflective call propagate to the caller.
        Object marker = second instanceof Method ? ((Method) second).invoke(value) : ((Field) second).get(value);
        // Only Boolean.TRUE matches; null or any other value is no match.
        return Boolean.TRUE.equals(marker);
    }
}
