/*
 * Stand-in for the libxposed API's XposedInterface (io.github.libxposed.api), the framework
 * interface the module is written against. It holds only the members the module calls; the
 * framework's side of them is in XposedModule.
 */
package io.github.libxposed.api;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Executable;
import java.util.List;

/** What the framework offers a module: hooks, logging, its preferences and its own facts. */
public interface XposedInterface {

    /** A hook: runs around each call of the hooked method and lets it go on by chain.proceed(). */
    interface Hooker {
        Object intercept(Chain chain) throws Throwable;
    }

    /**
     * One call of a hooked method as one hooker sees it. proceed runs the rest of the hooks and the
     * method; what they throw comes out of proceed unchanged, undeclared.
     */
    interface Chain {
        Object getThisObject();

        List<Object> getArgs();

        Object getArg(int index);

        Object proceed();

        Object proceed(Object[] args);
    }

    /** What the framework does when a hooker itself throws. */
    enum ExceptionMode {
        /** The throwable goes on to the caller. */
        DEFAULT,
        /** The throwable is logged and the call goes on as if that hooker were not there. */
        PROTECTIVE
    }

    /** The settings of one hook before it is put in place. */
    interface HookBuilder {
        /** Higher priorities run first, outside the lower ones. */
        HookBuilder setPriority(int priority);

        HookBuilder setExceptionMode(ExceptionMode mode);

        HookHandle intercept(Hooker hooker);
    }

    /** A hook in place. */
    interface HookHandle {
        void unhook();
    }

    String getFrameworkName();

    String getFrameworkVersion();

    long getFrameworkVersionCode();

    int getApiVersion();

    HookBuilder hook(Executable executable);

    boolean deoptimize(Executable executable);

    void log(int priority, String tag, String message);

    void log(int priority, String tag, String message, Throwable throwable);

    SharedPreferences getRemotePreferences(String group);

    ApplicationInfo getModuleApplicationInfo();
}
