/*
 * Predicate with two modes. Kind 0 accepts a Class with one exact name, and any other kind accepts
 * a ZipEntry named classes.dex or classesN.dex.
 */
package unnamed;

import java.util.function.Predicate;
import java.util.zip.ZipEntry;

public final class MatchPredicate implements Predicate {
    public final int kind;

    public MatchPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object object) {
        switch (this.kind) {
            case 0:
                Class classObject = (Class) object;
                return "com.x.models.media.n3".equals(classObject.getName());
            default:
                ZipEntry entry = (ZipEntry) object;
                // String.matches needs the whole name to fit, so an entry inside a folder, such as
                // lib/classes.dex, is rejected.
                return entry.getName().matches("classes[0-9]*\\.dex");
        }
    }
}
