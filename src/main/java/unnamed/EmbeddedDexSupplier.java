/*
 * Opens a dex image embedded in a byte array at a given offset as an OdexFile, using the owning
 * NodeTree's character table. Data starting with the compact-dex magic is opened in mode 1.
 * Otherwise EntryVerifier must accept the bytes, and they are opened in mode 2. A rejected magic
 * becomes a FormattedException whose message depends on the tree header's version.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class EmbeddedDexSupplier implements DataSource {
    public final int offset;
    public final String name;
    public final byte[] bytes;
    public final NodeTree tree;

    public EmbeddedDexSupplier(NodeTree tree, String name, byte[] bytes, int offset) {
        this.tree = tree;
        this.name = name;
        this.bytes = bytes;
        this.offset = offset;
    }

    @Override
    public final DexBuffer open() {
        NodeTree curTree = this.tree;
        OpcodeTable table = curTree.characterTable;
        byte[] buf = this.bytes;
        int off = this.offset;
        // Compact dex data starts with the "cdex" magic
        if (off + 4 <= buf.length) {
            byte[] want;
            try {
                want = "cdex".getBytes("US-ASCII");
            } catch (UnsupportedEncodingException ex) {
                throw new RuntimeException(ex);
            }
            if (buf[off] == want[0] && buf[off + 1] == want[1] && buf[off + 2] == want[2] && buf[off + 3] == want[3]) {
                return new OdexFile(table, buf, off, 1);
            }
        }
        try {
            EntryVerifier.verify(buf, off);
        } catch (InvalidMagicException cause) {
            int ver = curTree.header.getVersion();
            String n = this.name;
            // Header versions 87 and above get the message about a missing vdex file, and lower
            // versions report invalid dex data.
            if (ver >= 87) {
                throw new FormattedException(cause, "Could not locate the embedded dex file %s. Is the vdex file missing?", new Object[]{n});
            }
            throw new FormattedException(cause, "The embedded dex file %s does not appear to be a valid dex file.", new Object[]{n});
        }
        return new OdexFile(table, buf, off, 2);
    }
}
