package unnamed;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Resources that tint the drawables they load; a context whose resources are of this kind is
 * already set up.
 */
public abstract class ThemedResources extends Resources {
    /**
     * Only subclasses construct it; per the class comment, this type alone marks a context as
     * already set up.
     */
    protected ThemedResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }
}
