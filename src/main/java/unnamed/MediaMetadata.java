package unnamed;

/** The post a media item belongs to: post id, author and the item's place among the post's media. */
public final class MediaMetadata {
    public final String postId;
    public final String username;
    public final String displayName;
    public final String userId;
    /**
     * Boxed, so index and total may be null; check them before unboxing.
     */
    public final Integer index;
    public final Integer total;

    /**
     * Nothing is validated; any argument may be stored as null.
     */
    public MediaMetadata(String postId, String username, String displayName, String userId, Integer index, Integer total) {
        this.postId = postId;
        this.username = username;
        this.displayName = displayName;
        this.userId = userId;
        this.index = index;
        this.total = total;
    }
}
