package unnamed;

/** A numbered action constant (HookUtils.action21..23); it only carries its number. */
public final class IndexedAction {
    /**
     * Only the number distinguishes instances; equality stays identity.
     */
    public final int index;

    public IndexedAction(int index) {
        this.index = index;
    }
}
