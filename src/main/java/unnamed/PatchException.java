package unnamed;

/** The file is not a zip archive. */
public final class PatchException extends RuntimeException {
}
