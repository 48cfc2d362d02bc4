package unnamed;

/** One dex file of a container, opened on demand. */
public interface DataSource {
    /**
     * Nothing here says whether repeated calls return the same buffer.
     */
    DexBuffer open();
}
