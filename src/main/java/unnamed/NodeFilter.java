package unnamed;

import java.util.function.Function;

/** Maps an OAT dex entry: mode 1 to its opened dex file, mode 0 to its name. */
public final class NodeFilter implements Function {
    public final int mode;

    public NodeFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public Object apply(Object entry) {
        // Any mode other than 1 returns the name, not just mode 0.
        return mode == 1 ? ((EmbeddedDexSupplier) entry).open() : ((EmbeddedDexSupplier) entry).name;
    }
}
