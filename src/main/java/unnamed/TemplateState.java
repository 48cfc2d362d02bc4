package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;

import com.tianqianguai.xtq.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds pending setting edits by preference key, in insertion order. An entry stays until its
 * value commits; after a failed write it stays and is flagged enabled.
 */
public final class TemplateState {
    public final SettingsHost host;
    public final DownloadSettings scheduler;
    public final SettingsHost listener;
    public final LinkedHashMap<String, ValidationResult> entries = new LinkedHashMap<>();
    public boolean active;
    public boolean wasActive;
    public boolean stopped;
    public String state = "idle";
    public TemplateState(SettingsHost host, DownloadSettings scheduler, SettingsHost listener) {
        this.host = host;
        this.scheduler = scheduler;
        this.listener = listener;
    }
    /**
     * Writes go through only while active and not stopped. Nothing in this class clears stopped.
     */
    public final boolean isWritable() {
        return active && !stopped;
    }
    /**
     * Cancels each entry's scheduled callback and drops its payload, but keeps the entries
     * themselves.
     */
    public final void cancelPending() {
        for (ValidationResult entry : entries.values()) {
            if (entry.payload != null) {
                ((Handler) entry.payload.handler.delegate).removeCallbacks(entry.payload.source);
            }
            entry.payload = null;
        }
    }
    /**
     * Iterates over a copy because commitValue removes committed keys. Every key is attempted even
     * after one fails. True only if all flushes succeed and no entry remains.
     */
    public final boolean allSaved() {
        boolean result = true;
        for (String key : new ArrayList<String>(this.entries.keySet())) {
            result = flushKey(key) && result;
        }
        return result && this.entries.isEmpty();
    }
    /**
     * A key with no entry counts as saved. Its scheduled callback is cancelled first so it cannot
     * fire a second commit.
     */
    public final boolean flushKey(String key) {
        ValidationResult value;
        value = entries.get(key);
        if (value == null) return true;
        if (value.payload != null) {
            ((Handler) value.payload.handler.delegate).removeCallbacks(value.payload.source);
        }
        value.payload = null;
        if (!isWritable() || !commitValue(key, value)) {
            return false;
        }
        return true;
    }
    /**
     * finished drops all entries. Otherwise they are kept for a later retry. Pending callbacks are
     * cancelled either way.
     */
    public final void reset(boolean finished) {
        if (finished) {
            cancelPending();
            entries.clear();
        } else {
            cancelPending();
        }
        state = finished ? "reset" : "failed";
    }
    /**
     * Read-only copy mapping each key to the entry's stored text, in insertion order.
     */
    public final Map snapshot() {
        LinkedHashMap result = new LinkedHashMap();
        for (Map.Entry<String, ValidationResult> entry : entries.entrySet()) {
            result.put(entry.getKey(), entry.getValue().key);
        }
        return Collections.unmodifiableMap(result);
    }
    /**
     * A null value is stored as an empty string. The enabled flag carries over from the replaced
     * entry, so a failed key stays flagged after it is edited again.
     */
    public final ValidationResult replaceEntry(String key, String value) {
        ValidationResult existing;
        existing = entries.get(key);
        if (existing != null && existing.payload != null) {
            ((Handler) existing.payload.handler.delegate).removeCallbacks(existing.payload.source);
        }
        ValidationResult entry = new ValidationResult(value == null ? "" : value);
        entry.enabled = existing != null && existing.enabled;
        entries.put(key, entry);
        return entry;
    }
    /**
     * Deactivating cancels callbacks. wasActive stays true, so later saves are still accepted and
     * queued. On reactivation, "inactive" becomes "pending" when edits remain.
     */
    public final void setActive(boolean value) {
        if (!value) cancelPending();
        active = value;
        if (value) wasActive = true;
        if (!value) {
            state = "inactive";
            return;
        }
        if ("inactive".equals(state)) {
            state = entries.isEmpty() ? "idle" : "pending";
        }
    }
    /**
     * Collects the keys whose entries are flagged enabled, in insertion order, as an unmodifiable
     * list in result.delegate.
     */
    public final DownloadSettings getDirtyKeys() {
        ArrayList dirty = new ArrayList();
        for (Map.Entry<String, ValidationResult> entry : entries.entrySet()) {
            if (entry.getValue().enabled) {
                dirty.add(entry.getKey());
            }
        }
        ArrayList all = new ArrayList(entries.keySet());
        dirty.isEmpty();
        DownloadSettings result = new DownloadSettings();
        Collections.unmodifiableList(new ArrayList(all));
        result.delegate = Collections.unmodifiableList(new ArrayList(dirty));
        return result;
    }
    /**
     * Ignored once stopped, or if never activated. While not writable, the entry is kept and
     * flagged, and the listener is told the save failed.
     */
    public final void enqueueSave(String key, String value) {
        if (stopped) return;
        if (!active && !wasActive) return;
        ValidationResult entry = replaceEntry(key, value);
        if (isWritable()) {
            commitValue(key, entry);
            return;
        }
        entry.enabled = true;
        state = "failed";
        listener.onSettingSaved(key, false);
    }
    public final boolean commitValue(String key, ValidationResult entry) {
        boolean committed = false;
        String value = null;
        SharedPreferences prefs = null;
        // Any lookup failure here leaves prefs null, and the save counts as failed.
        try {
            value = entry.key.trim();
            SettingsActivity activity = host.activity;
            SettingsActivity current = SettingsActivity.activeInstance;
            prefs = activity.settingsPrefs;
        } catch (RuntimeException error) {
            prefs = null;
        }
        if (prefs != null) {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                // Only keys in BOOLEAN_KEYS or STRING_KEYS are written. Any other key, an
                // unparseable boolean, or a value normalizeValue rejects leaves committed false.
                if (PrefReader.BOOLEAN_KEYS.contains(key)) {
                    Boolean boolValue = SettingsActivity.parseBoolean(value);
                    if (boolValue != null) {
                        editor.putBoolean(key, boolValue);
                        committed = editor.commit();
                    }
                } else if (PrefReader.STRING_KEYS.contains(key)) {
                    value = PrefReader.normalizeValue(key, value);
                    if (value != null) {
                        editor.putString(key, value);
                        committed = editor.commit();
                    }
                }
            } catch (Throwable error) {
                committed = false;
            }
        }
        // Only touch the map if this entry is still current, so an older commit cannot remove or
        // flag a replacement stored since.
        if (entries.get(key) == entry) {
            if (committed) {
                entries.remove(key);
            } else {
                entry.enabled = true;
            }
        }
        // The listener is notified on every attempt, whether it succeeded or failed.
        state = committed ? "saved" : "failed";
        listener.onSettingSaved(key, committed);
        return committed;
    }
}
