/*
 * Contract for a controller that is attached to a context with a SearchState, answers enabled and
 * selected queries for each ItemModel, handles ControllerEvents and reports through a listener set
 * with setListener.
 */
package unnamed;

import android.content.Context;

public interface ToolbarController {
    void attach(Context context, SearchState searchState);

    boolean handleEvent(ControllerEvent controllerEvent);

    boolean isItemEnabled(ItemModel itemModel);

    boolean isItemSelected(ItemModel itemModel);

    boolean isReady();

    void reset();

    void setExpanded(SearchState searchState, boolean allMenusAreClosing);

    void setListener(ControllerListener controllerListener);
}
