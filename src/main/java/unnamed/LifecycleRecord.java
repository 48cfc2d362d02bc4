package unnamed;

/** One buffered lifecycle JSON line, with its log and local-file state. */
public final class LifecycleRecord {
    public final HookConfig module;
    public final String json;
    public volatile boolean logged;
    public volatile boolean persisted;

    public LifecycleRecord(HookConfig module, String json) {
        this.module = module;
        this.json = json;
    }
}
