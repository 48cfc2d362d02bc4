/*
 * Abstract ContextWrapper built with a null base context, plus a static helper that fetches a
 * context's resources and tests them against ThemedResources.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class BaseContextWrapper extends ContextWrapper {
    public static final Object PREFERENCE_CONTEXT_LOCK = null;

    protected BaseContextWrapper() {
        super(null);
    }

    public static void checkResources(Context context) {
        if (!(context.getResources() instanceof ThemedResources)) {
            context.getResources();
        }
    }
}
