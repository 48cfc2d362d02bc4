/*
 * Presents the values of a NodeTree as a sequential list without storing them. Every traversal
 * builds a fresh NodeWalker over the source and wraps it in a NodeIterator with NodeFilter(1).
 * Positional access always walks from the start, so listIterator(n) costs n steps. size() counts
 * the non-null values of a separate walker that has no filter.
 */
package unnamed;

import java.util.AbstractSequentialList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class FilteredNodeList extends AbstractSequentialList {
    public final NodeTree source;

    public FilteredNodeList(NodeTree nodeTree) {
        this.source = nodeTree;
    }

    /**
     * Advances a new iterator index times. A negative index throws NoSuchElementException at once,
     * and running past the end is left to NodeIterator.next.
     */
    public final NodeIterator iteratorAt(int index) {
        if (index < 0) {
            throw new NoSuchElementException();
        }
        NodeIterator it = (NodeIterator) iterator();
        for (int i = 0; i < index; i++) {
            it.next();
        }
        return it;
    }

    @Override
    public final Iterator iterator() {
        return new NodeIterator(new NodeWalker(this.source), new NodeFilter(1));
    }

    @Override
    public final ListIterator listIterator(int index) {
        NodeIterator iterator;
        try {
            iterator = iteratorAt(index);
        } catch (NoSuchElementException e) {
            // Turns an unreachable position into the exception the List contract expects from
            // listIterator.
            throw new IndexOutOfBoundsException();
        }
        return new NodeListIterator(this, index, iterator);
    }

    @Override
    public final int size() {
        NodeWalker nodeWalker = new NodeWalker(this.source);
        int i = 0;
        while (nodeWalker.hasNext()) {
            if (nodeWalker.next() != null) {
                i++;
            }
        }
        return i;
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }
}
