package unnamed;

/**
 * The fragments of a host: fragmentStore keeps the added list and the active map (EmojiInputHelper
 * kind 11), fragmentCreator makes fragments from class names.
 */
public final class FragmentManagerImpl {
    /**
     * Both fields are final, so one store and one creator serve the manager for its whole life.
     */
    public final EmojiInputHelper fragmentStore = new EmojiInputHelper(11);
    public final FragmentCreator fragmentCreator = new FragmentCreator();

    /** Called before fragments are looked up; the store needs no preparation. */
    public void ensureReady() {
    }
}
