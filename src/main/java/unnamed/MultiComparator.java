/*
 * Compares two objects in one of three ways chosen by mode: MethodInfo descriptors, raw byte
 * arrays, or Map entries ordered by their CacheKey keys through CacheKey.comparator.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

public final class MultiComparator implements Comparator {

    public final int mode;

    public MultiComparator(int mode) {
        this.mode = mode;
    }

    public int compare(Object first, Object second) {

        switch (this.mode) {

            // Mode 0 orders method infos by descriptor.
            case 0:
                MethodInfo m1 = (MethodInfo) first;
                MethodInfo m2 = (MethodInfo) second;
                return m1.descriptor.compareTo(m2.descriptor);

            case 1:
                byte[] p1 = (byte[]) first;
                byte[] p2 = (byte[]) second;
                // Length decides first, so a shorter array sorts before any longer one; equal
                // lengths compare bytes as signed values, so -1 sorts before 1.
                if (p1.length == p2.length) {
                    for (int i = 0; i < p1.length; i++) {
                        byte b0 = p1[i];
                        byte b1 = p2[i];
                        if (b0 != b1) {
                            return b0 - b1;
                        }
                    }

                    return 0;
                } else {
                    return p1.length - p2.length;
                }

            default:
                Map.Entry e1 = (Map.Entry) first;
                Map.Entry e2 = (Map.Entry) second;
                return CacheKey.comparator.compare((CacheKey) e1.getKey(), (CacheKey) e2.getKey());
        }
    }
}
