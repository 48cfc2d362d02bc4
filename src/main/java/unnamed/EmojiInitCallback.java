package unnamed;

import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Reprocesses an edit text's whole content once emoji loading has finished.
 */
public final class EmojiInitCallback extends EmojiCompat.InitCallback {
    /**
     * Weak, so a pending callback does not keep the edit text alive. get() may then return null.
     */
    public final WeakReference<EditText> editText;

    public EmojiInitCallback(EditText editText) {
        this.editText = new WeakReference<>(editText);
    }

    @Override
    public void onInitialized() {
        EmojiEditTextWatcher.processEditable(this.editText.get(), 1);
    }
}
