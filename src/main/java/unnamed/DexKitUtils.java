package unnamed;

/**
 * Grab-bag of static helpers (module gate, caches, dex and profile helpers) and the base of a few
 * merged builder classes.
 */
public class DexKitUtils {
    public DexKitUtils() {
    }

    public DexKitUtils(int kind) {
    }

    /** The module gate: true whenever the framework has handed in a module instance. */
    public static boolean isActive(HookConfig module, String version) {
        return module != null;
    }
}
