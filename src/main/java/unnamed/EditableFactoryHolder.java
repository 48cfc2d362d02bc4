/*
 * Editable.Factory that wraps new text in a SpannableEditable bound to the static editableClass
 * once that is set, and otherwise returns the platform's default Editable.
 */
package unnamed;

import android.text.Editable;

public final class EditableFactoryHolder extends Editable.Factory {
    public static volatile EditableFactoryHolder instance;
    public static final Object lock = new Object();
    public static Class editableClass;

    @Override
    public Editable newEditable(CharSequence sequence) {
        return editableClass != null
                ? new SpannableEditable(EditableFactoryHolder.editableClass, sequence)
                : super.newEditable(sequence);
    }

}
