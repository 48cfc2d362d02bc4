package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of a view's saved state: keeps the superclass state and writes it before the subclass's
 * own fields.
 */
public abstract class SavedState implements Parcelable {
    public final Parcelable superState;

    protected SavedState(Parcelable superState) {
        this.superState = superState;
    }

    protected SavedState(Parcel parcel, ClassLoader loader) {
        // Reads the super state first, matching writeToParcel. Subclasses read their own fields
        // after it.
        this.superState = parcel.readParcelable(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Subclasses must call this before writing their own fields, to keep the read order.
        parcel.writeParcelable(this.superState, flags);
    }
}
