package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Callable that loads a probe. Mode 0 lets exceptions propagate; any other mode turns any
 * throwable into a ProbeResult with code -3.
 */
public final class ConfigLoadTask implements Callable {
    public final int mode;
    public final Context context;
    public final ProbeConfig config;
    public final String packageName;
    public final int flags;

    public ConfigLoadTask(final String packageName, final Context context, final ProbeConfig config, final int flags, final int mode) {
        this.mode = mode;
        this.packageName = packageName;
        this.context = context;
        this.config = config;
        this.flags = flags;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                return ProbeLoader.loadTypeface(this.packageName, this.context, this.config, this.flags);
            case 1:
            default:
                try {
                    return ProbeLoader.loadTypeface(this.packageName, this.context, this.config, this.flags);
                }
                catch (final Throwable t) {
                    return new ProbeResult(-3);
                }
        }
    }
}
