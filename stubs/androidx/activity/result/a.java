/*
 * Stand-in for an androidx.activity.result launcher type, minified to `a`: the module holds one
 * by reference (PendingLaunch) and calls nothing on it.
 */
package androidx.activity.result;

/** A result launcher, held only as a reference. */
public class a {
}
