package unnamed;

/** Thrown inside a download to stop it once it has been cancelled. */
public final class CancelledException extends Exception {
}
