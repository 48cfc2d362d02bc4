/*
 * Labels the route of the current HistoryState. It invokes the probe's wrappers Method on that
 * state, then returns "post" when the result is an instance of the probe's menuMap Class,
 * otherwise "native_route:" plus the result's class name.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.function.Supplier;

public final class NativeRouteSupplier implements Supplier {

    public final FieldPair probe;

    public NativeRouteSupplier(FieldPair probe) {
        this.probe = probe;
    }

    public Object get() {
        FieldPair p = this.probe;
        Object state = HistoryState.current.get();
        // No state, a null route or any reflective or runtime failure yields "unknown".
        if (state == null) {
            return "unknown";
        } else {
            try {
                Object route = ((Method) p.wrappers).invoke(state);
                if (route == null) {
                    return "unknown";
                } else {
                    return ((Class) p.menuMap).isInstance(route) ? "post" : "native_route:" + route.getClass().getName();
                }
            } catch (ReflectiveOperationException e) {
                return "unknown";
            } catch (RuntimeException e) {
                return "unknown";
            }
        }
    }
}
