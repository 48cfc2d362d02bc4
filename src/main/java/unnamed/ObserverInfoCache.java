package unnamed;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Per-class cache of lifecycle observer methods (ClassesInfoCache): whether a class declares
 * methods annotated with ProcessorTag, and which they are.
 */
public final class ObserverInfoCache {
    public static final ObserverInfoCache instance = new ObserverInfoCache();
    public final HashMap hasLifecycleMethods = new HashMap();
    public final HashMap infoByClass = new HashMap();

    /** Records the annotated methods among methods (made accessible) for type. */
    public List<Method> createInfo(Class type, Method[] methods) {
        // An empty list still gets stored, and it records false.
        List<Method> annotated = new ArrayList<>();
        for (Method method : methods) {
            if (method.getAnnotation(ProcessorTag.class) != null) {
                // Done here so that later reflective calls reach non-public methods.
                method.setAccessible(true);
                annotated.add(method);
            }
        }
        // A second call for the same type replaces both of its entries.
        infoByClass.put(type, annotated);
        hasLifecycleMethods.put(type, !annotated.isEmpty());
        return annotated;
    }
}
