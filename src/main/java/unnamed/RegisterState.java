package unnamed;

/**
 * What a register holds during the symbolic walk of a getter: its kind ("this", "string",
 * "root_call", "account", "id", "url", ...), a string constant, the calls and field it came from.
 */
public final class RegisterState {
    public final String kind;
    public final String text;
    public final MethodRef method;
    public final MethodRef getter;
    public final FieldRef field;
    public final RegisterState id;
    public final RegisterState account;

    /**
     * Fields are final, so a register that changes gets a new state.
     */
    public RegisterState(String kind, String text, MethodRef method, MethodRef getter, FieldRef field) {
        // Leaves id and account null. Only the seven-argument form sets them.
        this(kind, text, method, getter, field, null, null);
    }

    public RegisterState(String kind, String text, MethodRef method, MethodRef getter, FieldRef field,
                         RegisterState id, RegisterState account) {
        this.kind = kind;
        this.text = text;
        this.method = method;
        this.getter = getter;
        this.field = field;
        this.id = id;
        this.account = account;
    }
}
