package unnamed;

/** A finished translation state and the user's show/hide choice for it (null when none). */
public final class CacheEntry {
    public final Object value;
    /**
     * This is a Boolean so that null can mean the user has not chosen yet.
     */
    public Boolean choice;

    public CacheEntry(Object value) {
        this.value = value;
    }
}
