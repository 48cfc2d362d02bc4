package unnamed;

/** A cached model definition under its key and value. */
public final class TableEntryRecord {
    public final String key;
    public final String value;
    public final ModelDefinition definition;

    /**
     * All fields are final, so an entry never changes once it is cached.
     */
    public TableEntryRecord(String key, String value, ModelDefinition definition) {
        this.key = key;
        this.value = value;
        this.definition = definition;
    }
}
