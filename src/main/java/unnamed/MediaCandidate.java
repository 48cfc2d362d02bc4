package unnamed;

/** A media URL found in an app model object, with its content type and rank (bitrate or -1). */
public final class MediaCandidate {
    public final int index;
    public final String url;
    public final String contentType;

    /**
     * Nothing is checked; a null url or content type is stored as given.
     */
    public MediaCandidate(int index, String url, String contentType) {
        this.index = index;
        this.url = url;
        this.contentType = contentType;
    }
}
