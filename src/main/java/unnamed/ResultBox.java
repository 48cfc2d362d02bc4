/*
 * Pairs a value with a flag saying whether it is set, so a null value can still count as present.
 */
package unnamed;

public final class ResultBox {
    public boolean hasValue;
    public Object value;

    public ResultBox(Object value, boolean hasValue) {
        this.hasValue = hasValue;
        this.value = value;
    }

    public ResultBox() {
    }
}
