/*
 * Stand-in for the module's native string protection (com.tianqianguai.xtq.protection.NativeBridge),
 * which is not part of this source. It decodes nothing: each hidden string (id, key) is given as an
 * opaque token that cannot name anything in an app, so lookups by it fail as a missing class or
 * member fails, and the hooks that need hidden names report their groups as not installed.
 */
package com.tianqianguai.xtq.protection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Opaque tokens in place of the hidden strings. */
public final class NativeBridge {
    /** '<' and ':' are not allowed in class, method or field names, so no token names anything. */
    private static final String PREFIX = "<hidden:";

    private NativeBridge() {
    }

    public static String text(long id, long key) {
        return PREFIX + Long.toHexString(id) + ":" + Long.toHexString(key) + ">";
    }

    public static boolean matches(long id, long key, String value) {
        return text(id, key).equals(value);
    }

    /** The hidden names of the variants are tokens too, so only a token can match them. */
    public static boolean matchesVariants(String name, int modifiers, int parameterCount, boolean returnsCollection) {
        return name != null && name.startsWith(PREFIX);
    }

    public static Class type(long id, long key, boolean initialize, ClassLoader loader) throws ClassNotFoundException {
        return Class.forName(text(id, key), initialize, loader);
    }

    public static Method method(Class type, long id, long key, Class... parameterTypes) throws NoSuchMethodException {
        return type.getDeclaredMethod(text(id, key), parameterTypes);
    }

    public static Field field(Class type, long id, long key) throws NoSuchFieldException {
        return type.getDeclaredField(text(id, key));
    }

    /** The name is left as it is. */
    public static String patchName(long id, long key, String name) {
        return name;
    }
}
