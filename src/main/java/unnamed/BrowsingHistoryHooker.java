/*
 * Intercepts a hooked static method through the libxposed Hooker chain and lets the original call
 * run first. When the argument count matches and argument 1 is the exact target object, it calls
 * hookedMethod statically a second time with a replacement title, icon and callback. The title is
 * picked from the resumed activity's locale, falling back to the application's locale and then to
 * the JVM default. That locale is normalized through HookInstaller.normalizeSource and checked
 * with NativeBridge.matches. The locale and title are stored in HookInstaller's shared holders,
 * and the thread-local flag HookInstaller.currentCallback keeps the nested call from being handled
 * again.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import com.tianqianguai.xtq.protection.NativeBridge;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Method;
import java.util.Locale;

public final class BrowsingHistoryHooker implements XposedInterface.Hooker {

    /**
     * Number of arguments a call must have to be rewritten; calls with any other count pass
     * through untouched.
     */
    public final int argCount;
    public final Object replacementIcon;
    public final Object callback;
    public final Method hookedMethod;
    /**
     * Compared by identity with argument 1, so only calls carrying this exact object are
     * rewritten.
     */
    public final Object target;

    public BrowsingHistoryHooker(int argCount, Object target, Object replacementIcon, Object callback, Method method) {
        this.argCount = argCount;
        this.target = target;
        this.replacementIcon = replacementIcon;
        this.callback = callback;
        this.hookedMethod = method;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        Method method = this.hookedMethod;
        // The original call always runs first, and its result is what this method returns, so the
        // rewrite below is an extra call rather than a replacement.
        Object proceed = chain.proceed();
        // Set while the hooked method is re-invoked below, so that call is not handled again
        ThreadLocal callbackFlag = HookInstaller.currentCallback;
        // The flag is TRUE only inside the nested invoke below, so skipping then stops the rewrite
        // from recursing into itself.
        if (!Boolean.TRUE.equals(callbackFlag.get()) && chain.getArgs().size() == this.argCount) {
            Object icon = chain.getArg(1);
            if (icon != null && icon == this.target) {
                Object[] args = chain.getArgs().toArray();
                String locale = null;
                // The resumed activity's configuration is preferred, and the application context
                // is used only when no activity is resumed.
                Context context = ActivityProvider.getResumedActivity();
                if (context == null) {
                    context = ActivityProvider.getApplication();
                }

                boolean resolved = false;
                if (context != null) {
                    // Any failure while reading the configuration is swallowed and treated like an
                    // empty locale list, so the JVM default locale is used instead.
                    try {
                        Configuration config = context.getResources().getConfiguration();
                        if (config != null && config.getLocales() != null && !config.getLocales().isEmpty()) {
                            locale = HookInstaller.normalizeSource(config.getLocales().get(0).getLanguage());
                            resolved = true;
                        }
                    } catch (Throwable ignored) {
                    }
                }
                if (!resolved) {
                    locale = HookInstaller.normalizeSource(Locale.getDefault().getLanguage());
                }

                // normalizeSource runs again on the already normalized locale before the native
                // check chooses between the escaped title and the English one.
                String replacement = NativeBridge.matches(8503351089908692513L, 1012770127382484247L, HookInstaller.normalizeSource(locale)) ? "\u6d4f\u89c8\u5386\u53f2" : "Browsing history";
                // Slots 0, 1 and 2 are overwritten with title, icon and callback, so argCount must
                // be at least 3; any later arguments keep their original values.
                args[0] = replacement;
                args[1] = this.replacementIcon;
                args[2] = this.callback;
                HookInstaller.lastSource.set(locale);
                HookInstaller.lastHostName.set(replacement);
                try {
                    // The flag is cleared in finally, so an exception from invoke still clears it,
                    // and lastTitle is set only if invoke returns normally.
                    callbackFlag.set(Boolean.TRUE);
                    method.invoke(null, args);
                    HookInstaller.lastTitle.set(replacement);
                } finally {
                    callbackFlag.remove();
                }
            }
        }
        return proceed;
    }
}
