package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

/** Writes an encoded value as text, for the values' toString: numbers in hex, strings quoted. */
public final class JsonLogWriter {
    public final Writer writer;

    public JsonLogWriter(Writer writer) {
        this.writer = writer;
    }

    public void write(Node value) throws IOException {
        switch (value.getTypeCode()) {
            case 0:
                // With %x a negative value prints unsigned in its own width, so -1 never comes out
                // as -0x1.
                writer.write(String.format("0x%x", ((ByteValue) value).value));
                break;
            case 2:
                writer.write(String.format("0x%x", ((ShortValue) value).value));
                break;
            case 3:
                // Chars and strings are put between quotes as they are; quotes and control
                // characters inside are not escaped.
                writer.write("'" + ((CharValue) value).value + "'");
                break;
            case 4:
                writer.write(String.format("0x%x", ((IntValueType) value).value));
                break;
            case 6:
                writer.write(String.format("0x%x", ((LongValue) value).value));
                break;
            case 16:
                // Floating-point values print in decimal, not hex.
                writer.write(Float.toString(((FloatValue) value).value));
                break;
            case 17:
                writer.write(Double.toString(((DoubleValue) value).value));
                break;
            case 21:
                // Method types and handles print by index only and are not resolved.
                writer.write("MethodType[" + ((MethodTypeValue) value).index + "]");
                break;
            case 22:
                writer.write("MethodHandle[" + ((MethodHandleValue) value).index + "]");
                break;
            case 23:
                writer.write("\"" + ((StringValue) value).getValue() + "\"");
                break;
            case 24:
                writer.write(((IndexedName) value).getName());
                break;
            case 25:
                writer.write("Field[" + ((FieldValue) value).getValue() + "]");
                break;
            case 26:
                writer.write("Method[" + ((MethodValue) value).getValue() + "]");
                break;
            case 27:
                writer.write("Enum[" + ((EnumValue) value).getValue() + "]");
                break;
            case 28:
                writer.write("Array[");
                // Nested arrays recurse. The separator goes only between items, so an empty array
                // prints as Array[].
                for (Iterator it = ((SortedItem) value).getEntries().iterator(); it.hasNext(); ) {
                    write((Node) it.next());
                    writer.write(it.hasNext() ? ", " : "");
                }
                writer.write("]");
                break;
            case 29:
                writer.write("Annotation[" + ((AnnotationValue) value).getType() + "]");
                break;
            case 30:
                writer.write("null");
                break;
            // Any type code not listed must belong to a BooleanNode, or the cast throws
            // ClassCastException.
            default:
                writer.write(String.valueOf(((BooleanNode) value).value));
                break;
        }
    }
}
