/*
 * Extends Counted with a size() accessor that returns an int.
 */
package unnamed;

public interface SizedSource extends Counted {
  int size();
}
