/*
 * Pairs an activity result launcher with a string key; the HookUtils argument is accepted but not
 * stored.
 */
package unnamed;

public final class PendingLaunch extends ModuleState {
    public final androidx.activity.result.ActivityResultLauncher launcher;
    public final String key;

    public PendingLaunch(androidx.activity.result.ActivityResultLauncher launcher, String key, HookUtils hookUtils) {
        this.launcher = launcher;
        this.key = key;
    }
}
