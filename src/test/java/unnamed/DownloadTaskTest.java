package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Downloads through AppHelpers.enqueueDownloads and DownloadTask from a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    /**
     * Each response has its own size and seed, so a byte comparison proves which response landed
     * in which file.
     */
    private static final byte[] IMAGE = bytes(3000, 1);
    private static final byte[] VIDEO = bytes(50000, 2);
    /**
     * Large enough that the slow response can be held partway through.
     */
    private static final byte[] LARGE = bytes(2000000, 3);

    /**
     * Holds slow.jpg after its first 100000 bytes until tearDown releases it or 2 seconds pass.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private Application app;
    private SharedPreferences prefs;

    /** Stand-in for the shared Downloads collection: each row writes a file under root/relative_path. */
    public static final class MediaProvider extends ContentProvider {
        static File root;
        static final Map<String, File> rows = new ConcurrentHashMap<>();
        static final AtomicInteger ids = new AtomicInteger();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            Uri row = ContentUris.withAppendedId(uri, ids.incrementAndGet());
            File file = new File(root, values.getAsString("relative_path") + "/" + values.getAsString("_display_name"));
            file.getParentFile().mkdirs();
            rows.put(row.toString(), file);
            // Routes openOutputStream on the new row to its file, so downloaded bytes end up under
            // root.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            return row;
        }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return rows.containsKey(uri.toString()) ? 1 : 0; }
        /**
         * Deleting drops the row and its file. The cancel test relies on rows being empty
         * afterwards.
         */
        @Override public int delete(Uri uri, String s, String[] a) { File f = rows.remove(uri.toString()); return f != null && f.delete() ? 1 : 0; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh folder per test. ids is not reset, so row ids keep counting across tests.
        MediaProvider.root = Files.createTempDirectory("media").toFile();
        MediaProvider.rows.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        prefs = app.getSharedPreferences("xtq_config", 0);
        // With the metadata from item(), this template gives names like alice_1234_1.jpg.
        prefs.edit().putString("download_path", "Saved").putString("download_filename_pattern", "custom")
                .putString("download_filename_template", "{username}_{tweetid}_{index}").commit();
        // Port 0 picks a free port, which item() reads back into each URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith(".mp4") ? VIDEO : path.endsWith("slow.jpg") ? LARGE : IMAGE;
            if (path.endsWith("missing.jpg")) {
                // Length -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (path.endsWith("slow.jpg")) {
                    // The first 100000 bytes are flushed so the download reports progress and
                    // shows its Cancel action before the rest is held back.
                    out.write(body, 0, 100000);
                    out.flush();
                    release.await(2, TimeUnit.SECONDS);
                    out.write(body, 100000, body.length - 100000);
                } else {
                    out.write(body);
                }
            } catch (Exception ignored) {
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Released before stopping so the slow handler is not left in its 2-second wait.
        release.countDown();
        server.stop(0);
    }

    @Test
    public void imageAndVideoLandUnderTheFolderWithTemplateNames() throws Exception {
        List<?> ids = AppHelpers.enqueueDownloads(app, Arrays.asList(
                item("/photo.jpg", "image/jpeg", 1), item("/clip.mp4", "video/mp4", 2)), prefs, null);
        assertEquals(2, ids.size());
        waitForDownloads();
        // Files go under Download/ followed by download_path.
        File folder = new File(MediaProvider.root, "Download/Saved");
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(folder, "alice_1234_1.jpg").toPath()));
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(folder, "alice_1234_2.mp4").toPath()));
        // Each returned id, plus 43000, is the id of that download's notification.
        Notification done = notification((Integer) ids.get(0));
        assertEquals("Download complete", done.extras.getString(Notification.EXTRA_TEXT));
        assertFalse((done.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("2 files saved to Download/Saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelActionStopsTheDownloadThroughTheBroadcast() throws Exception {
        int id = (Integer) AppHelpers.enqueueDownloads(app, Arrays.asList(item("/slow.jpg", "image/jpeg", 1)), prefs, null).get(0);
        Notification progress = null;
        // Polls up to 200 × 25 ms for the first notification that carries an action, which is the
        // progress one with Cancel.
        for (int i = 0; i < 200 && progress == null; i++) {
            Thread.sleep(25);
            Notification n = notification(id);
            progress = n != null && n.actions != null ? n : null;
        }
        assertEquals("Downloading 1", progress.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals("Cancel", progress.actions[0].title.toString());
        // The cancel broadcast is delivered on the main looper, so it only takes effect once the
        // looper is idled.
        progress.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        waitForDownloads();
        assertEquals("Cancelled", notification(id).extras.getString(Notification.EXTRA_TEXT));
        // The cancelled download's row is deleted, so no partial file is left.
        assertTrue(MediaProvider.rows.isEmpty());
        assertEquals("Image save cancelled.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failingUrlGivesTheFailureText() throws Exception {
        int id = (Integer) AppHelpers.enqueueDownloads(app, Arrays.asList(item("/missing.jpg", "image/jpeg", 1)), prefs, null).get(0);
        waitForDownloads();
        assertEquals("Download failed", notification(id).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Image save failed. Try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBatchWhoseDownloadsEndTogetherIsSummedUpOnce() throws Exception {
        // 2000 rounds give two results that finish together many chances to collide.
        for (int batch = 0; batch < 2000; batch++) {
            DownloadSession session = new DownloadSession(null, null, new LocaleInfo(false), 1, 2, "Saved");
            AtomicInteger ready = new AtomicInteger();
            long before = DownloadFeedback.requestSequence.get();
            Thread other = new Thread(() -> {
                ready.incrementAndGet();
                while (ready.get() < 2) Thread.onSpinWait();
                session.onResult(1, 1);
            });
            other.start();
            ready.incrementAndGet();
            while (ready.get() < 2) Thread.onSpinWait();
            session.onResult(2, 1);
            other.join();
            // Exactly one feedback request per batch: a race must give neither none nor two.
            assertEquals(1, DownloadFeedback.requestSequence.get() - before);
        }
    }

    /** Shaped like a host photo model: a media URL and no content type of its own. */
    public static final class Photo {
        public String getUrl() {
            return "https://pbs.twimg.com/media/a.jpg?format=jpg&name=small";
        }
    }

    @Test
    public void aPhotoModelIsTakenAsTheOriginalImage() {
        List<?> media = HookUtils.extractMedia(new Photo());
        // name=small is rewritten to name=orig.
        assertEquals("https://pbs.twimg.com/media/a.jpg?format=jpg&name=orig", ((MediaItem) media.get(0)).url);
        assertTrue(MediaHooks.filterEnabled(media).isEmpty());
    }

    private MediaItem item(String path, String type, int index) {
        // The metadata supplies tweet id 1234, user alice and the item's index, which fill the
        // filename template.
        return new MediaItem("http://127.0.0.1:" + server.getAddress().getPort() + path, type, -1,
                new MediaMetadata("1234", "alice", "Alice", "42", index, 2));
    }

    private void waitForDownloads() throws InterruptedException {
        // Waits up to 400 × 25 ms, about 10 seconds.
        for (int i = 0; i < 400 && !DownloadNotifier.instance.activeDownloads.isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertTrue(DownloadNotifier.instance.activeDownloads.isEmpty());
        // Runs notification updates and toasts posted to the main thread, so the assertions after
        // this see them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification(int id) {
        // "notification" is the NOTIFICATION_SERVICE name.
        return shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(id + 43000);
    }

    private static byte[] bytes(int size, int seed) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // The value i * seed is cut to its low byte, so the pattern repeats every 256 bytes
            // when seed is 1.
            data[i] = (byte) (i * seed);
        }
        return data;
    }
}
