package unnamed;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

/**
 * Background theme hand-over (kind 8): sends the X theme last seen (ModuleState.lastSeenDark,
 * true for dark) to the module app's diagnostics provider, which keeps it for the settings screen.
 */
public final class TaskRunner implements Runnable {
    public final int kind;
    public final Application application;

    public TaskRunner(int kind, Application application) {
        this.kind = kind;
        this.application = application;
    }

    @Override
    public void run() {
        Boolean dark = ModuleState.lastSeenDark;
        // Until a theme has been seen there is nothing to send.
        if (dark == null) return;
        try {
            Bundle extras = new Bundle();
            // The key "dark" and the method "x_theme" are what the provider's call handler
            // receives.
            extras.putBoolean("dark", dark);
            Bundle reply = application.getContentResolver().call(
                Uri.parse("content://com.tianqianguai.xtq.diagnostics"), "x_theme", null, extras);
            // installedDark changes only on a reply with ok set, so a null reply or a refusal
            // keeps the last confirmed value.
            if (reply != null && reply.getBoolean("ok")) ModuleState.installedDark = dark;
        } catch (Throwable ignored) {
            // The module app is not reachable; the settings screen keeps its last stored theme.
        } finally {
            // A later theme change schedules the next hand-over.
            synchronized (ModuleState.class) {
                ModuleState.startScheduled = false;
            }
        }
    }
}
