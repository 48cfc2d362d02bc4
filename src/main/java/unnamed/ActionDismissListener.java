package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends an action mode once its view has faded out: hides the view and re-applies the insets.
 * helper is the action-mode callback wrapper (EmojiInputHelper kind 1) whose delegate is the host.
 */
public final class ActionDismissListener extends AnimatorListenerAdapter {
    public final int kind;
    public final EmojiInputHelper helper;

    public ActionDismissListener(int kind, EmojiInputHelper helper) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The cast requires the helper's delegate to be an ActionModeHost.
        ActionModeHost host = (ActionModeHost) this.helper.delegate;
        host.actionModeView.setVisibility(View.GONE);
        // The listener is detached and the animator reference dropped, so the host keeps no
        // finished animation.
        host.animator.setListener(null);
        host.animator = null;
        // The insets are re-applied after the view is hidden so the layout no longer makes room
        // for it.
        host.subDecor.requestApplyInsets();
    }
}
