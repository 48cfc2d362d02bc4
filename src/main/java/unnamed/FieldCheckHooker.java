/*
 * Xposed hook that, for the length of the original call, publishes a value taken from the hooked
 * object in the thread-local DownloadMenuHook.currentInstance. An optional int mode field on the
 * object gates this: the expected mode comes from the two flags, and on a mismatch the call runs
 * untouched. The published value is the holder's valueField when the object's holderField holds a
 * holderClass instance, else null.
 */
package unnamed;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;

public final class FieldCheckHooker implements XposedInterface.Hooker {
   public final Field modeField;
   public final boolean primaryFlag;
   public final boolean secondaryFlag;
   public final Field holderField;
   public final Class holderClass;
   public final Field valueField;

   public FieldCheckHooker(Field modeField, boolean primaryFlag, boolean secondaryFlag, Field holderField, Class holderClass, Field valueField) {
      this.modeField = modeField;
      this.primaryFlag = primaryFlag;
      this.secondaryFlag = secondaryFlag;
      this.holderField = holderField;
      this.holderClass = holderClass;
      this.valueField = valueField;
   }

   @Override
   public final Object intercept(XposedInterface.Chain chain) {
      try {
         Field modeField = this.modeField;
         if (modeField != null) {
            int mode = modeField.getInt(chain.getThisObject());

            int expected;
            // Both flags true expect 1, both false expect 29, and mixed flags fall through to 0;
            // e.g. primary true, secondary false skips both breaks and expects 0.
            resolve: {
               boolean primary = this.primaryFlag;
               boolean secondary = this.secondaryFlag;
               if (primary) {
                  if (secondary) {
                     expected = 1;
                     break resolve;
                  }
               } else if (!secondary) {
                  expected = 29;
                  break resolve;
               }

               expected = 0;
            }

            if (mode != expected) {
               return chain.proceed();
            }
         }

         ThreadLocal current = DownloadMenuHook.currentInstance;
         Object previous = current.get();
         Object thisObject = chain.getThisObject();
         Object holder = this.holderField.get(thisObject);
         current.set(this.holderClass.isInstance(holder) ? this.valueField.get(holder) : null);

         try {
            return chain.proceed();
         } finally {
            // Restoring the earlier value in finally keeps nested or throwing calls from leaving
            // this call's value on the thread.
            DownloadMenuHook.setCurrentInstance(previous);
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // rethrows any checked exception unchanged
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
