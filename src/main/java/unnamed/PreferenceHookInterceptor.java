/*
 * Hook callback that passes the first argument of the hooked call to
 * MediaHooks.dispatchDownloadIntercept, with the stored preferences, config and version. If the
 * argument is an instance of hookedClass and the dispatcher returns true, the original call is
 * skipped and null is returned; otherwise the call proceeds. Both mode branches run identical
 * logic.
 */
package unnamed;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedInterface;

public final class PreferenceHookInterceptor implements XposedInterface.Hooker {
   public final int mode;
   public final Class hookedClass;
   public final SharedPreferences preferences;
   public final HookConfig config;
   public final String version;

   public PreferenceHookInterceptor(Class<?> hookedClass, SharedPreferences preferences, HookConfig config, String version, int mode) {
      this.mode = mode;
      this.hookedClass = hookedClass;
      this.preferences = preferences;
      this.config = config;
      this.version = version;
   }

   @Override // io.github.libxposed.api.XposedInterface.Hooker
   public final Object intercept(XposedInterface.Chain chain) {
      Class cls = this.hookedClass;
      switch (this.mode) {
         case 0: {
            // A call with no arguments yields null, which fails isInstance, so the call proceeds.
            Object arg = chain.getArgs().isEmpty() ? null : chain.getArg(0);
            return !cls.isInstance(arg) || !MediaHooks.dispatchDownloadIntercept(arg, this.preferences, this.config, null, this.version, null, null) ? chain.proceed() : null;
         }
         default: {
            Object arg = chain.getArgs().isEmpty() ? null : chain.getArg(0);
            return !cls.isInstance(arg) || !MediaHooks.dispatchDownloadIntercept(arg, this.preferences, this.config, null, this.version, null, null) ? chain.proceed() : null;
         }
      }
   }
}
