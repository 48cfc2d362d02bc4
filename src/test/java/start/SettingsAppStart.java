package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tianqianguai.xtq.ui.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the settings app under Robolectric as a user opens it (create, start, resume, visible),
 * prints the texts on its screen and writes a picture of the screen to target/settings.png.
 * Run: mvn -B test -Dtest=SettingsAppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class SettingsAppStart {
    @Test
    public void start() throws Exception {
        // setup() runs create, start, resume and visible, so the decor view is laid out and has a
        // size to draw.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== SettingsActivity: texts on the screen ==");
        printTexts(screen);

        // The size follows the qualifiers. For example, 411dp at xhdpi (2×) gives 822 px across.
        // NATIVE graphics mode is what lets draw() paint real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/settings.png");
        // target/ is relative to the working directory and is created when absent.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote " + png.getAbsolutePath() + " (" + picture.getWidth() + "x"
            + picture.getHeight() + ") ==");
    }

    /** Each visible TextView (buttons, switches and fields included) with its text, in screen order. */
    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Prints views that have text or a hint. The hint is shown only while the text is
            // empty.
            if (text.length() > 0 || hint != null) {
                System.out.println(view.getClass().getSimpleName() + ": " + text
                    + (text.length() == 0 && hint != null ? "[hint: " + hint + "]" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
