/*
 * Supplies a list of items and creates a new item from a Context.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface ItemSource {

    List getItems();

    Object createItem(Context context);
}
