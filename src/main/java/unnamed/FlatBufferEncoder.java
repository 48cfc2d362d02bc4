/*
 * Serializes the string items of table into a FlatBuffers byte array, building from the bottom up
 * as the format requires. For each item it writes a null-terminated UTF-8 name vector and a small
 * entry table, then a vector of those entries, then a twelve-slot table holding that vector in
 * slot 8, and finally a six-slot root table holding that table in slot 5. Each child is written
 * before its parent starts, because a parent stores offsets to children already in the buffer.
 * equals and hashCode both work on the serialized bytes.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class FlatBufferEncoder extends DexKitUtils {
    /**
     * Input to serialize. When it is null, the root's slot 5 gets offset 0; when its items list is
     * null, the twelve-slot table is still built, with 0 in slot 8.
     */
    public StringItems table;

    public final byte[] serialize() {
        // A fresh builder is made on each call, so serialize keeps no state between calls and can
        // run repeatedly, as equals and hashCode do.
        BufferBuilder builder = new BufferBuilder();
        StringItems stringItems = this.table;
        int tableOffset;
        // Breaking out of this block jumps to the root table with whatever tableOffset holds,
        // which is how the nested-builder error path still emits a root.
        build: {
            if (stringItems != null) {
                ArrayList arrayList = stringItems.items;
                int vectorOffset;
                if (arrayList != null) {
                    // Collects each entry table's offset in item order, so the vector below can
                    // reference the entries after all of them are written.
                    ArrayList entryOffsets = new ArrayList(CollectionUtils.collectionSizeOrDefault(arrayList));
                    for (NamedItem origin : (ArrayList<NamedItem>) arrayList) {
                        String label = origin.label;

                        // UTF-8 length of the label
                        int length = label.length();
                        int index;
                        // Skips the ASCII prefix; those chars cost one byte each and are already
                        // counted, because utf8Length starts at length.
                        for (index = 0; index < length && label.charAt(index) < '\u0080'; index++) {
                        }
                        int utf8Length = length;
                        while (index < length) {
                            char ch = label.charAt(index);
                            if (ch < '\u0800') {
                                // (127 - ch) >>> 31 is 1 exactly when ch exceeds 127, so a
                                // two-byte char such as U+00E9 adds one to its base byte: 1 + 1 =
                                // 2.
                                utf8Length += 127 - ch >>> 31;
                                index++;
                                continue;
                            }
                            int total = label.length();
                            int extra = 0;
                            // From the first char at or above U+0800, the rest of the label is
                            // counted here. Each such char adds 2, making three bytes. A valid
                            // surrogate pair adds 2 and skips its low half, giving 2 + 2 = 4 bytes
                            // for the pair; a lone surrogate throws.
                            for (; index < total; index++) {
                                char next = label.charAt(index);
                                if (next < '\u0800') {
                                    extra += 127 - next >>> 31;
                                } else {
                                    extra += 2;
                                    if ('\ud800' <= next && next <= '\udfff') {
                                        // codePointAt returns the lone char when no low surrogate
                                        // follows it, so a result below 65536 means the surrogate
                                        // is unpaired.
                                        if (Character.codePointAt(label, index) < 65536) {
                                            throw new UnpairedSurrogateException(index, total);
                                        }
                                        index++;
                                    }
                                }
                            }
                            utf8Length += extra;
                            break;
                        }
                        // The sum drops below length only when it has wrapped past
                        // Integer.MAX_VALUE; adding 2^32 to the reported number shows the intended
                        // count.
                        if (utf8Length < length) {
                            throw new IllegalArgumentException("UTF-8 length does not fit in int: " + (utf8Length + 4294967296L));
                        }

                        // null-terminated UTF-8 string vector
                        builder.prep(1, 0);
                        // The buffer grows downward, so the terminating zero is placed first and
                        // ends up after the string bytes.
                        builder.buffer.put(--builder.space, (byte) 0);
                        builder.startVector(1, utf8Length, 1);
                        ((Buffer) builder.buffer).position(builder.space -= utf8Length);
                        ByteBuffer buffer = builder.buffer;
                        encode: {
                            // Buffers without a backing array are written with absolute puts; the
                            // array path further on writes into buffer.array() directly.
                            if (!buffer.hasArray()) {
                                int total = label.length();
                                int position = buffer.position();
                                int charIndex = 0;
                                try {
                                    // ASCII fast path: if every char is below 0x80, the label is
                                    // copied byte for byte and encoding ends.
                                    for (; charIndex < total; charIndex++) {
                                        char ch = label.charAt(charIndex);
                                        if (ch >= '\u0080') {
                                            break;
                                        }
                                        buffer.put(position + charIndex, (byte) ch);
                                    }
                                    if (charIndex == total) {
                                        ((Buffer) buffer).position(position + charIndex);
                                        break encode;
                                    }
                                    position += charIndex;
                                    while (charIndex < total) {
                                        char ch = label.charAt(charIndex);
                                        if (ch < '\u0080') {
                                            buffer.put(position, (byte) ch);
                                        } else if (ch < '\u0800') {
                                            buffer.put(position++, (byte) (ch >>> 6 | 0xc0));
                                            buffer.put(position, (byte) (ch & 0x3f | 0x80));
                                        } else if (ch < '\ud800' || '\udfff' < ch) {
                                            buffer.put(position++, (byte) (ch >>> 12 | 0xe0));
                                            buffer.put(position++, (byte) (ch >>> 6 & 0x3f | 0x80));
                                            buffer.put(position, (byte) (ch & 0x3f | 0x80));
                                        } else {
                                            // A high surrogate must be followed by its low half;
                                            // the pair becomes one four-byte sequence, and both
                                            // chars are consumed.
                                            int lowIndex = charIndex + 1;
                                            if (lowIndex != total) {
                                                char low = label.charAt(lowIndex);
                                                charIndex = lowIndex;
                                                if (Character.isSurrogatePair(ch, low)) {
                                                    int codePoint = Character.toCodePoint(ch, low);
                                                    buffer.put(position++, (byte) (codePoint >>> 18 | 0xf0));
                                                    buffer.put(position++, (byte) (codePoint >>> 12 & 0x3f | 0x80));
                                                    buffer.put(position++, (byte) (codePoint >>> 6 & 0x3f | 0x80));
                                                    buffer.put(position, (byte) (codePoint & 0x3f | 0x80));
                                                    charIndex++;
                                                    position++;
                                                    continue;
                                                }
                                            }
                                            throw new UnpairedSurrogateException(charIndex, total);
                                        }
                                        charIndex++;
                                        position++;
                                    }
                                    ((Buffer) buffer).position(position);
                                    break encode;
                                } catch (IndexOutOfBoundsException e) {
                                }
                                // Reached only when a put ran past the buffer's limit; the
                                // exception names the char being written.
                                int start = buffer.position();
                                int errorIndex = Math.max(charIndex, position - buffer.position() + 1) + start;
                                throw new ArrayIndexOutOfBoundsException("Failed writing " + label.charAt(charIndex)
                                        + " at index " + errorIndex);
                            }
                            int arrayOffset = buffer.arrayOffset();
                            byte[] bytes = buffer.array();
                            int start = buffer.position() + arrayOffset;
                            int remaining = buffer.remaining();
                            int total = label.length();
                            int limit = start + remaining;
                            int charIndex;
                            for (charIndex = 0; charIndex < total; charIndex++) {
                                int target = charIndex + start;
                                if (target >= limit) {
                                    break;
                                }
                                char ch = label.charAt(charIndex);
                                if (ch >= '\u0080') {
                                    break;
                                }
                                bytes[target] = (byte) ch;
                            }
                            int out;
                            if (charIndex == total) {
                                out = start + total;
                            } else {
                                out = start + charIndex;
                                for (; charIndex < total; charIndex++) {
                                    char ch = label.charAt(charIndex);
                                    if (ch < '\u0080' && out < limit) {
                                        bytes[out] = (byte) ch;
                                        out++;
                                    } else if (ch < '\u0800' && out <= limit - 2) {
                                        // The byte cast keeps only the low eight bits, so 0x3c0
                                        // acts as the 0xC0 lead marker; likewise 0x1e0 further
                                        // down acts as 0xE0.
                                        bytes[out] = (byte) (ch >>> 6 | 0x3c0);
                                        bytes[out + 1] = (byte) (ch & 0x3f | 0x80);
                                        out += 2;
                                    } else {
                                        // Surrogates, and three-byte chars without three bytes of
                                        // room, land here. With four bytes free, a valid pair is
                                        // written; otherwise this throws
                                        // UnpairedSurrogateException, or
                                        // ArrayIndexOutOfBoundsException when room ran out.
                                        if (ch >= '\ud800' && '\udfff' >= ch || out > limit - 3) {
                                            if (out <= limit - 4) {
                                                int lowIndex = charIndex + 1;
                                                if (lowIndex != label.length()) {
                                                    char low = label.charAt(lowIndex);
                                                    if (Character.isSurrogatePair(ch, low)) {
                                                        int codePoint = Character.toCodePoint(ch, low);
                                                        bytes[out] = (byte) (codePoint >>> 18 | 0xf0);
                                                        bytes[out + 1] = (byte) (codePoint >>> 12 & 0x3f | 0x80);
                                                        bytes[out + 2] = (byte) (codePoint >>> 6 & 0x3f | 0x80);
                                                        bytes[out + 3] = (byte) (codePoint & 0x3f | 0x80);
                                                        out += 4;
                                                        charIndex = lowIndex;
                                                        continue;
                                                    }
                                                    charIndex = lowIndex;
                                                }
                                                throw new UnpairedSurrogateException(--charIndex, total);
                                            }
                                            if ('\ud800' <= ch && ch <= '\udfff') {
                                                int lowIndex = charIndex + 1;
                                                if (lowIndex == label.length()
                                                        || !Character.isSurrogatePair(ch, label.charAt(lowIndex))) {
                                                    throw new UnpairedSurrogateException(charIndex, total);
                                                }
                                            }
                                            throw new ArrayIndexOutOfBoundsException("Failed writing " + ch
                                                    + " at index " + out);
                                        }
                                        bytes[out] = (byte) (ch >>> 12 | 0x1e0);
                                        bytes[out + 1] = (byte) (ch >>> 6 & 0x3f | 0x80);
                                        bytes[out + 2] = (byte) (ch & 0x3f | 0x80);
                                        out += 3;
                                    }
                                }
                            }
                            ((Buffer) buffer).position(out - arrayOffset);
                        }
                        // endVector returns the name vector's offset, which the entry table below
                        // stores in slot 0.
                        int nameOffset = builder.endVector();

                        // entry table: the name and a byte field of 4
                        builder.startTable(3);
                        builder.addOffset(0, nameOffset);
                        // Writes the byte 4 by hand and records its position in vtable slot 1, so
                        // slot 1 is set directly rather than through an add call.
                        builder.prep(1, 0);
                        builder.buffer.put(--builder.space, (byte) 4);
                        builder.vtable[1] = builder.offset();
                        int entryOffset = builder.endTable();
                        builder.finish(entryOffset);
                        entryOffsets.add(Integer.valueOf(entryOffset));
                    }
                    int size = entryOffsets.size();
                    int[] offsets = new int[size];
                    Iterator iterator = entryOffsets.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        offsets[index] = ((Number) iterator.next()).intValue();
                        index++;
                    }
                    // A vector cannot be started while another object is open. On that path the
                    // method logs, leaves tableOffset at 0 and still writes the root table.
                    if (builder.nested) {
                        Logger.error("FlatBuffers: object serialization must not be nested.");
                        tableOffset = 0;
                        break build;
                    }
                    builder.startVector(4, size, 4);
                    // The buffer fills back to front, so writing the last offset first leaves
                    // element 0 at the lowest address. Each entry is stored relative to its own
                    // slot: with offset() at 40 after prep and an entry at 12, the stored value is
                    // 40 - 12 + 4 = 32.
                    for (int i = size - 1; i >= 0; i--) {
                        builder.prep(4, 0);
                        int relative = builder.offset() - offsets[i] + 4;
                        builder.buffer.putInt(builder.space -= 4, relative);
                    }
                    vectorOffset = builder.endVector();
                } else {
                    vectorOffset = 0;
                }
                // Only slot 8 receives a real offset; every other slot is given 0.
                builder.startTable(12);
                builder.addOffset(11, 0);
                builder.addOffset(10, 0);
                builder.addOffset(9, 0);
                builder.addOffset(8, vectorOffset);
                builder.addOffset(7, 0);
                builder.addOffset(6, 0);
                builder.addOffset(5, 0);
                builder.addOffset(4, 0);
                builder.addOffset(3, 0);
                builder.addOffset(2, 0);
                builder.addOffset(1, 0);
                builder.addOffset(0, 0);
                tableOffset = builder.endTable();
                builder.finish(tableOffset);
            } else {
                tableOffset = 0;
            }
        }
        // The root table carries the inner table in slot 5; slots 3, 1 and 0 are passed 0.
        builder.startTable(6);
        builder.addOffset(5, tableOffset);
        builder.addOffset(3, 0);
        builder.addOffset(1, 0);
        builder.addOffset(0, 0);
        builder.finish(builder.endTable());
        int space = builder.space;
        // The bytes in use run from space to the end of the buffer, since everything was written
        // downward from the capacity.
        int capacity = builder.buffer.capacity() - builder.space;
        if (builder.finished) {
            byte[] result = new byte[capacity];
            ((Buffer) builder.buffer).position(space);
            builder.buffer.get(result);
            return result;
        }
        Logger.error("FlatBuffers: you can only access the serialized buffer after it has been finished by FlatBufferBuilder.finish().");
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Both sides are fully serialized on each call, so one comparison costs two encodings.
        return obj != null && FlatBufferEncoder.class.equals(obj.getClass()) && Arrays.equals(serialize(), ((FlatBufferEncoder) obj).serialize());
    }

    @Override
    public final int hashCode() {
        byte[] bytes = serialize();
        // FNV-1a over the serialized bytes: start at the 32-bit offset basis (2166136261 read as a
        // signed int), XOR in each unsigned byte, then multiply by the FNV prime 16777619.
        int hash = -2128831035;
        for (byte b : bytes) {
            hash = (hash ^ (b & 255)) * 16777619;
        }
        return hash;
    }

    public FlatBufferEncoder() {
        super(0);
    }
}
