package unnamed;

/**
 * The resource id last looked up through a compat context; 0 until one is.
 */
public final class ResourceIds {
    /**
     * Static and unsynchronised. The last write wins.
     */
    public static int value;

    private ResourceIds() {
    }
}
