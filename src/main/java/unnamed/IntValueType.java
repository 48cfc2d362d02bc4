package unnamed;

import java.io.IOException;
import java.io.StringWriter;

/**
 * A JSON integer value with type code 4.
 */
public final class IntValueType implements Node {
    public final int value;

    public IntValueType(int value) {
        this.value = value;
    }

    @Override
    public final int getTypeCode() {
        return 4;
    }

    /**
     * Values are ordered by type code first, so ints sort as a block among other value kinds.
     * Within the block they compare numerically.
     */
    @Override
    public final int compareTo(Object o) {
        Node other = (Node) o;
        int compare = Integer.compare(4, other.getTypeCode());
        if (compare != 0) {
            return compare;
        }
        // The cast assumes that only IntValueType reports type code 4.
        int otherValue = ((IntValueType) other).value;
        return Integer.compare(this.value, otherValue);
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof IntValueType) {
            int otherValue = ((IntValueType) o).value;
            if (this.value == otherValue) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.value;
    }

    /**
     * Returns null if writing throws IOException.
     */
    @Override
    public final String toString() {
        StringWriter writer = new StringWriter();
        try {
            new JsonLogWriter(writer).write(this);
        } catch (IOException e) {
            Logger.report("Unexpected IOException");
            return null;
        }
        return writer.toString();
    }
}
