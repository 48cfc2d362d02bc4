package unnamed;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;

/**
 * While the hooked call runs, publishes the target's value in TimelineRefreshHook.threadScope, but
 * only when the target's int field equals the code selected by the flags.
 */
public final class TimelineScopeHooker implements XposedInterface.Hooker {
    public final Field field;
    public final boolean selectSeven;
    public final boolean selectEight;
    public final boolean excluded;
    public final boolean excludedAlt;
    public final boolean selectTen;
    public final boolean selectNine;
    public final boolean selectTwo;
    public final boolean selectZero;
    public final boolean selectFifteen;
    public final Field valueField;
    public final Class targetClass;
    public TimelineScopeHooker(Field field, boolean selectSeven, boolean selectEight, boolean excluded, boolean excludedAlt, boolean selectTen, boolean selectNine, boolean selectTwo, boolean selectZero, boolean selectFifteen, Field valueField, Class targetClass) {
        this.field = field;
        this.selectSeven = selectSeven;
        this.selectEight = selectEight;
        this.excluded = excluded;
        this.excludedAlt = excludedAlt;
        this.selectTen = selectTen;
        this.selectNine = selectNine;
        this.selectTwo = selectTwo;
        this.selectZero = selectZero;
        this.selectFifteen = selectFifteen;
        this.valueField = valueField;
        this.targetClass = targetClass;
    }
    @Override
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        ThreadLocal threadLocal = TimelineRefreshHook.threadScope;
        // Saved before anything is published, so the finally block can put back the enclosing
        // scope.
        Object previous = threadLocal.get();
        Object target = chain.getThisObject();
        // Flags pick the code in priority order: selectSeven 7, selectEight 8, either excluded
        // flag 5, then selectTen 10, selectNine 9, selectTwo 2, selectZero 0, selectFifteen 15,
        // else 14.
        if (field.getInt(target) == (selectSeven ? 7 : selectEight ? 8 : !excluded && !excludedAlt ? (selectTen ? 10 : selectNine ? 9 : selectTwo ? 2 : selectZero ? 0 : selectFifteen ? 15 : 14) : 5)) {
            Object snapshot = valueField.get(target);
            // A null snapshot or one of another class publishes nothing and leaves skipCount
            // unchanged.
            if (targetClass.isInstance(snapshot)) {
                // Counted once per published snapshot, before the hooked call runs.
                TimelineRefreshHook.skipCount.incrementAndGet();
                threadLocal.set(snapshot);
            }
        }
        // The finally block restores the outer value, so nested or throwing calls leave the
        // enclosing scope intact.
        try {
            return chain.proceed();
        } finally {
            // remove rather than set(null), so a thread with no enclosing scope keeps no entry.
            if (previous == null) threadLocal.remove();
            else threadLocal.set(previous);
        }
    }
}
