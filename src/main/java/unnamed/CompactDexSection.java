package unnamed;

/**
 * A compact-dex code item: four 4-bit sizes and an 11-bit instruction count in two shorts, with
 * larger values added from a pre-header of shorts just before the item.
 */
public final class CompactDexSection extends CodeItem {
    public CompactDexSection(DexBuffer dex, int codeOffset, DexMethod method) {
        super(dex, method, codeOffset);
        ByteReader in = dex.reader;
        int fields = in.readUshort(codeOffset);
        int countAndFlags = in.readUshort(codeOffset + 2);
        int registers = fields >> 12 & 0xf;
        int ins = fields >> 8 & 0xf;
        int tries = fields & 0xf;
        int units = countAndFlags >> 5;
        int preheader = codeOffset;
        // Each set flag takes the next short moving back from the item, so these checks must keep
        // this order.
        if ((countAndFlags & 0x10) != 0) {
            units += in.readUshort(preheader -= 2);
            units += in.readUshort(preheader -= 2) << 16;
        }
        if ((countAndFlags & 0x1) != 0) {
            registers += in.readUshort(preheader -= 2);
        }
        if ((countAndFlags & 0x2) != 0) {
            ins += in.readUshort(preheader -= 2);
        }
        if ((countAndFlags & 0x4) != 0) {
            // This flag's short is skipped without being read, only to keep the later offsets
            // right.
            preheader -= 2;
        }
        if ((countAndFlags & 0x8) != 0) {
            tries += in.readUshort(preheader - 2);
        }
        registerCount = registers + ins;
        codeUnits = units;
        triesCount = tries;
        // The compact header is two shorts, so instructions start 4 bytes in.
        instructionsStart = codeOffset + 4;
    }
}
