/*
 * Pairs an EmojiCompat with two volatile service slots, so writes to them are visible across
 * threads.
 */
package unnamed;

public final class EmojiState {
    public final EmojiCompat connection;

    public volatile EmojiInputHelper primaryService;
    public volatile FieldPair secondaryService;

    public EmojiState(EmojiCompat connection) {
        this.connection = connection;
    }
}
