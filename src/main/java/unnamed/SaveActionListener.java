package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Click on a save button. Mode 0 saves the current gallery image, mode 2 all gallery images
 * (both through ImageActionOverlay.saveImages); mode 1 downloads the item or items of the choose
 * dialog.
 */
public final class SaveActionListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final Activity activity;
    public final Object target;
    public final SharedPreferences prefs;
    public final HookConfig config;
    public final int mode;

    public SaveActionListener(Activity activity, Object target, SharedPreferences prefs, HookConfig config, int mode) {
        this.activity = activity;
        this.target = target;
        this.prefs = prefs;
        this.config = config;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // target must be one MediaItem or a List of them. Anything else fails the cast.
        List<MediaItem> items = target instanceof List ? (List<MediaItem>) target : Collections.singletonList((MediaItem) target);
        if (mode == 1) {
            AppHelpers.notifyDownloadResult(activity, items, prefs, config);
        } else {
            // Only mode 2 saves all images. Mode 0, and any mode other than 1, saves the current
            // one.
            ImageActionOverlay.saveImages(config, activity, prefs, items, mode == 2);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The pressed button is ignored. The dialog does the same as the view click.
        onClick((View) null);
    }
}
