package unnamed;

/** Base of the Kotlin-style random wrappers (RandomBase); holds nothing itself. */
public abstract class Platform {
    /**
     * The argument is ignored.
     */
    public Platform(int unused) {
    }
}
