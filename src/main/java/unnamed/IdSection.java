package unnamed;

import java.util.AbstractList;

/**
 * One id section of a dex file (strings, types, fields, methods, protos or class definitions),
 * located through its size and offset words in the header.
 */
public final class IdSection extends AbstractList<String> {

    public final DexBuffer dex;
    /** 0 strings, 1 types, 2 fields, 3 methods, 4 protos, 5 class definitions. */
    public final int kind;
    public final int count;
    public final int start;
    public final int itemSize;

    public IdSection(DexBuffer dex, int kind, int headerField, int itemSize) {
        this.dex = dex;
        this.kind = kind;
        this.count = dex.reader.readSmallUint(headerField);
        // An empty section leaves start at 0 without reading its offset word.
        this.start = count == 0 ? 0 : dex.reader.readSmallUint(headerField + 4);
        this.itemSize = itemSize;
    }

    public int offsetOf(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException(String.format("Invalid index %d, not in [0, %d)", index, count));
        }
        // Example: start 0x70, item size 4, index 3 gives offset 0x7C.
        return start + index * itemSize;
    }

    @Override
    public int size() {
        return count;
    }

    /** A string of this section; for the type section the descriptor, read through the strings. */
    @Override
    public String get(int index) {
        int stringOffset = dex.reader.readSmallUint(offsetOf(index));
        // A type item holds a string index, resolved through primaryLookup. Other items hold the
        // offset of string data.
        return kind == 1 ? dex.primaryLookup.get(stringOffset) : readString(stringOffset);
    }

    public String getString(int index) {
        return get(index);
    }

    /** Class definition {@code index} of the class section. */
    public DexClassDef classAt(int index) {
        return new DexClassDef(dex, offsetOf(index), dex.hiddenApiOffset(index));
    }

    public String lookup(int index) {
        return getString(index);
    }

    /** Decodes the MUTF-8 string data item at {@code offset}. */
    public String readString(int offset) {
        ByteReader in = new ByteReader(offset, dex.reader);
        // The length counts UTF-16 units, not bytes, so the char array is sized exactly.
        int length = in.readUleb128(false);
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            int a = in.readUbyte(in.offset++);
            // MUTF-8 writes NUL as two bytes and supplementary characters as two 3-byte
            // surrogates, so 1- to 3-byte forms cover every unit.
            if (a < 0x80) {
                chars[i] = (char) a;
            } else if ((a & 0xe0) == 0xc0) {
                chars[i] = (char) ((a & 0x1f) << 6 | in.readUbyte(in.offset++) & 0x3f);
            } else if ((a & 0xf0) == 0xe0) {
                int b = in.readUbyte(in.offset++);
                chars[i] = (char) ((a & 0x0f) << 12 | (b & 0x3f) << 6 | in.readUbyte(in.offset++) & 0x3f);
            } else {
                Utf8Util.throwBadUtf8(a, in.offset - 1);
            }
        }
        return new String(chars);
    }
}
