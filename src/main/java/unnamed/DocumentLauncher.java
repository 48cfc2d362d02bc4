package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the system document picker for an activity result: a file name (String) asks where to
 * create a JSON document, MIME types (String[]) ask for a document to open.
 */
public final class DocumentLauncher {
    public final Activity activity;
    public final int requestCode;

    public DocumentLauncher(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void launch(Object input) {
        Intent intent;
        // Any input that is not a String[] is cast to String, so another type throws
        // ClassCastException.
        if (input instanceof String[]) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, (String[]) input);
        } else {
            intent = new Intent(Intent.ACTION_CREATE_DOCUMENT).setType("application/json").putExtra(Intent.EXTRA_TITLE, (String) input);
        }
        // CATEGORY_OPENABLE limits both pickers to documents that can be opened as streams. The
        // result returns to the activity under requestCode.
        activity.startActivityForResult(intent.addCategory(Intent.CATEGORY_OPENABLE), requestCode);
    }
}
