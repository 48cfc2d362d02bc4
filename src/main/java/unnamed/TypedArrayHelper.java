/*
 * Static helper that returns the value type at an index of a TypedArray by calling its own getter.
 */
package unnamed;

import android.content.res.TypedArray;

public abstract class TypedArrayHelper {

    public static int getType(TypedArray typedArray, int index) {
        return typedArray.getType(index);
    }

}
