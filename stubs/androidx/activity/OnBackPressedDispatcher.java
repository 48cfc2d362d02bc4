/*
 * Stand-in for androidx.activity's back-press dispatcher (OnBackPressedDispatcher): only its two
 * fields the bundled code reads and writes.
 */
package androidx.activity;

import java.util.ArrayList;

import unnamed.BackCallback;

/** The back-press dispatcher's state: its callbacks in order and the active one. */
public class OnBackPressedDispatcher {
    /** The registered callbacks, oldest first. */
    public final ArrayList onBackPressedCallbacks = new ArrayList();
    /** The callback that is handling the back gesture, or null. */
    public BackCallback inProgressCallback;
}
