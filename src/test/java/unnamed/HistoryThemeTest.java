package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import io.github.libxposed.api.XposedInterface;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryThemeTest {
    @Test
    public void dialogFollowsTheThemeTheAppHookRecorded() throws Throwable {
        Object lightsOut = new Object();
        Object dim = new Object();
        Object standard = new Object();
        // The hooker records the theme from the value the hooked call returns. Here proceed
        // returns dim, so dim is what gets recorded.
        new CapturingHooker(null, lightsOut, dim, standard).intercept(new XposedInterface.Chain() {
            public Object getThisObject() { return null; }
            public List<Object> getArgs() { return Collections.emptyList(); }
            public Object getArg(int index) { return null; }
            public Object proceed() { return dim; }
            public Object proceed(Object[] args) { return dim; }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With follow_x_theme on, the dialog takes the recorded theme.
        activity.getSharedPreferences("xtq_config", 0).edit().putBoolean("follow_x_theme", true).commit();
        new DrawerOpenTask(activity, Collections.emptyList(), System.nanoTime(),
                activity.getSharedPreferences("xtq_config", 0)).run();
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // For the recorded dim theme, the dialog's root view is expected to be opaque black
        // (0xFF000000).
        assertEquals(0xFF000000, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
    }
}
