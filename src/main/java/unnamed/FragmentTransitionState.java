package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * Plain mutable holder whose fields are read and written directly, with no validation or copying.
 */
public final class FragmentTransitionState {
    public int enterAnim;
    public int exitAnim;
    public android.view.ViewGroup fragment;
    public android.content.Context animationInfo;
    public int popEnterAnim;
    public int popExitAnim;
    public View view;
    public View container;
    public ExpandedMenuPresenter operation;
    public SearchState listener;
    public boolean isHidden;
    public boolean isTransitioning;
    public boolean isAdded;
    public boolean retainInstance;
    public boolean isMenuVisible;
    public Bundle savedState;
}
