package unnamed;

import java.util.List;

/**
 * One method of a scanned class: its dex descriptor ("Lowner;->name(args)ret"), access flags, and
 * the descriptors of the methods it invokes (its value readers).
 */
public final class MethodInfo {
    public final String descriptor;
    public final int accessFlags;
    public final List<String> valueReaders;

    public MethodInfo(String descriptor, int accessFlags, List<String> valueReaders) {
        this.descriptor = descriptor;
        this.accessFlags = accessFlags;
        this.valueReaders = valueReaders;
    }
}
