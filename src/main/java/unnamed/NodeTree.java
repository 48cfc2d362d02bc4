package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An OAT file: an ELF file whose "oatdata" symbol points at the OAT header, which lists the dex
 * files compiled into it (kept in the OAT file itself, or from version 87 in the vdex file).
 */
public final class NodeTree implements DexContainer {
    public final byte[] bytes;
    public final ByteReader reader;
    public final boolean is64bit;
    public final Header header;
    public final OpcodeTable characterTable;
    public final FileDataSource vdex;

    public NodeTree(byte[] bytes, FileDataSource vdex) {
        this.bytes = bytes;
        this.reader = new ByteReader(bytes, 0);
        this.vdex = vdex;
        // 52 bytes is the 32-bit ELF header size, the smallest valid one. Input that is not ELF
        // throws SimpleRuntimeException, which is distinct from the errors for a malformed ELF.
        if (bytes.length < 52 || bytes[0] != 0x7f || bytes[1] != 'E' || bytes[2] != 'L' || bytes[3] != 'F') {
            throw new SimpleRuntimeException();
        }
        // The ELF class byte is 1 for 32-bit and 2 for 64-bit, and it decides every header offset
        // below.
        if (bytes[4] != 1 && bytes[4] != 2) {
            throw new GenericRuntimeException(String.format("Invalid word-size value: %x", bytes[4]));
        }
        is64bit = bytes[4] == 2;
        header = new Header(findOatData());
        if (!header.isValid()) {
            throw new GenericRuntimeException("Invalid oat magic value");
        }
        // The opcode table is chosen by the OAT header version, so it can only be built after the
        // header has been validated.
        characterTable = new OpcodeTable(-1, header.getVersion());
    }

    /** Reads an OAT file from a stream that supports mark; a non-ELF stream throws SimpleRuntimeException. */
    public static NodeTree parseOat(BufferedInputStream in, FileDataSource vdex) throws IOException {
        // Marking, then resetting in finally, returns the stream to its start, so readAllBytes
        // receives the whole file including the magic.
        in.mark(4);
        byte[] magic = new byte[4];
        try {
            new DataInputStream(in).readFully(magic);
        } catch (EOFException e) {
            throw new SimpleRuntimeException();
        } finally {
            in.reset();
        }
        if (magic[0] != 0x7f || magic[1] != 'E' || magic[2] != 'L' || magic[3] != 'F') {
            throw new SimpleRuntimeException();
        }
        return new NodeTree(ModuleState.readAllBytes(in), vdex);
    }

    public int readInt32(int at) {
        return reader.readSmallUint(at);
    }

    public int readInt64(int at) {
        // ELF64 fields are unsigned 64-bit. Values outside the int range are rejected because
        // every offset here is an int.
        long value = reader.readLong(at);
        if (value < 0 || value > Integer.MAX_VALUE) {
            throw new DexFormatException(null, "Encountered out-of-range ulong at offset 0x%x", at);
        }
        return (int) value;
    }

    /** Section header {@code index}. */
    public TableSlot section(int index) {
        // Reads e_shnum, e_shoff and e_shentsize. Entry i sits at e_shoff + i * e_shentsize; for
        // example, 0x1000 + 3 * 64 gives 0x10C0.
        int count = reader.readUshort(is64bit ? 60 : 48);
        if (index < 0 || index >= count) {
            throw new GenericRuntimeException("Section index is out of bounds");
        }
        int start = is64bit ? readInt64(40) : readInt32(32);
        return new TableSlot(this, start + index * reader.readUshort(is64bit ? 58 : 46), is64bit ? 1 : 0);
    }

    /** File offset of the "oatdata" symbol of the dynamic symbol table. */
    private int findOatData() {
        int count = reader.readUshort(is64bit ? 60 : 48);
        for (int i = 0; i < count; i++) {
            TableSlot symbols = section(i);
            // sh_type 11 is SHT_DYNSYM; every other section is skipped.
            if (reader.readInt(symbols.offset + 4) != 11) {
                continue;
            }
            // sh_link of the symbol table names the section that holds its symbol names.
            TableSlot names = section(readInt32(symbols.offset + (is64bit ? 40 : 24)));
            int entrySize = is64bit ? readInt64(symbols.offset + 56) : readInt32(symbols.offset + 36);
            for (int at = symbols.readLength(); at < symbols.readLength() + symbols.readCapacity(); at += entrySize) {
                if (!"oatdata".equals(cString(names.readLength() + readInt32(at)))) {
                    continue;
                }
                // st_shndx of the symbol gives the section that contains oatdata.
                TableSlot home = section(reader.readUshort(at + (is64bit ? 6 : 14)));
                long address = is64bit ? reader.readLong(home.offset + 16) : reader.readUnsignedInt(home.offset + 12);
                // Turns the symbol's address into a file offset: section offset plus symbol value
                // minus section address. For example, 0x1000 + 0x2400 - 0x2000 gives 0x1400.
                return (int) (home.readLength() + new ParsedOffset(this, at, is64bit ? 1 : 0).readLong() - address);
            }
            // Only the first dynamic symbol table is searched; if oatdata is missing there, this
            // throws without trying later sections.
            throw new GenericRuntimeException("Oat file has no oatdata symbol");
        }
        throw new GenericRuntimeException("Oat file has no symbol table");
    }

    public String cString(int at) {
        int end = at;
        // Reads up to a zero byte; a missing terminator runs past the array and throws.
        while (bytes[end] != 0) {
            end++;
        }
        return new String(bytes, at, end - at, StandardCharsets.US_ASCII);
    }

    @Override
    public List getItems() {
        // Each call walks the dex entries again with a fresh walker.
        List<String> names = new ArrayList<>();
        for (NodeWalker walker = new NodeWalker(this); walker.hasNext(); ) {
            names.add(((EmbeddedDexSupplier) walker.next()).name);
        }
        return names;
    }

    @Override
    public DataSource openItem(String name) {
        for (NodeWalker walker = new NodeWalker(this); walker.hasNext(); ) {
            EmbeddedDexSupplier entry = (EmbeddedDexSupplier) walker.next();
            // The first entry with this name wins, and null is returned when none matches.
            if (entry.name.equals(name)) {
                return entry;
            }
        }
        return null;
    }

    /** The OAT header: magic "oat\n", three version digits, a zero byte, then version-dependent fields. */
    public final class Header {
        public final int offset;

        public Header(int offset) {
            this.offset = offset;
        }

        public boolean isValid() {
            // For example, "oat\n183" followed by a zero byte passes and gives version 183.
            return bytes[offset] == 'o' && bytes[offset + 1] == 'a' && bytes[offset + 2] == 't' && bytes[offset + 3] == '\n'
                    && Character.isDigit(bytes[offset + 4]) && Character.isDigit(bytes[offset + 5])
                    && Character.isDigit(bytes[offset + 6]) && bytes[offset + 7] == 0;
        }

        public int getVersion() {
            return Integer.parseInt(new String(bytes, offset + 4, 3, StandardCharsets.US_ASCII));
        }

        public int getOatVersion() {
            return getVersion();
        }

        public int getDexFileCount() {
            return readInt32(offset + 20);
        }

        /** Where the dex entries start: behind the key-value store, or from 127 at a stored offset. */
        public int getDexListStart() {
            int version = getVersion();
            if (version >= 127) {
                return offset + readInt32(offset + 24);
            }
            // Versions below 56 are rejected because their header layout is not read here.
            if (version < 56) {
                throw new IllegalStateException("Unsupported oat version");
            }
            // Before version 127, the key-value store follows the 18-word fixed header and its
            // size is word 17. For example, a size of 100 gives offset + 72 + 100.
            return offset + 18 * 4 + readInt32(offset + 17 * 4);
        }
    }
}
