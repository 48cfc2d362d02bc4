/*
 * Integer value read once from a ByteReader at construction. It carries no label.
 */
package unnamed;

public final class FixedIntValue extends BaseValue {
    public final int value;
    
    public FixedIntValue(final ByteReader reader) {
        // Reads through reader.readValue(false). What the flag selects depends on ByteReader.
        this.value = reader.readValue(false);
    }
    
    @Override
    public final int getIntValue() {
        return this.value;
    }
    
    @Override
    public final String getLabel() {
        // Always null: this value type has no label.
        return null;
    }
}
