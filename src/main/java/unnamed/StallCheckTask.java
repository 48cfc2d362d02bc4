package unnamed;

import android.os.SystemClock;

/** Main-thread probe of the stall check: stores the uptime at which it ran in the holder. */
public final class StallCheckTask implements Runnable {
    public final int kind;
    public final StallRecord holder;

    public StallCheckTask(int kind, StallRecord holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void run() {
        // The holder's timestamp is volatile, so a watching thread sees this main-thread write.
        holder.timestamp = SystemClock.uptimeMillis();
    }
}
