/*
 * Subclass of DexKitUtils, constructed with argument 0, that adds a mutable label string.
 */
package unnamed;

public final class NamedItem
extends DexKitUtils {
    public String label;

    public NamedItem() {
        super(0);
    }
}
