/*
 * Immutable key of three strings for use in hash-based maps; equals and hashCode both cover all
 * three fields, so two keys match only when every field matches.
 */
package unnamed;

import java.util.Objects;

public final class CacheKey {
  /** Orders keys by first, then second, then third. */
  public static final java.util.Comparator<CacheKey> comparator = java.util.Comparator
    .comparing((CacheKey key) -> key.first).thenComparing(key -> key.second).thenComparing(key -> key.third);

  public final String first;

  public final String second;

  public final String third;

  public CacheKey(final String first, final String second, final String third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public final boolean equals(final Object o) {
    if (o instanceof CacheKey) {
      final CacheKey other = (CacheKey) o;

      // All three fields of this key must be non-null, because equals is called on them directly;
      // Objects.hash in hashCode accepts nulls, but this comparison and the comparator do not.
      return first.equals(other.first)
        && second.equals(other.second)
        && third.equals(other.third);
    }

    else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    return Objects.hash(first, second, third);
  }
}
