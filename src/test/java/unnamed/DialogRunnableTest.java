package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The choose dialog that AppHelpers.showOrEnqueue opens when action_dialog is on. */
@RunWith(RobolectricTestRunner.class)
public class DialogRunnableTest {
    @Test
    public void chooseDialogListsEveryItemWithADownloadButton() {
        Application app = RuntimeEnvironment.getApplication();
        // initialized is reset so initialize runs again against this application even if an
        // earlier test already ran it.
        ActivityProvider.application = app;
        ActivityProvider.initialized = false;
        ActivityProvider.initialize();
        // Started after initialize so there is a live activity for the dialog to open on.
        Robolectric.buildActivity(Activity.class).setup();
        SharedPreferences prefs = app.getSharedPreferences("xtq_config", 0);
        // commit, not apply, so the flag is stored before showOrEnqueue reads it.
        prefs.edit().putBoolean("action_dialog", true).commit();

        assertTrue(AppHelpers.showOrEnqueue(null, app, prefs, Arrays.asList(
                new MediaItem("https://pbs.twimg.com/media/a.jpg", "image/jpeg", -1, null),
                new MediaItem("https://video.twimg.com/v.mp4", "video/mp4", 832, null)), true));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save photos and videos", shadowOf(dialog).getTitle().toString());
        LinearLayout list = (LinearLayout) shadowOf(dialog).getView();
        assertEquals(2, list.getChildCount());
        assertEquals("Image 1", row(list, 0, 0).getText().toString());
        // Labels number items from 1 in list order across types. The video with 832 in the third
        // argument gets the high-quality suffix, while the image with -1 does not.
        assertEquals("Video 2 (high-quality version)", row(list, 1, 0).getText().toString());
        assertTrue(row(list, 1, 1) instanceof Button);
        assertEquals("Download", row(list, 1, 1).getText().toString());
        assertEquals("Download all", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * Each row is a LinearLayout whose first child is the label and whose second child is the
     * Download button.
     */
    private static TextView row(LinearLayout list, int row, int child) {
        return (TextView) ((LinearLayout) list.getChildAt(row)).getChildAt(child);
    }
}
