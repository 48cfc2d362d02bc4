/*
 * Saved view state that adds one checked flag on top of SavedState and stores it after the
 * parent's data as an int.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedCheckState extends SavedState {
    public static final Parcelable.Creator<SavedCheckState> CREATOR = new ListCreator(1);
    public boolean checked;

    public SavedCheckState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        if(loader == null) {
            SavedCheckState.class.getClassLoader();
        }

        boolean value = false;
        // Only 1 reads back as true; any other int gives false.
        if(parcel.readInt() == 1) {
            value = true;
        }

        this.checked = value;
    }

    public SavedCheckState(Parcelable superState) {
        super(superState);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Written after super so that it matches the read order in the parcel constructor.
        int value = this.checked ? 1 : 0;
        parcel.writeInt(value);
    }
}
