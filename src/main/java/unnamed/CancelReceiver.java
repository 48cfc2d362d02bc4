/*
 * Cancels one running download when its broadcast arrives. It finds the task under requestId in
 * the owner's activeDownloads, sets its cancelled flag under the task lock, and disconnects the
 * connection it captured there.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.HttpURLConnection;

public final class CancelReceiver extends BroadcastReceiver {

    public final int requestId;

    public final DownloadTask downloader;

    public CancelReceiver(DownloadTask downloader, int requestId) {
        this.requestId = requestId;
        this.downloader = downloader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadTask download = (DownloadTask) this.downloader.owner.activeDownloads.get(this.requestId);
        if (download == null) {
            return;
        }
        HttpURLConnection connection;
        synchronized (download.lock) {
            if (download.cancelRequested) {
                return;
            }
            download.cancelled.set(true);
            connection = download.connection;
        }
        // The disconnect runs after the lock is released; a null connection leaves only the flag
        // set.
        if (connection != null) {
            connection.disconnect();
        }
    }
}
