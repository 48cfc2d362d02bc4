package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The handles the video auto-advance hook checks (see FieldValueMapper.interceptAutoAdvance): the
 * host class and its int tag, the owner and its state holder, the two state flags, and the value
 * returned instead of advancing.
 */
public final class ReflectionCache {
    /**
     * Every field starts null, and tagValue starts at 0, until set.
     */
    public Class hostClass;
    public Field tagField;
    /**
     * The value tagField must hold for the host to match.
     */
    public int tagValue;
    public Field ownerField;
    public Class ownerClass;
    public Method holderGetter;
    public Class holderClass;
    public Field valueField;
    public Class valueClass;
    public Field stateField;
    public Field secondaryStateField;
    public Class stateClass;
    public Method stateGetter;
    public Class secondaryValueClass;
    public Object terminalValue;
    public Object sentinel;
}
