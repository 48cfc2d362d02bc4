/*
 * Unchecked exception that carries only a message, with no cause.
 */
package unnamed;

public class GenericRuntimeException extends RuntimeException {
    public GenericRuntimeException(String message) {
        super(message);
    }
}
