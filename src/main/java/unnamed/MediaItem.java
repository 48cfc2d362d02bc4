/*
 * Holds one media entry's URL, content type, position and metadata, and classifies the entry as
 * video or not.
 */
package unnamed;

import java.util.Locale;

public final class MediaItem {
    public final String url;
    public final String contentType;
    public final int index;
    public final MediaMetadata metadata;

    public MediaItem(String url, String contentType, int index, MediaMetadata metadata) {
        this.url = url;
        this.contentType = contentType;
        this.index = index;
        this.metadata = metadata;
    }

    public boolean isVideo() {
        String type = contentType.toLowerCase(Locale.ROOT);
        // contentType must be non-null; "image/GIF" counts as video because the check runs on the
        // lowercased type.
        return type.contains("video") || type.contains("gif") || url.contains("video.twimg.com");
    }

    @Override
    public String toString() {
        return url;
    }
}
