package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/** Builds a typeface from the fonts a font provider returned, using the one closest to the style. */
public final class TypefaceFactory {
    private TypefaceFactory() {
    }

    /** Null when there is no font or its file cannot be read. */
    public static Typeface create(Context context, FontEntry[] fonts, int style) {
        // A bold style asks for weight 700, otherwise 400.
        int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontEntry best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontEntry font : fonts) {
            // Weight distance counts double and an italic mismatch adds 1. Example: for 700
            // upright, 700 italic scores 1 and 600 upright scores 200.
            int score = Math.abs(font.weight - weight) * 2 + (font.italic == italic ? 0 : 1);
            // Strict less-than keeps the first of equal scores; an empty array leaves best null.
            if (score < bestScore) {
                best = font;
                bestScore = score;
            }
        }
        if (best == null) {
            return null;
        }
        // Opened read-only, and try-with-resources closes the descriptor on every path.
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(best.uri, "r", null)) {
            if (descriptor == null) {
                return null;
            }
            return new Typeface.Builder(descriptor.getFileDescriptor()).setTtcIndex(best.ttcIndex)
                    .setWeight(best.weight).setItalic(best.italic).build();
        } catch (IOException e) {
            return null;
        }
    }
}
