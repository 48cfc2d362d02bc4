package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

/** Registers a broadcast receiver with export flags on Android 13 and later. */
public final class ReceiverApi33 {
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler, int flags) {
        // Flags pass through whole, including the exported and not-exported flags added in Android
        // 13.
        context.registerReceiver(receiver, filter, permission, scheduler, flags);
    }
}
