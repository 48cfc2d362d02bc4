package unnamed;

/** The compact-dex ("cdex") versions this reader reads. */
public final class CompactDexVersions {
    /**
     * Only cdex version 1 appears in this list; no other is given.
     */
    public static final int[] supported = {1};
}
