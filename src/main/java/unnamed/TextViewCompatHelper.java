/*
 * Static pass-throughs to TextView and View methods for text locale, start/end compound drawables
 * and layout or text direction.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public abstract class TextViewCompatHelper {
   public static Locale getTextLocale(TextView view) {
      return view.getTextLocale();
   }

   public static Drawable[] getCompoundDrawablesRelative(TextView view) {
      return view.getCompoundDrawablesRelative();
   }

   /**
    * Uses each drawable's bounds as already set, unlike the two setters below that size them.
    */
   public static void setCompoundDrawablesRelative(TextView view, Drawable start, Drawable top, Drawable end, Drawable bottom) {
      view.setCompoundDrawablesRelative(start, top, end, bottom);
   }

   /**
    * Takes drawable resource ids; 0 leaves that position empty.
    */
   public static void setCompoundDrawablesRelativeWithIntrinsicBounds(TextView view, int start, int top, int end, int bottom) {
      view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
   }

   /**
    * Sets each given drawable's bounds to its intrinsic size before placing it.
    */
   public static void setCompoundDrawablesRelativeWithBounds(TextView view, Drawable start, Drawable top, Drawable end, Drawable bottom) {
      view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
   }

   /**
    * Start and end in the drawable methods follow this direction: in right-to-left layouts start
    * is the right side.
    */
   public static int getLayoutDirection(View view) {
      return view.getLayoutDirection();
   }

   public static int getTextDirection(View view) {
      return view.getTextDirection();
   }

   public static void setTextDirection(View view, int direction) {
      view.setTextDirection(direction);
   }
}
