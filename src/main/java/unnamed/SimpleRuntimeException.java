package unnamed;

/** The file is not an OAT (ELF) file. */
public final class SimpleRuntimeException extends RuntimeException {
}
