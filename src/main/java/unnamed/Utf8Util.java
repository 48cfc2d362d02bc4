package unnamed;

public abstract class Utf8Util {
    public static final KindLocal cache = new KindLocal(1);
    /**
     * Always throws. Example: value 0xc3 at offset 26 gives "bad utf-8 byte c3 at offset
     * 0000001a". Higher bits beyond the printed digits are dropped.
     */
    public static void throwBadUtf8(int value, int offset) {
        StringBuilder message = new StringBuilder("bad utf-8 byte ");
        // byte as two lowercase hex digits, offset as eight
        char[] byteDigits = new char[2];
        int index = 0;
        for (int digit = 0; digit < 2; digit++) {
            byteDigits[1 - digit] = Character.forDigit(value & 0xf, 16);
            value >>= 4;
        }
        StringBuilder withByte = message.append(new String(byteDigits)).append(" at offset ");
        char[] offsetDigits = new char[8];
        for (; index < 8; index++) {
            offsetDigits[7 - index] = Character.forDigit(offset & 0xf, 16);
            offset >>= 4;
        }
        String text = withByte.append(new String(offsetDigits)).toString();
        throw new IllegalArgumentException(text);
    }
}
