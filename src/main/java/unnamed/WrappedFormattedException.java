/*
 * Passes its cause, format string and arguments unchanged to DexFormatException.
 */
package unnamed;

public final class WrappedFormattedException extends DexFormatException {
   public WrappedFormattedException(Exception cause, String format, Object... args) {
      super(cause, format, args);
   }
}
