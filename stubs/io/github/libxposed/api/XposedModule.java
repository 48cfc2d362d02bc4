/*
 * Stand-in for the libxposed API's XposedModule (io.github.libxposed.api), the base class of a
 * module's entry, together with the framework's side that one process needs: hooks are recorded
 * here, and invoke() makes a call through them as the framework would in the hooked app.
 * Preferences are the application's own SharedPreferences, the store the settings app writes.
 */
package io.github.libxposed.api;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Base of a module entry; also the framework's hook table for this process. */
public abstract class XposedModule implements XposedInterface, XposedModuleInterface {
    private static final String TAG = "XposedStandIn";
    /** The hooks in place, per hooked method or constructor. */
    private static final Map<Executable, List<Hook>> HOOKS = new ConcurrentHashMap<>();

    /** The hooks this module has in place; the framework hands them to the next instance on a hot reload. */
    private final List<HookHandle> handles = new CopyOnWriteArrayList<>();

    public XposedModule() {
    }

    /** Framework side: the handles of this module's hooks still in place (for HotReloadedParam). */
    public List<HookHandle> getHookHandles() {
        return new ArrayList<>(handles);
    }

    @Override
    public String getFrameworkName() {
        // Fixed values here; a real framework reports its own name, version and API level.
        return "libxposed stand-in";
    }

    @Override
    public String getFrameworkVersion() {
        return "1.0";
    }

    @Override
    public long getFrameworkVersionCode() {
        return 1;
    }

    @Override
    public int getApiVersion() {
        return 1;
    }

    @Override
    public HookBuilder hook(Executable executable) {
        return new Hook(executable, handles);
    }

    /** Nothing is compiled ahead here, so there is nothing to undo. */
    @Override
    public boolean deoptimize(Executable executable) {
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    @Override
    public void log(int priority, String tag, String message, Throwable throwable) {
        Log.println(priority, tag, throwable == null ? message
                : message + '\n' + Log.getStackTraceString(throwable));
    }

    @Override
    public SharedPreferences getRemotePreferences(String group) {
        return ActivityThread.currentApplication().getSharedPreferences(group, Context.MODE_PRIVATE);
    }

    @Override
    public ApplicationInfo getModuleApplicationInfo() {
        return ActivityThread.currentApplication().getApplicationInfo();
    }

    /**
     * The framework's part: calls target as the hooked app would, through the hooks in place,
     * highest priority outermost (equal priorities in the order they were put in place).
     */
    public static Object invoke(Executable target, Object thisObject, Object... args) throws Throwable {
        List<Hook> hooks = new ArrayList<>(HOOKS.getOrDefault(target, Collections.emptyList()));
        // Hooks put in place under an earlier Application (an earlier test) no longer run.
        hooks.removeIf(hook -> hook.app != ActivityThread.currentApplication());
        hooks.sort((a, b) -> Integer.compare(b.priority, a.priority));
        return new Call(target, thisObject, hooks, 0, args).run();
    }

    /** One hook: its settings while building, then its place in the table. */
    private static final class Hook implements HookBuilder, HookHandle {
        final Executable target;
        final Object app = ActivityThread.currentApplication();
        int priority = 50;
        ExceptionMode mode = ExceptionMode.DEFAULT;
        Hooker hooker;

        final List<HookHandle> owner;

        Hook(Executable target, List<HookHandle> owner) {
            this.target = target;
            this.owner = owner;
        }

        @Override
        public HookBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        @Override
        public HookBuilder setExceptionMode(ExceptionMode mode) {
            this.mode = mode;
            return this;
        }

        @Override
        public HookHandle intercept(Hooker hooker) {
            this.hooker = hooker;
            HOOKS.computeIfAbsent(target, key -> new CopyOnWriteArrayList<>()).add(this);
            owner.add(this);
            return this;
        }

        @Override
        public void unhook() {
            List<Hook> hooks = HOOKS.get(target);
            if (hooks != null) hooks.remove(this);
            owner.remove(this);
        }
    }

    /** One call at one hook of the chain; the last link calls the real method. */
    private static final class Call implements Chain {
        final Executable target;
        final Object thisObject;
        final List<Hook> hooks;
        final int index;
        final Object[] args;
        boolean proceeded;
        Object result;
        Throwable thrown;

        Call(Executable target, Object thisObject, List<Hook> hooks, int index, Object[] args) {
            this.target = target;
            this.thisObject = thisObject;
            this.hooks = hooks;
            this.index = index;
            this.args = args;
        }

        Object run() throws Throwable {
            if (index == hooks.size()) return callOriginal();
            Hook hook = hooks.get(index);
            try {
                return hook.hooker.intercept(this);
            } catch (Throwable error) {
                // What the rest of the chain threw is not the hooker's fault and always goes on.
                if (hook.mode != ExceptionMode.PROTECTIVE || (proceeded && error == thrown)) throw error;
                Log.w(TAG, "hooker of " + target + " failed", error);
                if (!proceeded) return new Call(target, thisObject, hooks, index + 1, args).run();
                if (thrown != null) throw thrown;
                return result;
            }
        }

        Object callOriginal() throws Throwable {
            target.setAccessible(true);
            try {
                if (target instanceof Method) return ((Method) target).invoke(thisObject, args);
                // For a constructor a new instance is made and thisObject is ignored; in a hooked
                // app the constructor runs on the object being built.
                return ((Constructor<?>) target).newInstance(args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        @Override
        public Object getThisObject() {
            return thisObject;
        }

        @Override
        public List<Object> getArgs() {
            return Collections.unmodifiableList(Arrays.asList(args));
        }

        @Override
        public Object getArg(int index) {
            return args[index];
        }

        @Override
        public Object proceed() {
            return proceed(args);
        }

        @Override
        public Object proceed(Object[] args) {
            proceeded = true;
            thrown = null;
            try {
                return result = new Call(target, thisObject, hooks, index + 1, args).run();
            } catch (Throwable error) {
                thrown = error;
                throw XposedModule.<RuntimeException>sneakyThrow(error);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable error) throws T {
        throw (T) error;
    }
}
