/*
 * Wraps an editor's InputConnection. When EmojiCompat reports load state 1, the constructor writes
 * the metadata version and a replaceAll value of false into the EditorInfo extras.
 * Delete-surrounding-text calls go first to EmojiInputHelper.deleteSpanAround with the editor's
 * text, and reach the wrapped connection only when it returns false.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import java.nio.ByteBuffer;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public final TextView editor;

    public EmojiInputConnection(EditorInfo info, InputConnection wrapped, TextView editor) {
        super(wrapped, false);
        this.editor = editor;

        if (EmojiCompat.instance != null) {
            EmojiCompat instance = EmojiCompat.get();
            if (instance.getLoadState() == 1) {
                if (info == null) {
                    return;
                }
                // Created when absent so both keys can be added.
                if (info.extras == null) {
                    info.extras = new Bundle();
                }
                EmojiState state = instance.state;
                BaseBundle bundle = info.extras;
                FlatTable table = (MetadataHolder) state.secondaryService.callback;
                // An offset of 0 leaves the version at 0. Any other offset is added to the table's
                // position to read the int.
                int offset = table.fieldOffset(4);
                int version = 0;
                if (offset != 0) {
                    version = ((ByteBuffer) table.buffer).getInt(offset + table.position);
                }
                bundle.putInt("android.support.text.emoji.emojiCompat_metadataVersion", version);
                info.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
            }
        }
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return EmojiInputHelper.deleteSpanAround(this, editor.getEditableText(), beforeLength, afterLength, false)
                || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        // Passes true where deleteSurroundingText passes false; the super call runs only if the
        // helper returns false.
        return EmojiInputHelper.deleteSpanAround(this, editor.getEditableText(), beforeLength, afterLength, true)
                || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
