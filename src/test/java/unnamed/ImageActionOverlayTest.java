package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.github.libxposed.api.XposedModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/** The gallery's "Save original" / "Save all" bar, hidden again when the gallery's navigator closes. */
@RunWith(RobolectricTestRunner.class)
public class ImageActionOverlayTest {
    public static final class Navigator {
        public void close() {
        }
    }

    @Test
    public void saveButtonsShowOnTheGalleryAndHideWhenItCloses() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        ActivityProvider.application = app;
        // Clearing the flag lets initialize run again with this test's application.
        ActivityProvider.initialized = false;
        ActivityProvider.initialize();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MediaItem> images = Arrays.asList(new MediaItem("https://pbs.twimg.com/media/a.jpg", "image/jpeg", -1, null),
                new MediaItem("https://pbs.twimg.com/media/b.jpg", "image/jpeg", -1, null));
        // The first image is the current one; the full list backs "Save all".
        ImageActionOverlay.updateMedia(images.subList(0, 1), images, "test");
        ImageActionOverlay.show(activity, images.subList(0, 1), images,
                app.getSharedPreferences("xtq_config", 0), null, "test");
        View content = activity.findViewById(android.R.id.content);
        // The bar is found by its tag, and child 1 sits between the two buttons.
        ViewGroup bar = content.findViewWithTag("xtq_image_original_actions");
        assertEquals("Save original", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals("Save all", ((TextView) bar.getChildAt(2)).getText().toString());

        Navigator navigator = new Navigator();
        // The gallery hook watches the navigator held in this weak reference.
        MediaHooks.navigatorRef = new WeakReference<>(navigator);
        Method close = Navigator.class.getMethod("close");
        // Hooking close with GalleryHooker and invoking it through XposedModule runs the hook,
        // which must remove the bar.
        new HookConfig().hook(close).intercept(new GalleryHooker("test", 1));
        XposedModule.invoke(close, navigator);
        assertNull(content.findViewWithTag("xtq_image_original_actions"));
    }
}
