package unnamed;

/**
 * An encoded value of a dex file. Values order first by their type code (the encoded_value type:
 * 0 byte, 2 short, 3 char, 4 int, 6 long, 16 float, 17 double, 21 method type, 22 method handle,
 * 23 string, 24 type, 25 field, 26 method, 27 enum, 28 array, 29 annotation, 30 null, 31 boolean).
 */
public interface Node extends Comparable {
    /**
     * Implementations compare by this code first, so values of different types never compare
     * equal.
     */
    int getTypeCode();
}
