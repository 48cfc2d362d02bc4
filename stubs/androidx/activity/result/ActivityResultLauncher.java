/*
 * Stand-in for androidx.activity.result's ActivityResultLauncher: the module holds one
 * by reference (PendingLaunch) and calls nothing on it.
 */
package androidx.activity.result;

/** A result launcher, held only as a reference. */
public class ActivityResultLauncher {
}
