package unnamed;

import android.view.View;
import android.view.Window;

/**
 * What a toolbar's navigation click needs: the toolbar view, its title, the window callback and
 * whether the options menu has been prepared.
 */
public final class ToolbarItemModel {
    /**
     * All fields are mutable and start as null or false until filled in.
     */
    public View view;
    public CharSequence title;
    public Window.Callback windowCallback;
    public boolean menuPrepared;
}
