/*
 * Holds a boolean as a Node with type rank 31. Comparison orders nodes by rank first and then by
 * value, and toString renders the node as JSON through JsonLogWriter.
 */
package unnamed;

import java.io.IOException;
import java.io.StringWriter;

public final class BooleanNode implements Node {
    /**
     * Shared instances for the two values; the constructor stays public, so equality must go by
     * value, not identity.
     */
    public static final BooleanNode TRUE_VALUE = new BooleanNode(true);
    public static final BooleanNode FALSE_VALUE = new BooleanNode(false);
    public final boolean value;

    public BooleanNode(boolean value) {
        this.value = value;
    }

    @Override
    public int getTypeCode() {
        return 31;  // rank of boolean values
    }


    @Override
    public int compareTo(Object other) {
        // Non-Node arguments throw ClassCastException.
        Node rankedValue = (Node) other;
        // Nodes of other types order by rank alone, with lower rank sorting first.
        int compare = Integer.compare(31, rankedValue.getTypeCode());
        if (compare != 0) {
            return compare;
        }
        // Equal rank is taken to mean a BooleanNode; any other Node reporting 31 makes this cast
        // throw ClassCastException.
        boolean b = ((BooleanNode) rankedValue).value;

        // false sorts before true.
        return Boolean.compare(this.value, b);
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof BooleanNode) {
            boolean b = ((BooleanNode) other).value;
            if (this.value == b) {
                return true;
            }
        }
        return false;
    }


    @Override
    public int hashCode() {
        // Matches equals, which also compares only the value.
        return this.value ? 1 : 0;
    }


    @Override
    public String toString() {
        StringWriter writer = new StringWriter();
        try {
            new JsonLogWriter(writer).write(this);
            return writer.toString();
        } catch (IOException e) {
            Logger.report("Unexpected IOException");
            // A write failure is reported, and null is returned in place of text.
            return null;
        }
    }
}
