package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * The state of one window panel (its feature id, decor view and menu), read and written directly.
 */
public final class PanelFeatureState {
    /**
     * All fields are public and start at Java defaults: zero, false or null. Nothing here checks
     * that the fields agree with each other.
     */
    public int featureId;
    public int exitAnim;
    public android.view.ViewGroup decorView;
    public android.content.Context animationInfo;
    public int popEnterAnim;
    public int popExitAnim;
    public View shownPanelView;
    public View container;
    public ExpandedMenuPresenter operation;
    public SearchState menu;
    public boolean isPrepared;
    public boolean isHandled;
    public boolean isOpen;
    public boolean retainInstance;
    public boolean isMenuVisible;
    public Bundle savedState;
}
