/*
 * Saves a search view's iconified flag next to its parent saved state through a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SearchViewState extends SavedState {
    public static final Parcelable.Creator<SearchViewState> CREATOR = new ListCreator(2);
    public boolean isIconified;

    public SearchViewState(Parcel source, ClassLoader cl) {
        super(source, cl);
        // Reads in the order writeToParcel writes, with the superclass data first and then the
        // boxed Boolean; changing either order breaks restore. A null value here would fail to
        // unbox.
        this.isIconified = ((Boolean) source.readValue(null)).booleanValue();
    }

    @Override
    public final String toString() {
        return "SearchView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " isIconified=" + this.isIconified + "}";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeValue(Boolean.valueOf(this.isIconified));
    }

    public SearchViewState(Parcelable superState) {
        super(superState);
    }
}
