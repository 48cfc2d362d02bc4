/*
 * Looks up three hidden AbsListView and AdapterView methods once, at class load, and makes them
 * callable. reflectionReady becomes true only if all three are found. On NoSuchMethodException the
 * trace is printed and the flag stays false, while methods found earlier remain set.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.lang.reflect.Method;

public abstract class ListViewReflection {
   public static Method positionSelectorMethod;
   public static Method setSelectedPositionIntMethod;
   public static Method setNextSelectedPositionIntMethod;
   public static boolean reflectionReady;

   static {
      try {
         positionSelectorMethod = AbsListView.class.getDeclaredMethod("positionSelector", int.class, View.class, boolean.class, float.class, float.class);
         positionSelectorMethod.setAccessible(true);
         setSelectedPositionIntMethod = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
         setSelectedPositionIntMethod.setAccessible(true);
         setNextSelectedPositionIntMethod = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
         setNextSelectedPositionIntMethod.setAccessible(true);
         reflectionReady = true;
      } catch (NoSuchMethodException e) {
         e.printStackTrace();
      }

   }
}
