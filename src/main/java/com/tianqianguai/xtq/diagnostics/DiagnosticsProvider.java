package com.tianqianguai.xtq.diagnostics;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The module app's diagnostics receiver. The hooked app calls it with "append", "append_lifecycle"
 * or "append_performance" (extras text and batch_id); each text is appended to the preference
 * file the diagnostics share reads, once per batch_id, keeping the newest 65536 characters.
 * "x_theme" (extra dark) keeps the X theme for the settings screen in xtq_x_theme.
 */
public final class DiagnosticsProvider extends ContentProvider {
    /**
     * One lock for every store and every instance, so concurrent calls cannot interleave a read
     * and a write of the same preference file and lose an append.
     */
    public static final Object LOCK = new Object();
    /**
     * The cap counts characters, not bytes or lines.
     */
    public static final int MAX_CHARS = 65536;
    /** How many recent batch ids each store remembers for de-duplication. */
    public static final int MAX_BATCH_IDS = 64;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // With null extras the reply is ok=false and nothing is written.
        if ("set_x_theme".equals(method)) {
            // X's theme, which the settings screen follows (HookUtils.themeModeFor).
            Bundle reply = new Bundle();
            // commit() writes synchronously, so "ok" reports whether the value reached storage.
            reply.putBoolean("ok", extras != null && getContext().getSharedPreferences("xtq_x_theme", Context.MODE_PRIVATE).edit()
                .putBoolean("dark", extras.getBoolean("dark")).commit());
            return reply;
        }
        // Without a "dark" extra, x_theme is not handled here and falls through to super.call.
        if ("x_theme".equals(method) && extras != null && extras.containsKey("dark")) {
            Bundle reply = new Bundle();
            reply.putBoolean("ok", getContext().getSharedPreferences("xtq_x_theme", Context.MODE_PRIVATE).edit()
                .putBoolean("dark", extras.getBoolean("dark")).commit());
            return reply;
        }
        String file;
        String key;
        if ("append".equals(method)) {
            file = "xtq_provider_diagnostics";
            key = "text";
        } else if ("append_lifecycle".equals(method)) {
            file = "xtq_lifecycle_diagnostics";
            key = "lifecycle";
        } else if ("append_performance".equals(method)) {
            file = "xtq_performance_diagnostics";
            key = "performance";
        } else {
            // Unknown methods get the base ContentProvider result.
            return super.call(method, arg, extras);
        }
        String text = extras == null ? null : extras.getString("text");
        String batchId = extras == null ? null : extras.getString("batch_id");
        Bundle reply = new Bundle();
        // Both text and batch_id are required, because de-duplication needs an id.
        if (text == null || batchId == null) {
            reply.putBoolean("ok", false);
            return reply;
        }
        synchronized (LOCK) {
            SharedPreferences prefs = getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
            // Ids are kept oldest first and joined by line breaks. An empty stored list splits
            // into a single empty string.
            List<String> ids = new ArrayList<>(
                Arrays.asList(prefs.getString(key + "_batch_ids", "").split("\n")));
            // A batch already stored is acknowledged again without appending, so retries are safe.
            if (ids.contains(batchId)) {
                reply.putBoolean("ok", true);
                return reply;
            }
            String stored = prefs.getString(key, "");
            // A separator is added only when needed. Stored "a" plus text "b" gives "a\nb", and
            // stored "a\n" plus "b" gives "a\nb" as well.
            String content = stored.isEmpty() || stored.endsWith("\n") ? stored + text
                : stored + "\n" + text;
            // Only the newest characters are kept, cut after a line break.
            if (content.length() > MAX_CHARS) {
                // For example, with 70000 characters the search starts at index 4464, and
                // everything up to and including the first break from there is dropped. Without a
                // break in that tail, the whole store is emptied.
                int newline = content.indexOf('\n', content.length() - MAX_CHARS);
                content = newline < 0 ? "" : content.substring(newline + 1);
            }
            ids.add(batchId);
            while (ids.size() > MAX_BATCH_IDS) ids.remove(0);
            // Text and ids go in one commit, so they are stored together or not at all.
            reply.putBoolean("ok", prefs.edit().putString(key, content)
                .putString(key + "_batch_ids", String.join("\n", ids)).commit());
        }
        return reply;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up. Only call() does work, and the other provider methods return empty
        // results.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
