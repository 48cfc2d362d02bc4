package unnamed;

/** Holds the class index of an app dex file for the symbolic post-accessor checks in HookUtils. */
public final class GalleryFallbackHandler {
    /**
     * Declared as Object, though the constructor only accepts a ClassIndex.
     */
    public final Object classIndex;

    public GalleryFallbackHandler(ClassIndex classIndex) {
        this.classIndex = classIndex;
    }
}
