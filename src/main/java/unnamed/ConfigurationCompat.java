/*
 * Static helper that returns a Configuration's layout direction by calling the framework getter
 * directly.
 */
package unnamed;

import android.content.res.Configuration;

public abstract class ConfigurationCompat {

    public static int getLayoutDirection(Configuration configuration) {
        return configuration.getLayoutDirection();
    }

}
