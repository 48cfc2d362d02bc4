package unnamed;

/**
 * One dex file read from a byte array: its header, its id sections and its class definitions. The
 * byte reader is reachable under the names the reader classes use for it.
 */
public class DexBuffer {
    public final OpcodeTable characterTable;
    public final ByteReader buffer;
    public final ByteReader dataBuffer;
    public final ByteReader data;
    public final ByteReader bytes;
    public final ByteReader reader;
    public final int version;
    public final int fileSize;
    public final int headerOffset;
    public final int containerSize;
    public final int classDefsSize;
    /** String ids. */
    public final IdSection primaryLookup;
    public final IdSection names;
    /** Type ids. */
    public final IdSection secondaryLookup;
    public final IdSection strings;
    public final IdSection values;
    public final IdSection stringTable;
    public final IdSection fieldIds;
    public final IdSection methodIds;
    public final IdSection protoIds;
    /** Class definitions. */
    public final IdSection table;
    /** Offset of the hidden-API class data section, 0 when the file has none. */
    public final int hiddenApiOffset;

    public DexBuffer(OpcodeTable spec, byte[] buf, int offset, boolean verifyMagic, int header) {
        // All five names alias one reader at offset, so each sees the same bytes and offsets.
        buffer = data = bytes = reader = new ByteReader(buf, offset);
        version = readVersion(buf, offset + header, verifyMagic);
        // A given table wins; otherwise the version picks one, e.g. version 38 gives API 27.
        characterTable = spec != null ? spec : getHeaderItem(version);
        // getHeaderSize runs during construction, so an override must not rely on subclass fields.
        dataBuffer = new ByteReader(buf, offset + getHeaderSize());
        fileSize = reader.readSmallUint(header + 0x20);
        // From version 41 the header also carries the container size and this header's offset;
        // older files stand alone.
        if (version >= 41) {
            containerSize = reader.readSmallUint(header + 0x70);
            headerOffset = reader.readSmallUint(header + 0x74);
        } else {
            containerSize = fileSize;
            headerOffset = header;
        }
        // More aliases. Entry sizes follow the dex id items: 4, 4, 12, 8, 8 and 32 bytes.
        primaryLookup = names = new IdSection(this, 0, header + 0x38, 4);
        secondaryLookup = strings = values = stringTable = new IdSection(this, 1, header + 0x40, 4);
        protoIds = new IdSection(this, 4, header + 0x48, 12);
        fieldIds = new IdSection(this, 2, header + 0x50, 8);
        methodIds = new IdSection(this, 3, header + 0x58, 8);
        table = new IdSection(this, 5, header + 0x60, 32);
        classDefsSize = table.count;
        int hidden = 0;
        // A zero map offset leaves hidden at 0; otherwise a count precedes 12-byte items, and the
        // last 0xF000 item wins.
        int mapOffset = reader.readSmallUint(header + 0x34);
        if (mapOffset > 0) {
            int mapSize = reader.readSmallUint(mapOffset);
            for (int i = 0; i < mapSize; i++) {
                int item = mapOffset + 4 + i * 12;
                if (reader.readUshort(item) == 0xF000) {
                    hidden = reader.readSmallUint(item + 8);
                }
            }
        }
        hiddenApiOffset = hidden;
    }

    /** The dex version in the header at {@code at}; with {@code verify}, a bad header throws. */
    public int readVersion(byte[] buf, int at, boolean verify) {
        return verify ? EntryVerifier.verify(buf, at) : ModuleState.parseDexVersion(buf, at);
    }

    /** Opcode table for a dex version. */
    public OpcodeTable getHeaderItem(int dexVersion) {
        // Version 36 and anything above 39 also get API 35.
        int api = dexVersion <= 35 ? 24 : dexVersion == 37 ? 25 : dexVersion == 38 ? 27 : dexVersion == 39 ? 28 : 35;
        return new OpcodeTable(api, -1);
    }

    /** Offset of the data section that code and class-data offsets count from: 0 in a standard dex. */
    public int getHeaderSize() {
        return 0;
    }

    /** The code item of a method. */
    public CodeItem createSection(DexBuffer dex, DexMethod method, int codeOffset) {
        return new CodeItem(dex, method, codeOffset);
    }

    /** Restriction offset of class {@code index} in the hidden-API section, 0 when absent. */
    public int hiddenApiOffset(int index) {
        if (hiddenApiOffset == 0) {
            return 0;
        }
        // A 4-byte size precedes one offset per class, relative to the section; e.g. 0x40 with the
        // section at 0x1000 gives 0x1040.
        int relative = reader.readSmallUint(hiddenApiOffset + 4 + index * 4);
        return relative == 0 ? 0 : hiddenApiOffset + relative;
    }
}
