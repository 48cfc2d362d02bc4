package unnamed;

/**
 * hasValue tells an explicit null result apart from no result.
 */
public final class ResultBox {
    public boolean hasValue;
    public Object value;

    public ResultBox(Object object, boolean bl) {
        this.hasValue = bl;
        this.value = object;
    }

    public ResultBox() {
    }
}
