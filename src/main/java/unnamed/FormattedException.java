package unnamed;

/**
 * Passes the cause, format and args to DexFormatException unchanged.
 */
public final class FormattedException extends DexFormatException {
   public FormattedException(Exception cause, String format, Object... args) {
      super(cause, format, args);
   }
}
