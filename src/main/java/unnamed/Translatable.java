package unnamed;

/**
 * Declares a single count through size().
 */
public interface Translatable {
  int size();
}
