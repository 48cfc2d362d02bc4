package unnamed;

/** A holder whose delegate (and context) mean what the code that made it says. */
public class DownloadSettings {
    public Object delegate;
    public Object context;

    public DownloadSettings() {
    }

    public DownloadSettings(Object delegate) {
        this.delegate = delegate;
    }
}
