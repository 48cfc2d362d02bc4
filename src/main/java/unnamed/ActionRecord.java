package unnamed;

/** One immutable snapshot of the current UI surface and the last UI action. */
public final class ActionRecord {
    public final String surface;
    public final String action;
    public final long id;
    public final long time;

    /**
     * All fields are final, so a record is replaced as a whole, never changed in place.
     */
    public ActionRecord(String surface, String action, long id, long time) {
        this.surface = surface;
        this.action = action;
        this.id = id;
        this.time = time;
    }
}
