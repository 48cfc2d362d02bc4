package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tianqianguai.xtq.core.NativeGuard;

import java.lang.reflect.Method;

import org.junit.Test;

public class CollectionHookConfigTest {
    public static class Post {
        public final boolean ad;
        public final String entryId;

        public Post(boolean ad, String entryId) {
            this.ad = ad;
            this.entryId = entryId;
        }

        public String entryId() {
            return entryId;
        }
    }

    public static class User {
        public final Object promotedBy;

        public User(Object promotedBy) {
            this.promotedBy = promotedBy;
        }
    }

    /**
     * Used as the detector through reflection. A null entryId makes it throw, which stands for a
     * detector that fails.
     */
    public static boolean isAd(Post post) {
        if (post.entryId == null) throw new IllegalStateException("broken post");
        return post.ad;
    }

    /**
     * Only the detector, the user class, its promotedBy field, the direct pair, the entry class
     * and its id method are set. Every other position is null.
     */
    static CollectionHookConfig config(Method detector, CacheKeyPair direct, Class urtClass, Method urtId) throws Exception {
        return new CollectionHookConfig(null, null, null, detector, User.class, null,
                User.class.getField("promotedBy"), direct, null, urtClass, urtId);
    }

    @Test
    public void detectTriesDetectorMatcherEntryIdThenUser() throws Exception {
        Method detector = CollectionHookConfigTest.class.getMethod("isAd", Post.class);
        CollectionHookConfig byDetector = config(detector, null, null, null);
        // The second argument of detect switches promoted-content checks and the third switches
        // user checks. The first match reports its source as reason.
        assertEquals("detector", byDetector.detect(new Post(true, "e"), true, false).reason);
        MapResult plain = byDetector.detect(new Post(false, "e"), true, false);
        assertFalse(plain.matched);
        assertEquals("none", plain.reason);
        // A detector that throws leaves the item undecided, and it is kept.
        MapResult failed = byDetector.detect(new Post(true, null), true, false);
        assertFalse(failed.matched);
        assertTrue(failed.indeterminate);
        // Promoted content is only looked for while its switch is on.
        assertFalse(byDetector.detect(new Post(true, "e"), false, false).matched);

        // A pair naming the ad field reads the flag straight off the item and reports
        // "direct_content".
        CacheKeyPair direct = new CacheKeyPair(Post.class, Post.class.getField("ad"), null);
        assertEquals("direct_content", config(null, direct, null, null).detect(new Post(true, "e"), true, false).reason);

        // Entry ids go to the native core, which without its library promotes nothing.
        long entryCalls = NativeGuard.promotedCount.get();
        // With an entry class and id method set, the id is read through entryId() and goes to the
        // native core in exactly one call.
        MapResult byId = config(null, null, Post.class, Post.class.getMethod("entryId")).detect(new Post(true, "promoted-1"), true, false);
        assertFalse(byId.matched);
        assertEquals(entryCalls + 1, NativeGuard.promotedCount.get());

        CollectionHookConfig users = config(null, null, null, null);
        assertEquals("user", users.detect(new User("advertiser"), false, true).reason);
        // A user whose promotedBy is null is not a match even with the user switch on.
        assertFalse(users.detect(new User(null), false, true).matched);
        assertFalse(users.detect(new User("advertiser"), false, false).matched);
    }
}
