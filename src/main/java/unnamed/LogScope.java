/*
 * Records the outcome of one attempt, identified by attemptId and kind: the groups expected, the
 * groups recorded as ready or failed, the groups skipped, and an optional fatal error. recordGroup
 * updates the ready and failed maps, isComplete derives overall success, and toJson builds a
 * snapshot of everything, including time elapsed since construction. The LinkedHash collections
 * keep insertion order in the output.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogScope {
  public final String attemptId;
  public final String kind;
  /**
   * Taken at construction, so elapsed_ms counts from the moment the scope was created.
   */
  public final long startNanos = System.nanoTime();

  public final LinkedHashSet expectedGroups = new LinkedHashSet();
  public final LinkedHashMap readyGroups = new LinkedHashMap();
  public final LinkedHashMap failedGroups = new LinkedHashMap();
  public final LinkedHashMap skippedGroups = new LinkedHashMap();
  public String fatalError;

  public LogScope(final String attemptId, final String kind) {
    this.attemptId = attemptId;
    this.kind = kind;
  }

  public final JSONObject toJson() {
    final LinkedHashMap readyGroups = this.readyGroups;
    final LinkedHashMap failedGroups = this.failedGroups;

    final LinkedHashSet expectedGroups = this.expectedGroups;
    final LinkedHashMap skippedGroups = this.skippedGroups;

    try {
      // Status is failed whenever fatalError is set, and otherwise complete or partial according
      // to isComplete. A group recorded as not ready is listed under failed_groups, not under
      // missing_groups.
      return new JSONObject()
        .put("attempt_id", attemptId)
        .put("kind", kind)
        .put("status", fatalError != null
          ? "failed" : isComplete() ? "complete" : "partial")
        .put("elapsed_ms", (System.nanoTime() - startNanos) / 1E6)
        .put("groups", new JSONObject((Map) readyGroups))
        .put("failed_groups", new JSONObject((Map) failedGroups))
        .put(
          "missing_groups",
          new JSONArray(
            new LinkedHashSet(expectedGroups) {{
              // The anonymous subclass removes from a copy, so expectedGroups is left unchanged;
              // for example, expected {a, b, c}, recorded {a} and skipped {c} give [b].
              removeAll(readyGroups.keySet());
              removeAll(skippedGroups.keySet());
            }}
          )
        )
        .put("skipped_groups", new JSONObject((Map) skippedGroups))
        .put("fatal", fatalError != null ? fatalError : JSONObject.NULL)
        .put("runtime_user_flows_verified", false);
    }

    catch (final JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  public final void recordGroup(
    final String name,
    final boolean ready,
    final Throwable failure // Nullable
  ) {
    // Every recorded name enters readyGroups, with false for a failure, so it no longer counts as
    // missing; a later call for the same name overwrites the earlier result.
    readyGroups.put(name, ready);

    if (ready) {
      // A success clears any earlier failure recorded for the same name.
      failedGroups.remove(name);
    }

    else {
      // Only the failure's simple class name is kept, not its message; a null failure is stored as
      // group_not_ready.
      failedGroups.put(name, failure == null
        ? "group_not_ready" : failure.getClass().getSimpleName());
    }
  }

  public final boolean isComplete() {
    // An empty expected set with no failures and no fatal error counts as complete.
    return fatalError == null && failedGroups.isEmpty()
      && new LinkedHashSet(expectedGroups) {{
          removeAll(readyGroups.keySet());
          removeAll(skippedGroups.keySet());
        }}.isEmpty();
  }
}
