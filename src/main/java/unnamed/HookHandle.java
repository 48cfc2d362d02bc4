package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Handles of X's native translation scheduler that ProfileInstallOp.checkPrecondition checks: the
 * presenter's enabled flag, the host's state holder and its value, and the two accepted value
 * types (post and reply).
 */
public final class HookHandle {
    /**
     * All handles are final; callers supply the objects they are applied to.
     */
    public final Field enabledField;
    public final Field holderField;
    public final Method valueGetter;
    public final Class<?> stateRootClass;
    public final Class<?> holderBaseClass;

    public HookHandle(Field enabledField, Field holderField, Method valueGetter, Class<?> stateRootClass, Class<?> holderBaseClass) {
        this.enabledField = enabledField;
        this.holderField = holderField;
        this.valueGetter = valueGetter;
        this.stateRootClass = stateRootClass;
        this.holderBaseClass = holderBaseClass;
    }
}
