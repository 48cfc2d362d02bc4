package unnamed;

/** A session ProfileInstallOp.createSession hands out: a compressed one (mode 11) or a stub. */
public interface ProfileSession {
}
