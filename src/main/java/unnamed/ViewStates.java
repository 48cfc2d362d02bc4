/*
 * Static per-view helpers. getViewState keeps one ViewPropertyAnimator per view in a weak map that
 * is created on first use. setAccessibilityPaneTitle sets the pane title through a TextAccessor
 * keyed by tag_accessibility_pane_title, and tracks the view with the shared AttachListener.
 */
package unnamed;

import android.view.View;

import com.tianqianguai.xtq.R;

import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ViewStates {
  private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);
  public static final AttachListener attachListener = new AttachListener();
  public static WeakHashMap<View, ViewPropertyAnimator> viewStates = null;

  public static ViewPropertyAnimator getViewState(View view) {
    WeakHashMap<View, ViewPropertyAnimator> states;
    // The map is created on first use; because its keys are weak, entries go away once their views
    // are collected.
    if ((states = viewStates) == null) {
      states = new WeakHashMap<>();
      viewStates = states;
    }

    ViewPropertyAnimator animator;
    if ((animator = states.get(view)) == null) {
      animator = new ViewPropertyAnimator(view);
      viewStates.put(view, animator);
    }
    return animator;
  }

  public static void setAccessibilityPaneTitle(View view, CharSequence title) {
    new TextAccessor(R.id.tag_accessibility_pane_title, CharSequence.class, 8, 28, 1).set(view, title);
    AttachListener listener = attachListener;
    if (title != null) {
      // 记录窗格当前是否可见，并跟踪其后续变化
      listener.paneVisibility.put(view, view.isShown() && view.getWindowVisibility() == 0);
      view.addOnAttachStateChangeListener(listener);
      // The layout listener is added only to the observer of a view that is attached.
      if (view.isAttachedToWindow()) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
      }
      return;
    }
    // A null title stops the tracking: the view's visibility entry and both listeners are removed.
    listener.paneVisibility.remove(view);
    view.removeOnAttachStateChangeListener(listener);
    view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
  }

}
