/*
 * Read-only SortedSet over an array expected to be in ascending order under
 * IntegerComparator.INSTANCE. contains uses a binary search with that comparator, and iteration,
 * first, last and toArray read the array in index order. Every mutator, as well as headSet, subSet
 * and tailSet, throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;

public final class ImmutableSortedSet implements SortedSet {
  /**
   * Kept as passed in by the constructor, not copied; it must be sorted and free of duplicates for
   * contains and equals to give correct results.
   */
  public final Object[] elements;

  public ImmutableSortedSet(final Object[] elements) {
    this.elements = elements;
  }

  @Override
  public final boolean add(final Object o) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean addAll(final Collection c) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void clear() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Comparator comparator() {
    return IntegerComparator.INSTANCE;
  }

  @Override
  public final boolean contains(final Object o) {
    // binarySearch returns a non-negative index only on a match; a miss returns -(insertion point)
    // - 1, which is always negative.
    return Arrays.binarySearch(elements, o, IntegerComparator.INSTANCE) >= 0;
  }

  @Override
  public final boolean containsAll(final Collection c) {
    // An empty collection returns true.
    for (final Object o : c) {
      if (!contains(o)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public final boolean equals(final Object o) {
    if (o == null) {
      return false;
    }

    else if (o instanceof SortedSet) {
      // For another sorted set, both iterators are walked in lockstep, so equality also requires
      // the other set to order its elements the same way as this array.
      final Object[] elements = this.elements;
      final Set others = (SortedSet) o;

      // Unequal sizes return false without iterating; for example, sizes 3 and 4 fail here at
      // once.
      if (elements.length != others.size()) {
        return false;
      }

      final Iterator iter1 = iterator();
      final Iterator iter2 = others.iterator();

      while (iter1.hasNext()) {
        if (!iter2.hasNext() || !Objects.equals(iter1.next(), iter2.next())) {
          return false;
        }
      }

      return !iter2.hasNext();
    }

    else if (o instanceof Set) {
      // A plain Set has no defined order, so equality means equal size plus every element of the
      // other set being found by binary search.
      final Object[] elements = this.elements;
      final Set others = (Set) o;

      if (elements.length != others.size()) {
        return false;
      }

      return containsAll(others);
    }

    else {
      return false;
    }
  }

  @Override
  public final Object first() {
    final Object[] elements = this.elements;

    if (elements.length == 0) {
      throw new NoSuchElementException();
    }

    else {
      return elements[0];
    }
  }

  @Override
  public final int hashCode() {
    // Sum of the element hashes, as the Set contract requires, so equal sets of other types hash
    // the same; for example, Integers 1, 2 and 3 give 6. Every element must be non-null.
    int sum = 0;
    final Object[] elements = this.elements;

    for (final Object element : elements) {
      sum += element.hashCode();
    }

    return sum;
  }

  @Override
  public final SortedSet headSet(final Object toElement) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean isEmpty() {
    return elements.length == 0;
  }

  @Override
  public final Iterator iterator() {
    // Arrays.asList wraps the array without copying, and its iterator's remove throws
    // UnsupportedOperationException, so the set cannot be changed through iteration.
    return Arrays.asList(elements).iterator();
  }

  @Override
  public final Object last() {
    final Object[] elements = this.elements;
    final int length = elements.length;

    if (length == 0) {
      throw new NoSuchElementException();
    }

    else {
      return elements[length - 1];
    }
  }

  @Override
  public final boolean remove(final Object o) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean removeAll(final Collection c) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean retainAll(final Collection c) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final int size() {
    return elements.length;
  }

  @Override
  public final SortedSet subSet(final Object fromElement, final Object toElement) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final SortedSet tailSet(final Object fromElement) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Object[] toArray(final Object[] a) {
    final Object[] elements = this.elements;

    if (a.length < elements.length) {
      // An array that is too small is replaced by a new one with the same runtime array type,
      // sized to fit every element.
      return Arrays.copyOf(elements, elements.length, a.getClass());
    }

    else {
      System.arraycopy(elements, 0, a, 0, elements.length);

      if (a.length > elements.length) {
        // A single null after the last element marks the end when the caller's array is longer;
        // for example, two elements copied into a length-5 array set index 2 to null.
        a[elements.length] = null;
      }

      return a;
    }
  }

  @Override
  public final Object[] toArray() {
    // A shallow copy, so writes to the returned array do not reach the backing array.
    return elements.clone();
  }
}
