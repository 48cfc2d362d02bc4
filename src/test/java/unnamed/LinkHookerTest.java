package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;

import io.github.libxposed.api.XposedModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Post links rewritten to the share host by the hooks of HookUtils.hookClipboardAndIntentLinks. */
@RunWith(RobolectricTestRunner.class)
public class LinkHookerTest {
    @Test
    public void copiedOrSharedPostLinkComesOutOnTheShareHost() throws Throwable {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xtq_config", 0);
        prefs.edit().putString("share_host", "fixupx.com").commit();
        // Installs the hooks on ClipData.newPlainText and Intent.createChooser that the assertions
        // below call through.
        HookUtils.hookClipboardAndIntentLinks(new HookConfig(), prefs, "test");

        // A twitter.com post link is rewritten onto share_host.
        assertEquals("https://fixupx.com/alice/status/123", copy("https://twitter.com/alice/status/123"));

        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://x.com/alice/status/456");
        // createChooser is static, so the receiver is null. The hook rewrites EXTRA_TEXT on the
        // passed intent itself.
        XposedModule.invoke(Intent.class.getDeclaredMethod("createChooser", Intent.class, CharSequence.class,
                IntentSender.class), null, share, "Share", null);
        assertEquals("https://fixupx.com/alice/status/456", share.getStringExtra(Intent.EXTRA_TEXT));

        // prefer_rex keeps the host; with link_cleanup off links are left alone
        prefs.edit().putBoolean("prefer_rex", true).commit();
        // With prefer_rex on, the copied link keeps its own host.
        assertEquals("https://twitter.com/alice/status/123", copy("https://twitter.com/alice/status/123"));
        prefs.edit().putBoolean("prefer_rex", false).putBoolean("link_cleanup", false).commit();
        // With link_cleanup off, even an x.com link is not moved to share_host.
        assertEquals("https://x.com/alice/status/123", copy("https://x.com/alice/status/123"));
    }

    /**
     * Returns the text of the first item of the clip built through the hooked factory.
     */
    private static String copy(String link) throws Throwable {
        return ((ClipData) XposedModule.invoke(ClipData.class.getDeclaredMethod("newPlainText", CharSequence.class,
                CharSequence.class), null, "link", link)).getItemAt(0).getText().toString();
    }
}
