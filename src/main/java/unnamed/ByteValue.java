/*
 * Wraps one byte as a Node that sorts first by type code and then by value, and renders itself as
 * JSON through JsonLogWriter when turned into a string.
 */
package unnamed;

import java.io.IOException;
import java.io.StringWriter;

public final class ByteValue
        implements Node {

    public final byte value;

    public ByteValue(byte value) {
        this.value = value;
    }

    @Override
    public final int getTypeCode() {
        return 0;
    }

    @Override
    public final int compareTo(Object other) {
        Node node = (Node) other;
        int typeCompare = Integer.compare(getTypeCode(), node.getTypeCode());
        if (typeCompare != 0) {
            return typeCompare;
        }
        // Reached only when the type codes match, and casts on the assumption that the other node
        // is then a ByteValue.
        byte otherValue = ((ByteValue) node).value;

        // The comparison is signed, so (byte)-1 sorts before (byte)1.
        return Integer.compare(value, otherValue);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ByteValue) {
            byte otherValue = ((ByteValue) other).value;
            if (value == otherValue) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return value;
    }

    @Override
    public final String toString() {
        StringWriter writer = new StringWriter();
        try {
            new JsonLogWriter(writer).write(this);
        } catch (IOException ex) {
            Logger.error("Unexpected IOException");
            // When the writer fails, the result is null instead of text.
            return null;
        }
        return writer.toString();
    }
}
