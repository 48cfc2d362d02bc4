package unnamed;

import java.util.Collections;
import java.util.List;

/** Method id {@code index} of a dex file. */
public final class DexMethodRef extends MethodRef {
    public final DexBuffer dex;
    public final int index;

    public DexMethodRef(DexBuffer dex, int index) {
        this.dex = dex;
        this.index = index;
    }

    @Override
    public String getDefiningClass() {
        // In a method id record the defining class index is the u16 at offset 0.
        return dex.secondaryLookup.get(dex.reader.readUshort(dex.methodIds.offsetOf(index)));
    }

    @Override
    public String getName() {
        // The name index is the u32 four bytes into the method id record.
        return dex.primaryLookup.get(dex.reader.readSmallUint(dex.methodIds.offsetOf(index) + 4));
    }

    private int protoOffset() {
        // The proto index is the u16 two bytes into the method id record.
        return dex.protoIds.offsetOf(dex.reader.readUshort(dex.methodIds.offsetOf(index) + 2));
    }

    @Override
    public List<String> getParameterTypes() {
        int list = dex.reader.readSmallUint(protoOffset() + 8);
        // The u32 at proto offset 8 is the parameter list offset, with zero meaning no parameters.
        // The list starts with its u32 size, hence list + 4.
        return list > 0 ? new EntryList(dex, list + 4, dex.reader.readSmallUint(list)) : Collections.emptyList();
    }

    @Override
    public String getReturnType() {
        return dex.secondaryLookup.get(dex.reader.readSmallUint(protoOffset() + 4));
    }
}
