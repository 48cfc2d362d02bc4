package unnamed;

/**
 * Installs the hooks that would fill HistoryState with the app's own post navigation. The app's
 * navigation classes are not named anywhere in the module, so the group is reported as not
 * installed and history rows open through their address.
 */
public final class HookState {
    public static void install(HookConfig config, ClassLoader loader, String version) {
        // The loader is ignored, and the group is reported as failed on every install call.
        DiagnosticLog.log(config, "history.state", false, version,
                new ClassNotFoundException("post navigation classes are not named"));
    }
}
