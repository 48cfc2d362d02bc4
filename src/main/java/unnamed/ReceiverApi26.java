package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

/** Registers a broadcast receiver before Android 13, which knows none of the export flags. */
public final class ReceiverApi26 {
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler, int flags) {
        // Only bit 0x1 (visible to instant apps) is kept. The export flags are cleared before the
        // call.
        context.registerReceiver(receiver, filter, permission, scheduler, flags & 1);
    }
}
