package unnamed;

import java.util.HashMap;

/**
 * The roots a file provider may share from: its authority and, per root name from its paths
 * file, the canonical directory (androidx.core.content.FileProvider builds it).
 */
public final class ShareRoots {
    /**
     * Authority of the content URIs handed out for files under these roots.
     */
    public final String authority;
    /** Root name to canonical directory (String to File). */
    public final HashMap roots = new HashMap();

    public ShareRoots(String authority) {
        this.authority = authority;
    }
}
