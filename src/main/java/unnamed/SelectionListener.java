/*
 * Item selection listener whose kind chooses between two kinds of target. onNothingSelected does
 * nothing for either kind.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

public final class SelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    public SelectionListener(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    private void handleShown(AdapterView view) {
    }

    private void handleHidden(AdapterView view) {
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // kind 0 means target is a DropdownOwner. Any other kind means target is a SearchView.
        switch(this.kind) {
            case 0: {
                // Position -1 is skipped. Otherwise the owner's list, when present, is told to
                // stop hiding its selection.
                if(position != -1) {
                    DropdownList dropDownList = ((DropdownOwner) this.target).list;
                    if(dropDownList != null) {
                        dropDownList.setListSelectionHidden(false);
                    }
                }

                return;
            }
            // The selected position is passed on to the SearchView, so the cast fails if target is
            // of another type.
            default: {
                ((SearchView) this.target).onItemSelected(position);
                return;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
