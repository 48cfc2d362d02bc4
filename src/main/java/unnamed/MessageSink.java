package unnamed;

/** Receives the result codes of the baseline-profile installer (1 written ... 9 metadata missing) with their data. */
public interface MessageSink {
    /**
     * data is untyped; the receiver must interpret it according to code.
     */
    void post(int code, Object data);
}
