/*
 * Intercepts a hooked call and returns fallbackValue instead of proceeding when a preference flag
 * is on. Mode 0 checks promoted_content, and any other mode checks sensitive_media.
 */
package unnamed;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedInterface;

public final class ContentFilterHooker implements XposedInterface.Hooker {
   public final SharedPreferences preferences;
   public final Object fallbackValue;
   public final int mode;

   public ContentFilterHooker(SharedPreferences preferences, Object fallbackValue, int mode) {
      this.mode = mode;
      this.preferences = preferences;
      this.fallbackValue = fallbackValue;
   }

   @Override
   public Object intercept(XposedInterface.Chain chain) {
      switch (this.mode) {
         case 0:
            // Unlike the other branch, a failure while reading the flag here propagates to the
            // caller.
            return PrefReader.isEnabled(this.preferences, "promoted_content") ? this.fallbackValue : chain.proceed();
         default:
            try {
               if (PrefReader.isEnabled(this.preferences, "sensitive_media")) {
                  return this.fallbackValue;
               }
            } catch (Throwable e) {
               // A failed preference check lets the original call run
            }

            return chain.proceed();
      }
   }
}
