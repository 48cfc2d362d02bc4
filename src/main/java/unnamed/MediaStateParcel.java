/*
 * Parcelable holder for media lists, a position and a title. Its CREATOR is a ListCreator built
 * with argument 4.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class MediaStateParcel implements Parcelable {
    public static final Parcelable.Creator<MediaStateParcel> CREATOR = new ListCreator(4);
    public ArrayList selections;
    public int position;
    public ArrayList mediaItems;
    public Parcelable[] mediaArray;
    public ArrayList tags;
    public String title;
    public ArrayList names;
    public ArrayList history;

    public MediaStateParcel() {
        super();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields are written in this fixed order. Whatever reads the parcel must consume them in
        // the same order, with matching read calls.
        parcel.writeTypedList(this.mediaItems);
        parcel.writeStringList(this.tags);
        parcel.writeTypedArray(this.mediaArray, flags);
        parcel.writeInt(this.position);
        parcel.writeString(this.title);
        parcel.writeStringList(this.names);
        parcel.writeTypedList(this.selections);
        parcel.writeTypedList(this.history);
    }
}
