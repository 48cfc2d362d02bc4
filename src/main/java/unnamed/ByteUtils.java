package unnamed;

/** Nibble helper of the instruction readers. */
public final class ByteUtils {
    public static int extractHighNibble(int value) {
        return (value & 0xf0) >>> 4;
    }
}
