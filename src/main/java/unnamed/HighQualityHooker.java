/*
 * Intercepts a hooked call through the Xposed chain. With force_high_quality enabled and an
 * Iterable first argument, it returns FilterHelper.selectHighQuality's pick, built from
 * targetClass and the two fields, instead of running the original; otherwise the original
 * proceeds. The switch has only a default branch, so mode does not change the path.
 */
package unnamed;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;

/** Returns a high-quality selection from the first argument when force_high_quality is enabled. */
public final class HighQualityHooker implements XposedInterface.Hooker {
    public final int mode;
    public final Class targetClass;
    public final Field firstField;
    public final Field secondField;
    public final SharedPreferences prefs;

    public HighQualityHooker(SharedPreferences prefs, Class targetClass, Field firstField, Field secondField, int mode) {
        this.mode = mode;
        this.prefs = prefs;
        this.targetClass = targetClass;
        this.firstField = firstField;
        this.secondField = secondField;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) {
        Object result;
        switch (mode) {
            default -> {
                try {
                    if (!PrefReader.isEnabled(prefs, "force_high_quality")) return chain.proceed();
                    Object arg = chain.getArg(0);

                    result = arg instanceof Iterable
                            ? FilterHelper.selectHighQuality(
                            (Iterable) arg,
                            targetClass,
                            firstField,
                            secondField
                    ) : null;

                    // A null selection, which also results from a non-Iterable argument, falls
                    // back to the original call.
                    if (result == null) return chain.proceed();
                } catch (Throwable ignored) {
                    // Any throwable from reading prefs, the argument or the selection also falls
                    // back to the original call's result.
                    result = chain.proceed();
                }
                return result;
            }
        }
    }
}
