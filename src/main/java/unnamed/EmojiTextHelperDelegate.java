package unnamed;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.TextView;

/**
 * Installs or removes the emoji filter and transformation on a text view as emoji support is
 * switched on or off.
 */
public final class EmojiTextHelperDelegate {
    public final TextView textView;
    public final TextViewInputFilter filter;
    public boolean enabled = true;

    public EmojiTextHelperDelegate(TextView textView) {
        this.textView = textView;
        this.filter = new TextViewInputFilter(textView);
    }

    /** Re-wraps the current transformation; only needed when all caps is turned on. */
    public void setAllCaps(boolean allCaps) {
        if (allCaps) {
            // Wraps whatever method the view holds at this point.
            this.textView.setTransformationMethod(setTransformation(this.textView.getTransformationMethod()));
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.textView.setTransformationMethod(setTransformation(this.textView.getTransformationMethod()));
        this.textView.setFilters(applyFilters(this.textView.getFilters()));
    }

    /** Wraps the method for emoji processing when enabled, and unwraps it otherwise. */
    public TransformationMethod setTransformation(TransformationMethod method) {
        if (!this.enabled) {
            // When disabled, only the emoji wrapper is stripped. Any other method is returned as
            // it is.
            return method instanceof TransformationWrapper ? ((TransformationWrapper) method).delegate : method;
        }
        // Password text is never wrapped, and an existing wrapper is never wrapped twice.
        if (method instanceof TransformationWrapper || method instanceof PasswordTransformationMethod) {
            return method;
        }
        return new TransformationWrapper(method);
    }

    /** Adds the emoji filter when enabled and missing, and removes it when disabled. */
    public InputFilter[] applyFilters(InputFilter[] filters) {
        int found = -1;
        // If several are present, found ends at the last one.
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] instanceof TextViewInputFilter) {
                found = i;
            }
        }
        if (this.enabled) {
            if (found >= 0) {
                return filters;
            }
            // When enabled, the emoji filter is appended after the existing filters.
            InputFilter[] result = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, result, 0, filters.length);
            result[filters.length] = this.filter;
            return result;
        }
        if (found < 0) {
            return filters;
        }
        // Copies the entries before and after found, dropping one. For example, length 3 with
        // found 1 keeps entries 0 and 2.
        InputFilter[] result = new InputFilter[filters.length - 1];
        System.arraycopy(filters, 0, result, 0, found);
        System.arraycopy(filters, found + 1, result, found, filters.length - found - 1);
        return result;
    }
}
