package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The dex entries of an OAT file as EmbeddedDexSupplier items. Entries whose dex file stayed in
 * the APK (offset 0, from version 138) are skipped.
 */
public final class NodeWalker implements Iterator {
    public final NodeTree tree;
    public int index;
    public int offset;
    public EmbeddedDexSupplier pending;

    public NodeWalker(NodeTree tree) {
        this.tree = tree;
        this.offset = tree.header.getDexListStart();
    }

    @Override
    public boolean hasNext() {
        // Read once per call, because the layout of each entry depends on it.
        int version = tree.header.getVersion();
        while (pending == null && index < tree.header.getDexFileCount()) {
            // Counts skipped entries too, so the loop stops after getDexFileCount entries.
            index++;
            int nameLength = tree.readInt32(offset);
            String name = new String(tree.bytes, offset + 4, nameLength, StandardCharsets.US_ASCII);
            // Skips the name and the 4-byte field that follows it.
            offset += 4 + nameLength + 4;
            int dexOffset = tree.readInt32(offset);
            offset += 4;
            // From version 87, when a vdex is present, the offset points into the vdex bytes.
            // Otherwise it is made absolute in tree.bytes by adding the header offset.
            byte[] vdexBytes = version >= 87 && tree.vdex != null ? tree.vdex.getVdex() : null;
            byte[] bytes = vdexBytes != null ? vdexBytes : tree.bytes;
            if (vdexBytes == null) {
                dexOffset += tree.header.offset;
            }
            // At version 138 these fields take 4+4+4+4+8 = 24 bytes, so an entry with a 10-byte
            // name takes 4+10+4+4+24 = 46 bytes.
            offset += (version >= 75 ? 4 : 0) + (version >= 73 ? 4 : 0) + (version >= 131 ? 4 : 0)
                    + (version >= 127 ? 4 : 0) + (version >= 135 ? 8 : 0);
            if (version < 75) {
                // Skips one 4-byte slot for each unit of the count stored at 0x60 in that dex
                // header.
                offset += 4 * tree.readInt32(dexOffset + 0x60);
            }
            // From version 138, an entry is yielded only when its offset, as adjusted above, is
            // nonzero.
            if (version < 138 || dexOffset != 0) {
                pending = new EmbeddedDexSupplier(tree, name, bytes, dexOffset);
            }
        }
        return pending != null;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        EmbeddedDexSupplier entry = pending;
        // Cleared so that the next hasNext reads a further entry. Until then, repeated hasNext
        // calls read nothing.
        pending = null;
        return entry;
    }
}
