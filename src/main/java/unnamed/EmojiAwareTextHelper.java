/*
 * Forwards text-helper calls to an EmojiTextHelperDelegate built for the given TextView, but only
 * while EmojiCompat.instance is set; otherwise each call hands its input back unchanged or does
 * nothing.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

/**
 * Every call checks EmojiCompat.instance again, so behaviour changes as soon as the holder
 * is set.
 */
public final class EmojiAwareTextHelper extends AppHelpers {
   public final EmojiTextHelperDelegate delegate;

   public EmojiAwareTextHelper(TextView view) {
      this.delegate = new EmojiTextHelperDelegate(view);
   }

   @Override
   public final boolean isEnabled() {
      return this.delegate.enabled;
   }

   @Override
   public final void setAllCaps(boolean value) {
      boolean ready;
      if (EmojiCompat.instance != null) {
         ready = true;
      } else {
         ready = false;
      }

      // When not ready the all-caps request is dropped, not stored, so it has to be made again
      // once EmojiCompat is set.
      if (ready) {
         this.delegate.setAllCaps(value);
      }

   }

   @Override
   public final void setEnabled(boolean value) {
      boolean ready;
      if (EmojiCompat.instance != null) {
         ready = true;
      } else {
         ready = false;
      }

      EmojiTextHelperDelegate delegate = this.delegate;
      if (ready) {
         delegate.setEnabled(value);
      } else {
         // When not ready, the flag is stored directly so isEnabled still reports it.
         delegate.enabled = value;
      }

   }

   @Override
   public final TransformationMethod setTransformation(TransformationMethod method) {
      boolean ready;
      if (EmojiCompat.instance != null) {
         ready = true;
      } else {
         ready = false;
      }

      // Without EmojiCompat the caller's transformation method is returned as given and the
      // delegate never sees it.
      return !ready ? method : this.delegate.setTransformation(method);
   }

   @Override
   public final InputFilter[] applyFilters(InputFilter[] filters) {
      boolean ready;
      if (EmojiCompat.instance != null) {
         ready = true;
      } else {
         ready = false;
      }

      // Likewise the same filter array comes back untouched when not ready.
      return !ready ? filters : this.delegate.applyFilters(filters);
   }
}
