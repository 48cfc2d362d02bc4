package unnamed;

/**
 * One viewed post in the history store: id, address, author label, body, type (1 post, 2 video,
 * 3 GIF), time of viewing and the source of the body.
 */
public final class HistoryEntry {
    public final String id;
    public final String url;
    public final String author;
    public final String body;
    public final int type;
    public final long createdAt;
    public final ContentKind bodySource;

    public HistoryEntry(String id, String url, String author, String body, int type, long createdAt,
            ContentKind bodySource) {
        // All fields are final and set only here, so an entry never changes once made. Any of its
        // references may still be null.
        this.id = id;
        this.url = url;
        this.author = author;
        this.body = body;
        this.type = type;
        this.createdAt = createdAt;
        this.bodySource = bodySource;
    }
}
