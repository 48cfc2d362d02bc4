package unnamed;

/** Per-call counter of the translation presenter's nested renders on one thread. */
public final class RenderDepth {
    /**
     * Plain int without synchronisation. Each instance serves one thread.
     */
    public int count;
}
