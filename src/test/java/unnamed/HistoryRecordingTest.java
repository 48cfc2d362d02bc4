package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedInterface;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordingTest {
    /**
     * The hooker reads these classes only through the reflected members passed to ModelReaders and
     * HistoryHooker below.
     */
    public static class Route {}
    public static class Id { public final long a = 42L; }
    public static class User {
        public String E() { return "jack"; }
        public String getName() { return "Jack"; }
    }
    public static class Post {
        public Id getId() { return new Id(); }
        public String getText() { return " hello "; }
        public User h() { return new User(); }
        public String getUrl() { return ""; }
    }
    public static class Host { public Post item = new Post(); }

    @Test
    public void openedPostIsStoredOnlyWhileHistoryIsEnabled() throws Throwable {
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("xtq_config", 0);
        SharedPreferences history = RuntimeEnvironment.getApplication().getSharedPreferences("xtq_history", 0);
        // As ActivityHookCallback does on attach; drops what earlier tests in this JVM left behind.
        ActivityProvider.application = RuntimeEnvironment.getApplication();
        ActivityProvider.resumedActivity.set(null);
        ModelReaders readers = new ModelReaders(Post.class, Post.class.getMethod("getId"), Post.class.getMethod("getText"),
                Post.class.getMethod("h"), Post.class.getMethod("getUrl"), null, Id.class.getField("a"),
                User.class.getMethod("E"), User.class.getMethod("getName"));
        HistoryHooker hooker = new HistoryHooker(config, Route.class, String.class, String.class, String.class,
                String.class, Object.class.getMethod("toString"), Host.class.getField("item"), readers, 1);
        // Every call builds a new Host, and both proceed variants return "done", so the test can
        // check that the original result passes through unchanged.
        XposedInterface.Chain chain = new XposedInterface.Chain() {
            public Object getThisObject() { return new Host(); }
            public List<Object> getArgs() { return Collections.singletonList(new Route()); }
            public Object getArg(int index) { return getArgs().get(index); }
            public Object proceed() { return "done"; }
            public Object proceed(Object[] args) { return "done"; }
        };
        // With history off, the call still proceeds, but nothing is stored.
        config.edit().putBoolean("history_enabled", false).commit();
        assertEquals("done", hooker.intercept(chain));
        assertTrue(AppHelpers.loadHistory(history).isEmpty());

        config.edit().putBoolean("history_enabled", true).commit();
        assertEquals("done", hooker.intercept(chain));
        HistoryEntry stored = AppHelpers.loadHistory(history).get(0);
        // The id is the long in Id.a (42), stored as text.
        assertEquals("42", stored.id);
        // The address is composed from the screen name and the id: "jack" and 42 give
        // .../jack/status/42.
        assertEquals("https://x.com/jack/status/42", stored.url);
        // The author is stored as "Name @screen name", and the body is trimmed from " hello ".
        assertEquals("Jack @jack", stored.author);
        assertEquals("hello", stored.body);
        // The stored type equals the hooker's last constructor argument, 1.
        assertEquals(1, stored.type);
    }
}
