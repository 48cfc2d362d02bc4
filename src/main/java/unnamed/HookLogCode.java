/*
 * Small int-to-name helpers for logging; unknown codes make toIndex and actionName throw a
 * NullPointerException through throw null, while typeName returns the text "null".
 */
package unnamed;

public abstract class HookLogCode {
   public static int toIndex(int value) {
      if (value != 0) {
         // Shifts a 1-based code to a 0-based index, so 3 gives 2.
         return value - 1;
      } else {
         throw null;
      }
   }

   public static void releaseIfNonNull(Object value) {
      if (value == null) {
         return;
      } else {
         ResourceReleaser.release(value);
      }
   }

   public static String typeName(int value) {
      if (value != 1) {
         if (value != 2) {
            return value != 3 ? "null" : "GIF";
         } else {
            return "VIDEO";
         }
      } else {
         return "POST";
      }
   }

   public static String actionName(int value) {
      if (value != 1) {
         if (value != 2) {
            throw null;
         } else {
            return "reply";
         }
      } else {
         return "post";
      }
   }
}
