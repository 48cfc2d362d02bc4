package unnamed;

/** A text read from a post model, with a result code and the kind of text it is. */
public final class ParseResult {
    public final String text;
    public final int code;
    public final ContentKind kind;

    /**
     * Stores the three values as given. None is checked for null.
     */
    public ParseResult(String text, int code, ContentKind kind) {
        this.text = text;
        this.code = code;
        this.kind = kind;
    }
}
