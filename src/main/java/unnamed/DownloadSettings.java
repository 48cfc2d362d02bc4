package unnamed;

/** A holder whose delegate (and context) mean what the code that made it says. */
public class DownloadSettings {
    public Object delegate;
    public Object context;

    public DownloadSettings() {
    }

    /**
     * This sets delegate alone; context stays null.
     */
    public DownloadSettings(Object delegate) {
        this.delegate = delegate;
    }

    /** A scan result: where it came from, its cache key, the cache state and the binding found. */
    public Object source, cacheKey, state, binding;

    /**
     * This form leaves delegate and context null, and the other constructors leave these four
     * null.
     */
    public DownloadSettings(Object source, Object cacheKey, Object state, Object binding) {
        this.source = source;
        this.cacheKey = cacheKey;
        this.state = state;
        this.binding = binding;
    }
}
