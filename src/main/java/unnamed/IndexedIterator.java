package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The static fields of a class, read from {@code start}, with their initial values alongside. */
public final class IndexedIterator implements Iterator {
    public final IndexedIterable fields;
    public final ByteReader reader;
    public final ServiceHandle initialValues;
    public final ProfileOperation annotations;
    public int read;
    public int previous;

    public IndexedIterator(IndexedIterable fields, ByteReader bytes, int start, ServiceHandle initialValues,
                           ProfileOperation annotations) {
        this.fields = fields;
        this.reader = new ByteReader(start, bytes);
        this.initialValues = initialValues;
        this.annotations = annotations;
    }

    @Override
    public boolean hasNext() {
        // The field count comes from the class data header.
        return read < fields.reader.headerCount;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        read++;
        // Dex stores field indices as differences from the previous one. Diffs 3 then 2 give
        // indices 3 and 5.
        MemberDef field = new MemberDef(fields.reader, reader, previous);
        previous = field.index;
        // Initial values and annotations are advanced in step with each field read.
        initialValues.release();
        annotations.getStatus(field.index);
        return field;
    }
}
