package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** One group diagnostics record: time, group, outcome, X version and a one-line stack trace. */
public final class LogRecord {
    public final String time;
    public final String group;
    public final boolean success;
    /**
     * Not final, so it can be set after the record is built. Volatile so other threads see the new
     * value.
     */
    public volatile String version;
    public final String stackTrace;
    public final HookConfig module;
    public volatile boolean logged;

    public LogRecord(String time, String group, boolean success, String version, String stackTrace,
            HookConfig module) {
        this.time = time;
        this.group = group;
        this.success = success;
        this.version = version;
        this.stackTrace = stackTrace;
        this.module = module;
    }

    public String toLine() {
        return time + " group=" + group + " ok=" + success + " x=" + version
            + (stackTrace.isEmpty() ? "" : " error=" + stackTrace);
    }

    public JSONObject toJson() throws JSONException {
        // org.json drops a key whose value is null, so a null version leaves out "x". An empty
        // trace still writes "error".
        return new JSONObject().put("time", time).put("group", group).put("ok", success)
            .put("x", version).put("error", stackTrace);
    }
}
