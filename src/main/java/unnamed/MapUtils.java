/*
 * Builds insertion-ordered maps from Pair values, with LinkedHashMap capacity sized so the entries
 * fit without a resize.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapUtils extends DexKitUtils {
   /**
    * Above 2, capacity is size / 0.75 + 1 to stay under the default load factor, e.g. 12 gives 17.
    * From 2^30 up it caps at Integer.MAX_VALUE, and a negative size is passed through for the map
    * constructor to reject.
    */
   public static int calculateCapacity(int size) {
      if (size < 0) {
         return size;
      } else if (size < 3) {
         return size + 1;
      } else {
         return size < 1073741824 ? (int)((float)size / 0.75F + 1.0F) : Integer.MAX_VALUE;
      }
   }

   public static LinkedHashMap mapOf(Pair... pairs) {
      LinkedHashMap map = new LinkedHashMap(calculateCapacity(pairs.length));
      int count = pairs.length;

      for(int i = 0; i < count; ++i) {
         Pair pair = pairs[i];
         // A repeated key keeps its first position but takes the later value.
         map.put(pair.first, pair.second);
      }

      return map;
   }

   /**
    * Zero or one pair gives an immutable empty or singleton map; only larger lists give a mutable
    * LinkedHashMap.
    */
   public static Map toMap(ArrayList list) {
      int size = list.size();
      if (size != 0) {
         if (size != 1) {
            Map map = new LinkedHashMap(calculateCapacity(list.size()));
            for (Pair pair : (ArrayList<Pair>) list) {
               map.put(pair.first, pair.second);
            }
            return map;
         }

         Pair pair = (Pair) list.get(0);
         return Collections.singletonMap(pair.first, pair.second);
      } else {
         return Collections.emptyMap();
      }
   }
}
