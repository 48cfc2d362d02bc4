package unnamed;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;

/**
 * Value made of a counted run of encoded values. The values stay in the owner's data and are
 * read through {@link #getEntries()}.
 */
public final class SortedItem implements Node {
    /**
     * File whose data holds the encoded values; every read goes through it.
     */
    public final DexBuffer owner;
    public final int size;
    /**
     * Start of the first encoded value, just past the count.
     */
    public final int offset;

    /**
     * Constructs an instance.
     *
     * @param owner {@code non-null;} {@code DexBuffer} that this instance's contents are in
     * @param data {@code non-null;} reader positioned at this value's contents
     */
    public SortedItem(DexBuffer owner, ByteReader data) {
        this.owner = owner;
        // The leading count is read first, so the cursor then sits on the first value.
        this.size = data.readUnsigned(false);
        this.offset = data.offset;

        // Moves the reader past every value so the caller continues after this item; an empty run
        // skips nothing.
        for (int i = 0; i < size; i++) {
            AppHelpers.skipEncodedValue(data);
        }
    }

    @Override
    public final int getTypeCode() {
        return 28;
    }

    /**
     * Gets the {@code PositiveOffset} instance pointing to this instance's contents.
     *
     * @return {@code non-null;} the list
     */
    public final PositiveOffset getEntries() {
        // A fresh view is built on each call over the owner's bytes, starting at the recorded
        // offset.
        return new PositiveOffset(
                this, owner.data, offset, size, 0);
    }

    /** {@inheritDoc} */
    @Override
    public final int compareTo(Object other) {
        // Values of other types are ordered by type code alone, so the cast to SortedItem below
        // only runs when the codes match.
        Node value = (Node) other;

        int compare = Integer.compare(getTypeCode(), value.getTypeCode());
        if (compare != 0) {
            return compare;
        }

        PositiveOffset thisList = getEntries();
        PositiveOffset otherList = ((SortedItem) other).getEntries();

        // A shorter run orders first; the values are compared only when both runs are the same
        // length.
        compare = Integer.compare(thisList.size, otherList.size);
        if (compare != 0) {
            return compare;
        }

        // The sizes are equal here, so checking only this side's iterator never overruns the
        // other.
        Iterator<?> otherIter = otherList.iterator();
        Iterator<?> thisIter = thisList.iterator();
        while (thisIter.hasNext()) {
            @SuppressWarnings("unchecked") Comparable<Object> thisValue = (Comparable<Object>) thisIter.next();
            Object otherValue = otherIter.next();
            compare = thisValue.compareTo(otherValue);
            if (compare != 0) {
                return compare;
            }
        }

        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean equals(Object other) {
        if (other instanceof SortedItem) {
            // Equality and the hash both come from the entry views, so the two stay consistent.
            return getEntries().equals(((SortedItem) other).getEntries());
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public final int hashCode() {
        return getEntries().hashCode();
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        StringWriter strWriter = new StringWriter();
        try {
            JsonLogWriter writer = new JsonLogWriter(strWriter);
            writer.write(this);
        } catch (IOException ex) {
            // This should never happen.
            Logger.error("Unexpected IOException");
            return null;
        }
        return strWriter.toString();
    }

}
