/*
 * Reads Build.VERSION.SDK_INT by reflection once, at class load, and keeps null when the class or
 * field is missing, the value is not an Integer, or it is not positive.
 */
package unnamed;

public abstract class SdkVersion {
   public static final Integer SDK_VERSION = readSdkInt();

   private static Integer readSdkInt() {
      Object value;
      try {
         value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
      } catch (Throwable e) {
         value = null;
      }

      Integer version;
      if (value instanceof Integer) {
         version = (Integer)value;
      } else {
         version = null;
      }

      if (version != null && version > 0) {
         return version;
      } else {
         version = null;
         return version;
      }
   }
}
