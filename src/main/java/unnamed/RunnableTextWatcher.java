package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/** Runs a task after each change of the text. */
public final class RunnableTextWatcher implements TextWatcher {
    public final Runnable task;

    /**
     * mode is ignored.
     */
    public RunnableTextWatcher(int mode, Runnable task) {
        this.task = task;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // task receives no text. It runs after every change, once the text is updated.
        task.run();
    }
}
