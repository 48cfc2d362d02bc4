/*
 * Wraps Context.createConfigurationContext to get a context whose resources follow the given
 * configuration.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

public abstract class ConfigContextHelper {
    public static Context createConfigContext(final Context context, final Configuration configuration) {
        return context.createConfigurationContext(configuration);
    }
}
