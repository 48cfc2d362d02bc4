package unnamed;

/**
 * The root table of the emoji metadata: field 4 holds the metadata version and field 6 the list
 * of emoji items.
 */
public final class MetadataHolder extends FlatTable {
}
