/*
 * Keeps emoji processing in step with an EditText. Text inserted while EmojiCompat reports load
 * state 1 is processed at once. In states 0 or 3, a reused EmojiInitCallback is registered
 * instead. processEditable reprocesses the whole text for state 1 while keeping the selection.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class EmojiEditTextWatcher implements TextWatcher {
   public final EditText editText;
   public EmojiInitCallback pendingHelper;
   public boolean enabled;

   public EmojiEditTextWatcher(EditText editText) {
      this.editText = editText;
      this.enabled = true;
   }

   @Override
   public void afterTextChanged(Editable editable) {
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
      EditText editText = this.editText;
      // Skips layout previews, disabled watchers, edits that remove more characters than they add,
      // and text that cannot carry spans.
      if (!editText.isInEditMode() && this.enabled && EmojiCompat.instance != null && before <= count && text instanceof Spannable) {
         int loadState = EmojiCompat.get().getLoadState();
         if (loadState != 0) {
            if (loadState == 1) {
               Spannable spannable = (Spannable)text;
               // Only the changed range, from start up to start + count, is processed.
               EmojiCompat.get().process(spannable, start, count + start);
               return;
            }

            if (loadState != 3) {
               return;
            }
         }

         EmojiCompat emojiCompat = EmojiCompat.get();
         EmojiInitCallback callback = this.pendingHelper;
         // Created once and reused for every later registration.
         if (callback == null) {
            callback = new EmojiInitCallback(editText);
            this.pendingHelper = callback;
         }

         emojiCompat.registerInitCallback(callback);
      }
   }

   public static void processEditable(EditText editText, int loadState) {
      if (loadState == 1) {
         if (editText != null) {
            if (editText.isAttachedToWindow()) {
               Editable editable = editText.getEditableText();
               // Bounds are saved before processing and restored afterwards. A missing bound is
               // -1, so whichever of start and end is valid is restored on its own.
               int selectionStart = Selection.getSelectionStart(editable);
               int selectionEnd = Selection.getSelectionEnd(editable);
               EmojiCompat emojiCompat = EmojiCompat.get();
               int length;
               if (editable == null) {
                  length = 0;
               } else {
                  length = editable.length();
               }

               emojiCompat.process(editable, 0, length);
               if (selectionStart >= 0 && selectionEnd >= 0) {
                  Selection.setSelection(editable, selectionStart, selectionEnd);
               } else if (selectionStart >= 0) {
                  Selection.setSelection(editable, selectionStart);
               } else if (selectionEnd >= 0) {
                  Selection.setSelection(editable, selectionEnd);
               }

            }
         }
      }
   }
}
