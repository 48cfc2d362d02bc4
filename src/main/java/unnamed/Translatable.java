package unnamed;

/**
 * An instruction: its length in 16-bit code units.
 */
public interface Translatable {
  int getCodeUnits();
}
