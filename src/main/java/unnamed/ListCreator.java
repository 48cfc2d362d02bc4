package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator shared by several saved states; kind picks the class it rebuilds
 * (0 ActivityResult, 1 SavedCheckState, 2 SearchViewState, 8 HorizontalScrollSavedState).
 */
public final class ListCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ListCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // With no loader given, the readers get a null loader.
        return createFromParcel(parcel, null);
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader loader) {
        switch (this.kind) {
            case 0:
                return new ActivityResult(parcel);
            case 1:
                return new SavedCheckState(parcel, loader);
            case 2:
                return new SearchViewState(parcel, loader);
            case 8:
                return new HorizontalScrollSavedState(parcel);
            default:
                // Kinds without a reader, 4 included, throw here even though newArray accepts
                // them.
                throw new IllegalStateException("no parcel reader for kind " + this.kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new ActivityResult[size];
            case 1:
                return new SavedCheckState[size];
            case 2:
                return new SearchViewState[size];
            case 4:
                return new MediaStateParcel[size];
            case 8:
                return new HorizontalScrollSavedState[size];
            default:
                // Unknown kinds still get an array, but a plain Object one.
                return new Object[size];
        }
    }
}
