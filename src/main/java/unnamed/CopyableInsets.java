/*
 * Concrete InsetsBuilderImpl that can start empty or from an existing WindowInsetsCompat.
 */
package unnamed;

public final class CopyableInsets extends InsetsBuilderImpl {

    public CopyableInsets() {
    }

    public CopyableInsets(WindowInsetsCompat compat) {
        super(compat);
    }
}
