package unnamed;

import android.text.TextPaint;

/**
 * Checks emoji glyphs with a paint; threadBuilder is a reusable per-thread string builder.
 */
public final class EmojiMatcher {
    /**
     * Each thread gets its own builder, so threads never share its contents.
     */
    public static final ThreadLocal<StringBuilder> threadBuilder = new ThreadLocal<>();
    public final TextPaint paint = new TextPaint();
}
