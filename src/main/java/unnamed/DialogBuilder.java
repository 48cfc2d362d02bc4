package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/** Builds a framework AlertDialog from the params its caller fills in. */
public final class DialogBuilder {
    public final Object params;

    public DialogBuilder(Context context) {
        this.params = new DialogParamsDefault(context);
    }

    public AlertDialog create() {
        // params is only ever set by the constructor to a DialogParamsDefault, so the cast holds.
        DialogParamsDefault p = (DialogParamsDefault) params;
        // The negative button has no listener; clicking it just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(p.context).setTitle(p.title).setNegativeButton(p.negativeText, null);
        if (p.singleChoice) {
            builder.setSingleChoiceItems(p.items, p.checkedItem, p.itemListener);
        } else {
            builder.setItems(p.items, p.itemListener);
        }
        return builder.create();
    }
}
