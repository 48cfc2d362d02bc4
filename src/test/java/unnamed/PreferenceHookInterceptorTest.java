package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import io.github.libxposed.api.XposedModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

/** The app's save action taken over through MediaHooks.dispatchDownloadIntercept (video_download_takeover, prefer_rex). */
@RunWith(RobolectricTestRunner.class)
public class PreferenceHookInterceptorTest {
    /**
     * Counts the calls that reach the app's own save.
     */
    static int appSaves;

    public static void save(Object event) {
        appSaves++;
    }

    @Test
    public void videoSaveIsTakenOverUnlessPreferRexLeavesItToTheApp() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        ActivityProvider.application = app;
        ActivityProvider.initialized = false;
        ActivityProvider.initialize();
        Robolectric.buildActivity(Activity.class).setup();
        SharedPreferences prefs = app.getSharedPreferences("xtq_config", 0);
        // With action_dialog on, a taken-over save shows a dialog.
        prefs.edit().putBoolean("action_dialog", true).commit();
        Method save = getClass().getDeclaredMethod("save", Object.class);
        HookConfig config = new HookConfig();
        // The interceptor handles save events of type ArrayList.
        config.hook(save).intercept(new PreferenceHookInterceptor(ArrayList.class, prefs, config, "test", 0));
        ArrayList<MediaItem> event = new ArrayList<>(Collections.singletonList(
                new MediaItem("https://video.twimg.com/ext_tw_video/1/vid/720x1280/a.mp4", "video/mp4", 832000, null)));
        appSaves = 0;

        XposedModule.invoke(save, null, event);
        // Taken over: the app's save never runs, and a dialog is shown instead.
        assertEquals(0, appSaves);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        // prefer_rex hands the video save back to the app.
        prefs.edit().putBoolean("prefer_rex", true).commit();
        XposedModule.invoke(save, null, event);
        assertEquals(1, appSaves);
    }
}
