/*
 * Unchecked exception that carries only a message, with no cause.
 */
package unnamed;

public final class RuntimeFailure
        extends RuntimeException {

    public RuntimeFailure(
            String message) {
        super(message);
    }
}
