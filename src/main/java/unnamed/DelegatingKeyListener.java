/*
 * Wraps another KeyListener and offers delete and forward-delete to
 * EmojiInputHelper.deleteSpanAtCursor first, passing true as the forward flag only for
 * KEYCODE_FORWARD_DEL. Every other callback, and any delete the helper declines, goes unchanged to
 * the wrapped listener.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

// Lets the helper handle delete and forward-delete first, then falls back to
// the wrapped listener.
public final class DelegatingKeyListener implements KeyListener {
  /**
   * Receives every call not consumed by the delete handling in onKeyDown.
   */
  public final KeyListener delegate;

  public DelegatingKeyListener(final KeyListener delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void clearMetaKeyState(
    final View view, final Editable editable, final int states
  ) {
    delegate.clearMetaKeyState(view, editable, states);
  }

  @Override
  public final int getInputType() {
    return delegate.getInputType();
  }

  @Override
  public final boolean onKeyDown(
    View view, Editable content, int keyCode, KeyEvent event
  ) {
    final boolean handled;
    if (keyCode == KeyEvent.KEYCODE_DEL) {
      handled = EmojiInputHelper.deleteSpanAtCursor(content, event, false);
    } else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
      handled = EmojiInputHelper.deleteSpanAtCursor(content, event, true);
    } else {
      handled = false;
    }
    if (handled) {
      // The delegate never sees a handled key, so pending one-shot meta states in the text are
      // reset here, as happens after any ordinary keypress.
      MetaKeyKeyListener.adjustMetaAfterKeypress(content);
      return true;
    }
    // Reached for deletes the helper did not handle and for every other key code, so normal typing
    // keeps the delegate's behaviour.
    return delegate.onKeyDown(view, content, keyCode, event);
  }

  @Override
  public final boolean onKeyOther(
    final View view, final Editable editable, final KeyEvent event
  ) {
    return delegate.onKeyOther(view, editable, event);
  }

  @Override
  public final boolean onKeyUp(
    final View view, final Editable editable, final int keyChar, final KeyEvent event
  ) {
    return delegate.onKeyUp(view, editable, keyChar, event);
  }
}
