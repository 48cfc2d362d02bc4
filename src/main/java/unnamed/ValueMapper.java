package unnamed;

/** Maps one item of a filtered collection to the filter's verdict on it. */
public interface ValueMapper {
    /**
     * value is one item of the collection; the result is the filter's verdict on that item.
     */
    MapResult map(Object value);
}
