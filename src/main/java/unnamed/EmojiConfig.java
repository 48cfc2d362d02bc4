package unnamed;

/** The emoji configuration found on the device: the loader of its provider's emoji font. */
public final class EmojiConfig {
    /**
     * Loader of the provider's emoji font, set once at construction.
     */
    public final FontProviderLoader loader;

    public EmojiConfig(FontProviderLoader loader) {
        this.loader = loader;
    }
}
