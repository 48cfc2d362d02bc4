/*
 * Saved view state that carries a horizontal scroll position through a Parcel next to the
 * superclass state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class HorizontalScrollSavedState extends View.BaseSavedState {
   public static final Parcelable.Creator<HorizontalScrollSavedState> CREATOR = new ListCreator(8);
   public int scrollPosition;

   public HorizontalScrollSavedState(Parcel parcel) {
      super(parcel);
      // Must read in the same order writeToParcel writes: superclass state first, then the int.
      this.scrollPosition = parcel.readInt();
   }

   /**
    * Used when saving; scrollPosition stays 0 until the caller sets it.
    */
   public HorizontalScrollSavedState(Parcelable superState) {
      super(superState);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("HorizontalScrollView.SavedState{");
      builder.append(Integer.toHexString(System.identityHashCode(this)));
      builder.append(" scrollPosition=");
      builder.append(this.scrollPosition);
      builder.append("}");
      return builder.toString();
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      parcel.writeInt(this.scrollPosition);
   }
}
