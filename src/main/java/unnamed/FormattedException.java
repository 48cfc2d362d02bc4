package unnamed;

/**
 * Passes the cause, format and args to BaseAppException unchanged.
 */
public final class FormattedException extends BaseAppException {
   public FormattedException(Exception cause, String format, Object[] args) {
      super(cause, format, args);
   }
}
