package unnamed;

/** Holder of the current ActionRecord and the last action id; callers lock on it. */
public final class ActionState {
    public volatile ActionRecord current;
    /**
     * lastId is not volatile; it is only read and written while holding the lock on this object.
     */
    public long lastId;
}
