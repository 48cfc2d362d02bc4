/*
 * Node whose value is an index, read from a ByteReader in valueArg + 1 bytes and resolved to a
 * string through pool.secondaryLookup. Equality, hashing and ordering all use the resolved name
 * rather than the index, so two indices that map to the same string are equal. toString renders
 * the node with JsonLogWriter.
 */
package unnamed;

import java.io.IOException;
import java.io.StringWriter;

public final class IndexedName implements Node {
  public final DexBuffer pool;

  public final int index;

  public IndexedName(
    final DexBuffer pool,
    final ByteReader reader,
    final int valueArg
  ) {
    this.pool = pool;
    // The index takes valueArg + 1 bytes.
    this.index = reader.readIndex(valueArg + 1);
  }

  @Override
  public final int getTypeCode() {
    return 24;
  }

  public final String getName() {
    // The lookup runs again on every call, so equals, hashCode and compareTo each repeat it.
    return pool.secondaryLookup.get(index);
  }

  @Override
  public final int compareTo(final Object o) {
    final Node other = (Node) o;
    // Nodes of different types are ordered by type code first; for example, a node with code 30
    // sorts after this one, since Integer.compare(24, 30) is negative.
    final int typeCompare = Integer.compare(24, other.getTypeCode());

    if (typeCompare != 0) {
      return typeCompare;
    }

    else {
      // Reached only when the type codes are equal, so the cast relies on every node with code 24
      // being an IndexedName.
      return getName().compareTo(((IndexedName) other).getName());
    }
  }

  @Override
  public final boolean equals(final Object o) {
    if (o instanceof IndexedName) {
      final IndexedName casted = (IndexedName) o;
      return getName().equals(casted.getName());
    }

    else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    return getName().hashCode();
  }

  @Override
  public final String toString() {
    final StringWriter stringWriter = new StringWriter();

    try {
      new JsonLogWriter(stringWriter).write(this);
      return stringWriter.toString();
    }

    catch (final IOException e) {
      // When the writer fails, the error is logged and null is returned.
      Logger.log("Unexpected IOException");
      return null;
    }
  }
}
