/*
 * Stand-in for kotlin.Unit from the Kotlin standard library, under the minified member name the
 * bundled code uses (the single instance `a`).
 */
package kotlin;

/** The one value of a function that returns nothing. */
public final class Unit {
    public static final Unit a = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
