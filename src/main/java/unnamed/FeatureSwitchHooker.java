package unnamed;

import android.content.SharedPreferences;

import com.tianqianguai.xtq.core.NativeGuard;

import io.github.libxposed.api.XposedInterface;

/**
 * Hook on one of X's feature-switch readers (String key, boolean default). The native core tells
 * which content setting (e.g. video_carousel, profile_recommendations, banners) a switch belongs
 * to; while that setting is on the switch reads false. Without the native core every switch keeps
 * X's value.
 */
public final class FeatureSwitchHooker implements XposedInterface.Hooker {
    public final SharedPreferences gate;

    public FeatureSwitchHooker(SharedPreferences gate) {
        this.gate = gate;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        FeatureSwitchHooks.invocationCount.incrementAndGet();
        // X's reader always runs first, and its value is what every path falls back to.
        Object value = chain.proceed();
        try {
            Object key = chain.getArgs().isEmpty() ? null : chain.getArg(0);
            // Non-string keys get no setting, so they keep X's value.
            String setting = key instanceof String ? NativeGuard.featureSetting((String) key) : null;
            if (setting == null) {
                FeatureSwitchHooks.fallbackCount.incrementAndGet();
                return value;
            }
            // A switch can only be forced off here. A setting that is off leaves X's value
            // untouched.
            return PrefReader.isEnabled(gate, setting) ? Boolean.FALSE : value;
        } catch (Throwable error) {
            FeatureSwitchHooks.failureCount.incrementAndGet();
            return value;
        }
    }
}
