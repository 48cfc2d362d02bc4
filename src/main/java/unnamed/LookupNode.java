/*
 * Builds a trie keyed by codepoint, one level per index of a CodepointTable, and stores the table
 * at the node for its last index.
 */
package unnamed;

import android.util.SparseArray;

public final class LookupNode {
    public CodepointTable value;
    public final SparseArray children;

    public LookupNode(int capacity) {
        this.children = new SparseArray(capacity);
    }

    public final void insert(CodepointTable entry, int startIndex, int endIndex) {
        int sequenceLength = entry.getCodepointAt(startIndex);
        SparseArray sparseArray = this.children;
        LookupNode lookupNode = (LookupNode) sparseArray.get(sequenceLength);
        if (lookupNode == null) {
            lookupNode = new LookupNode(1);
            sparseArray.put(entry.getCodepointAt(startIndex), lookupNode);
        }
        // endIndex is inclusive. Example: inserting indices 0..2 creates three levels and sets
        // value on the third node; a repeated path overwrites the earlier value.
        if (endIndex > startIndex) {
            lookupNode.insert(entry, startIndex + 1, endIndex);
        } else {
            lookupNode.value = entry;
        }
    }
}
