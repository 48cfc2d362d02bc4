package unnamed;

import java.util.List;

/**
 * A font provider request (FontRequest): the provider's authority and package, the query sent to
 * it, and the accepted certificate sets of the provider package.
 */
public final class ProbeConfig {
    public final String authority;
    public final String providerPackage;
    public final String query;
    /**
     * One inner list per accepted certificate set. The outer list holds the alternatives.
     */
    public final List<List<byte[]>> certificates;

    public ProbeConfig(String authority, String providerPackage, String query, List<List<byte[]>> certificates) {
        this.authority = authority;
        this.providerPackage = providerPackage;
        this.query = query;
        this.certificates = certificates;
    }
}
