/*
 * Stand-in for androidx.activity's back-press dispatcher (OnBackPressedDispatcher), minified to
 * `b`: only its two fields the bundled code reads and writes.
 */
package androidx.activity;

import java.util.ArrayList;

import unnamed.BackCallback;

/** The back-press dispatcher's state: its callbacks in order and the active one. */
public class b {
    /** The registered callbacks, oldest first. */
    public final ArrayList b = new ArrayList();
    /** The callback that is handling the back gesture, or null. */
    public BackCallback c;
}
