package unnamed;

/**
 * Padding a card leaves around its content for its shadow: 1.5 times the shadow above and below,
 * once at the sides, plus the part of a rounded corner the content would otherwise overlap.
 */
public final class CardMath {
    /**
     * 1 - COS_45, about 0.293, is how far a corner arc's midpoint lies inside the square corner.
     */
    private static final double COS_45 = Math.cos(Math.toRadians(45));

    private CardMath() {
    }

    public static float calculateVerticalPadding(float cornerRadius, float shadowSize, boolean preventCornerOverlap) {
        // Radius 10 and shadow 4 give 6 + 2.93 = 8.93 here, and 4 + 2.93 = 6.93 horizontally.
        return preventCornerOverlap ? (float) (shadowSize * 1.5f + (1 - COS_45) * cornerRadius) : shadowSize * 1.5f;
    }

    public static float calculateHorizontalPadding(float cornerRadius, float shadowSize, boolean preventCornerOverlap) {
        return preventCornerOverlap ? (float) (shadowSize + (1 - COS_45) * cornerRadius) : shadowSize;
    }
}
