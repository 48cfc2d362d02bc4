package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedModule;

import java.lang.reflect.Method;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranslationHookTest {
    /** Stands in for X's post model and its "can be translated" check. */
    public static class Post {
        public String text() {
            return " Bonjour ";
        }

        public String language() {
            return "fr";
        }

        public Boolean canTranslate() {
            return Boolean.FALSE;
        }
    }

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xtq_config", 0);
    }

    @After
    public void tearDown() {
        // ready is static, so it is reset to keep it from leaking into later tests.
        TranslationHook.ready = false;
    }

    @Test
    public void targetLanguageIsReadFromTheSettings() {
        TranslationHook.installTranslation(new HookConfig(), getClass().getClassLoader(), prefs, "10.0");
        // With no target set, the target is "follow_x": no explicit language, and the second
        // language follows the device locale.
        assertEquals("follow_x", TranslationHook.targetLanguage);
        assertNull(TranslationHook.currentLanguages().third);
        assertEquals(Locale.getDefault().getLanguage(), TranslationHook.currentLanguages().second);

        // "ja-JP" is reduced to its language part, "ja".
        prefs.edit().putString("translation_target_language", "ja-JP").commit();
        TranslationHook.refreshSettings();
        assertEquals("ja", TranslationHook.targetLanguage);
        assertEquals("ja", TranslationHook.currentLanguages().third);
    }

    @Test
    public void autoTranslateTakesOverTheEligibilityCheck() throws Throwable {
        TranslationHook.installTranslation(new HookConfig(), getClass().getClassLoader(), prefs, "10.0");
        // Set directly, so the hook acts without a full installation.
        TranslationHook.ready = true;
        Method check = Post.class.getMethod("canTranslate");
        // FieldPair binds the text and language getters the hook reads from a post.
        FieldPair accessor = new FieldPair(Post.class, Post.class.getMethod("text"), Post.class.getMethod("language"), (ParseResult) null);
        new HookConfig().hook(check).intercept(new HookDispatcher(prefs, 3, accessor));

        prefs.edit().putBoolean("auto_translate", false).commit();
        Post untouched = new Post();
        // With auto_translate off, the original FALSE passes through and the post is not tracked.
        assertEquals(Boolean.FALSE, XposedModule.invoke(check, untouched));
        assertFalse(TranslationHook.languageHooks.isTracked(untouched));

        prefs.edit().putBoolean("auto_translate", true).commit();
        Post post = new Post();
        // With auto_translate on, the check answers TRUE and the post is tracked.
        assertEquals(Boolean.TRUE, XposedModule.invoke(check, post));
        // languageHooks is read under stateLock, the lock guarding it.
        synchronized (TranslationHook.stateLock) {
            assertTrue(TranslationHook.languageHooks.isTracked(post));
        }
    }
}
