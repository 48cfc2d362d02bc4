package unnamed;

import com.tianqianguai.xtq.protection.NativeBridge;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class ComposerDetector {
    public static final String resolvedText = NativeBridge.text(2475324490202497629L, 1012770127382484247L);
    /**
     * A null loader counts as absent. ComposeFeatureProbe wins first. Otherwise the looked-up
     * class needs a non-static method taking Composer, with the expected return type, plus a field
     * of the expected type.
     */
    public static boolean isComposerPresent(ClassLoader classLoader) {
        if (classLoader == null) return false;
        if (ComposeFeatureProbe.isPresent(classLoader)) return true;
        try {
            Class target = NativeBridge.type(3957761858897866442L, 1012770127382484247L, false, classLoader);
            Method method = NativeBridge.method(target, 2395036837500437342L, 1012770127382484247L, Class.forName("androidx.compose.runtime.Composer", false, classLoader));
            if (!Modifier.isStatic(method.getModifiers()) && method.getReturnType() == NativeBridge.type(8305464947893227870L, 1012770127382484247L, false, classLoader) && NativeBridge.field(target, 7019817073296792420L, 1012770127382484247L).getType() == NativeBridge.type(6524767663085607506L, 1012770127382484247L, false, classLoader)) {
                return true;
            }
        } catch (ReflectiveOperationException | LinkageError | SecurityException error) {
            // lookup failure counts as absent
        }
        return false;
    }
    /** True when version is the app version of the build this detector recognises. */
    public static boolean isVersion(String version) {
        return resolvedText.equals(version);
    }
    /**
     * Both name patches are applied when ComposeFeatureProbe matches, only the inner patch when
     * isComposerPresent matches, and name is returned unchanged otherwise.
     */
    public static String patchComposerName(ClassLoader classLoader, String name) {
        if (ComposeFeatureProbe.isPresent(classLoader)) return NativeBridge.patchName(4012670415069846555L, 1012770127382484247L, NativeBridge.patchName(1488067308994594280L, 1012770127382484247L, name));
        if (isComposerPresent(classLoader)) return NativeBridge.patchName(1488067308994594280L, 1012770127382484247L, name);
        return name;
    }
}
