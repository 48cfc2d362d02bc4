/*
 * Keeps three untyped slots whose meaning depends on which method reads them. map treats them as a
 * class, a field and a FilterOptions: it reads the field from instances of the class and converts
 * non-null values, and any other input gives an empty MapResult. interceptAutoAdvance treats the
 * same slots as an Xposed hook chain, a ReflectionCache and SharedPreferences. It walks the hooked
 * object's fields through the cached reflection handles to decide whether the call is eligible.
 * When the call is eligible, the preference is on and the state matches, it returns the cache's
 * sentinel. HookStats counters record every outcome.
 */
package unnamed;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Holds three values: either a class, a field and a converter used to map the field's value,
 * or a hook chain, a reflection cache and preferences used to decide on stopping video auto-advance.
 */
public final class FieldValueMapper implements ValueMapper {
    public final Object targetClass;
    public final Object targetField;
    public final Object converter;

    public FieldValueMapper(
            Object targetClass,
            Object targetField,
            Object converter) {
        super();
        this.targetClass = targetClass;
        this.targetField = targetField;
        this.converter = converter;
    }

    @Override
    public MapResult map(Object source) {
        // The slots are cast on each call, so a mapper built with the hook-chain arrangement
        // throws ClassCastException here instead of mapping.
        Class<?> targetClass = (Class) this.targetClass;
        Field targetField = (Field) this.targetField;
        FilterOptions converter = (FilterOptions) this.converter;

        if (source != null) {
            if (targetClass.isInstance(source)) {
                try {
                    Object value = targetField.get(source);
                    if (value != null) {
                        return converter.convert(value);
                    }

                    return MapResult.empty();
                } catch (Throwable throwable) {
                    return MapResult.empty();
                }
            }
        }

        return MapResult.empty();
    }

    public ResultBox interceptAutoAdvance() {
        try {
            XposedInterface.Chain chain = (XposedInterface.Chain) this.targetClass;
            ReflectionCache cache = (ReflectionCache) this.targetField;
            SharedPreferences prefs = (SharedPreferences) this.converter;

            Object hostObject = chain.getThisObject();
            Method stateGetter = cache.stateGetter;
            Object sentinel = cache.sentinel;
            Field valueField = cache.valueField;
            Method holderGetter = cache.holderGetter;
            Field hostField = cache.ownerField;
            Field stateField = cache.stateField;
            Class<?> stateClass = cache.stateClass;

            // Eligibility needs each of these in turn: the exact host class, a tag int equal to
            // the cached one, owner and both state fields of the expected classes, a Boolean
            // primary flag with a secondary flag of secondaryValueClass, and a non-null holder
            // whose value field holds a valueClass instance.
            boolean eligible = false;
            // The class test uses ==, so a subclass of hostClass is not eligible.
            if (hostObject != null && hostObject.getClass() == cache.hostClass) {
                int tagValue = cache.tagField.getInt(hostObject);
                if (tagValue == cache.tagValue) {
                    Object hostFieldValue = hostField.get(hostObject);
                    Object stateValue = stateField.get(hostObject);
                    Object secondaryStateValue = cache.secondaryStateField.get(hostObject);
                    if (cache.ownerClass.isInstance(hostFieldValue)
                            && stateClass.isInstance(stateValue)
                            && stateClass.isInstance(secondaryStateValue)) {
                        Object primaryFlag = stateGetter.invoke(stateValue);
                        Object secondaryFlag = stateGetter.invoke(secondaryStateValue);
                        if (primaryFlag instanceof Boolean
                                && cache.secondaryValueClass.isInstance(secondaryFlag)) {
                            Object stateHolder = holderGetter.invoke(hostFieldValue);
                            if (stateHolder != null && cache.holderClass.isInstance(stateHolder)
                                    && cache.valueClass.isInstance(valueField.get(stateHolder))) {
                                eligible = true;
                            }
                        }
                    }
                }
            }
            // Ineligible calls return the same null/false box as the passthrough path, but they
            // are counted separately.
            if (!eligible) {
                HookStats.ineligibleCounter.incrementAndGet();
                return new ResultBox(null, false);
            }

            HookStats.eligibleCounter.incrementAndGet();
            boolean enabled = PrefReader.isEnabled(prefs, "stop_video_auto_advance");
            if (eligible && enabled) {
                Object clientState = stateField.get(hostObject);
                Object isEnabledValue = stateGetter.invoke(clientState);
                Object stateHolder = holderGetter.invoke(hostField.get(hostObject));
                Object holderValue = valueField.get(stateHolder);
                // The call is intercepted only when the primary flag is exactly Boolean.FALSE and
                // the holder's value is a different object from terminalValue; this is a reference
                // comparison, not equals.
                if (Boolean.FALSE.equals(isEnabledValue) && holderValue != cache.terminalValue) {
                    HookStats.interceptCounter.incrementAndGet();
                    // This is the only exit that carries the sentinel and true; every other return
                    // is null and false.
                    return new ResultBox(sentinel, true);
                }
            }

            HookStats.passthroughCounter.incrementAndGet();
            return new ResultBox(null, false);
        } catch (Throwable throwable) {
            // Checked reflection exceptions leave unchanged and unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked reflection exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and converts nothing; the RuntimeException return type only
        // lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
