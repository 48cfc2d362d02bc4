/*
 * Stand-in for the libxposed API's XposedModuleInterface (io.github.libxposed.api): the callbacks
 * the framework makes into a module and the parameters it hands them. Only what the module uses.
 */
package io.github.libxposed.api;

import android.content.pm.ApplicationInfo;

import java.util.List;

/** The framework's calls into a module; each does nothing unless the module overrides it. */
public interface XposedModuleInterface {

    /** Given when the module is loaded into a process. */
    interface ModuleLoadedParam {
        String getProcessName();
    }

    /** Given when an app package in the module's scope is ready to be hooked. */
    interface PackageReadyParam {
        String getPackageName();

        ClassLoader getClassLoader();

        ApplicationInfo getApplicationInfo();
    }

    /** Given to the outgoing module instance of a hot reload. */
    interface HotReloadingParam {
        void setSavedInstanceState(Object state);
    }

    /** Given to the incoming module instance of a hot reload. */
    interface HotReloadedParam {
        Object getSavedInstanceState();

        List<XposedInterface.HookHandle> getOldHookHandles();
    }

    default void onModuleLoaded(ModuleLoadedParam param) {
    }

    default void onPackageReady(PackageReadyParam param) {
    }

    /** Returns whether the module takes part in the hot reload. */
    default boolean onHotReloading(HotReloadingParam param) {
        return false;
    }

    default void onHotReloaded(HotReloadedParam param) {
    }
}
