package unnamed;

/**
 * The promoted filter's switches for one call: the handles, whether promoted content and promoted
 * users are removed, and where the items come from (1 the returned list, 0 an argument).
 */
public final class FilterOptions implements ValueMapper {
    public final CollectionHookConfig config;
    public final boolean promotedContent;
    public final boolean promotedUsers;
    public final int source;

    public FilterOptions(CollectionHookConfig config, boolean promotedContent, boolean promotedUsers, int source) {
        this.config = config;
        this.promotedContent = promotedContent;
        this.promotedUsers = promotedUsers;
        this.source = source;
    }

    /**
     * Detection is handed to the config together with this call's two switches.
     */
    public MapResult convert(Object value) {
        return config.detect(value, promotedContent, promotedUsers);
    }

    @Override
    public MapResult map(Object value) {
        return convert(value);
    }
}
