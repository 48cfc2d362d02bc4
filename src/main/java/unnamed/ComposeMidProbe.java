/*
 * Tests whether a class loader holds a set of types with an expected shape. It answers false for a
 * null loader and for any reflective, linkage or security failure. The type, method, field and
 * member names are resolved through NativeBridge from numeric key pairs; the only name written
 * directly is Compose's Composer class, which is used as the parameter type of the resolved
 * method.
 */
package unnamed;

import com.tianqianguai.xtq.protection.NativeBridge;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class ComposeMidProbe {
    public static final String label = NativeBridge.text(411102635465340802L, 1012770127382484247L);

    public static boolean matches(ClassLoader classLoader) {
        Class type;
        Class type2;
        Class type3;
        if (classLoader == null) {
            return false;
        }
        try {
            type = NativeBridge.type(7972017828687212692L, 1012770127382484247L, false, classLoader);
            type2 = NativeBridge.type(6754419434778394019L, 1012770127382484247L, false, classLoader);
            type3 = NativeBridge.type(4356587727025122878L, 1012770127382484247L, false, classLoader);
            Method method = NativeBridge.method(type3, 3434175296756480319L, 1012770127382484247L, Class.forName("androidx.compose.runtime.Composer", false, classLoader));
            // Every check must hold: the second type is an interface;
            // BuildProbe.hasVoidInstanceMethod passes for the first two types and the resolved
            // name; the third type's method is an instance method with the expected return type;
            // and its resolved field has the expected type.
            if (type2.isInterface() && BuildProbe.hasVoidInstanceMethod(type, type2, NativeBridge.text(8374415185337482025L, 1012770127382484247L)) && !Modifier.isStatic(method.getModifiers()) && method.getReturnType() == NativeBridge.type(9109883409610939580L, 1012770127382484247L, false, classLoader) && NativeBridge.field(type3, 7019817073296792420L, 1012770127382484247L).getType() == NativeBridge.type(6950357880111602938L, 1012770127382484247L, false, classLoader)) {
                return true;
            }
            return false;
        } catch (ReflectiveOperationException | LinkageError | SecurityException unused) {
            return false;
        }
    }
}
