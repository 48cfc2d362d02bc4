/*
 * Iterator with two behaviours chosen by mode: mode 1 passes each element of primary through a
 * Function, and mode 0 drains primary and then continues with a second iterator. The no-argument
 * constructor sets mode 0 but leaves primary and secondary null, so both must be assigned before
 * first use.
 */
package unnamed;

import java.util.Iterator;
import java.util.function.Function;

public final class NodeIterator implements Iterator {
  public final int mode;

  // mode == 0 => secondary: Iterator
  // mode == 1 => secondary: Function
  public Iterator primary;
  public Object secondary;

  public NodeIterator(final Iterator primary, final Function secondary) {
    this.mode = 1;
    this.primary = primary;
    this.secondary = secondary;
  }

  public NodeIterator() {
    this.mode = 0;
  }

  @Override
  public final boolean hasNext() {
    switch (mode) {
      case 0:
        return primary.hasNext() || ((Iterator) secondary).hasNext();
      default:
        return primary.hasNext();
    }
  }

  @Override
  public final Object next() {
    switch (mode) {
      case 0:
        final Iterator primary0 = this.primary;

        // The second iterator is read only after primary is exhausted; for example, primary [a]
        // and secondary [b] yield a, then b.
        if (primary0.hasNext()) {
          return primary0.next();
        }

        else {
          return ((Iterator) secondary).next();
        }
      default:
        return ((Function) secondary).apply(primary.next());
    }
  }

  @Override
  public final void remove() {
    switch (mode) {
      case 0:
        throw new UnsupportedOperationException();
      default:
        // In mapping mode, removal goes to primary and removes the source element of the last
        // mapped value.
        primary.remove();
    }
  }
}
