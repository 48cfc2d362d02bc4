package unnamed;

import java.lang.reflect.Method;
import java.util.function.Supplier;

/**
 * Reports how the current history state is routed, read through a reflected method and class.
 */
public final class NativeRouteSupplier implements Supplier {

    public final FieldPair probe;

    public NativeRouteSupplier(FieldPair probe) {
        this.probe = probe;
    }

    public Object get() {
        FieldPair p = this.probe;
        Object h = HistoryState.current.get();
        if (h == null) {
            // Any missing state, null result or reflection failure gives "unknown", so get never
            // throws for these.
            return "unknown";
        } else {
            try {
                Object r = ((Method) p.wrappers).invoke(h);
                if (r == null) {
                    return "unknown";
                } else {
                    // A result of the expected class gives "post"; anything else names its runtime
                    // class.
                    return ((Class) p.menuMap).isInstance(r) ? "post" : "native_route:" + r.getClass().getName();
                }
            } catch (ReflectiveOperationException reflectiveoperationexception) {
                return "unknown";
            } catch (RuntimeException runtimeexception) {
                return "unknown";
            }
        }
    }
}
