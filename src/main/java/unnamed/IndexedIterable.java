/*
 * Iterable over count items held in a DexBuffer. Each call to iterator opens range for a new
 * ProfileOperation and gives it, the buffer's data and an item reader to a new IndexedIterator.
 */
package unnamed;

import java.util.Iterator;

public final class IndexedIterable implements Iterable {
  public final DexClassDef reader;

  public final ChildAccessor range;

  public final int offset;

  public final int count;

  public final Iterator factory;

  public IndexedIterable(
    final DexClassDef reader,
    final ChildAccessor range,
    final int offset,
    final int count,
    final ParentRangeIterable factory
  ) {
    this.reader = reader;
    this.range = range;
    this.offset = offset;
    this.count = count;
    this.factory = factory;
  }

  @Override
  public final Iterator iterator() {
    // A new operation is opened on each call, so two iterators over the same instance each hold
    // their own.
    final ProfileOperation closeable = range.open();
    final DexBuffer buffer = reader.reader;

    // An offset of zero selects the shared ServiceHandle.DEFAULT; any other offset gets an
    // ItemReader positioned there.
    final ServiceHandle itemReader = offset == 0
      ? ServiceHandle.DEFAULT : new ItemReader(buffer, offset);

    return new IndexedIterator(
      this,
      buffer.dataBuffer,
      count,
      itemReader,
      closeable
    );
  }
}
