/*
 * Node holding a long with type code 6; it orders first by type code, then by value, and renders
 * itself as JSON through JsonLogWriter.
 */
package unnamed;

import java.io.IOException;
import java.io.StringWriter;

public final class LongValue implements Node {
  public final long value;

  public LongValue(long v) {
    this.value = v;
  }

  @Override
  public int getTypeCode() {
    return 6;
  }

  @Override
  public int compareTo(Object o) {
    Node node = (Node) o;
    int c = Integer.compare(6, node.getTypeCode());
    if (c != 0) {
      return c;
    }
    return Long.compare(value, ((LongValue) node).value);
  }

  @Override
  public boolean equals(Object o) {
    return (o instanceof LongValue) && (value == ((LongValue) o).value);
  }

  @Override
  public int hashCode() {
    // Mixes the low and high halves: 5 gives 155, and 1L<<32 gives 1.
    return (int) value * 31 + (int) (value >>> 32);
  }

  @Override
  public String toString() {
    StringWriter string = new StringWriter();
    try {
      new JsonLogWriter(string).write(this);
    } catch (IOException e) {
      // A writer failure logs a warning and makes toString return null.
      Logger.warn("Unexpected IOException");
      return null;
    }
    return string.toString();
  }
}
