package unnamed;

/** The session ProfileInstallOp hands out in every mode but 11; it holds nothing. */
public final class StubSession implements ProfileSession {
}
