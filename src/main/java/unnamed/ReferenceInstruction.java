package unnamed;

/** An instruction that refers to a string, type, field, method or other dex item. */
public interface ReferenceInstruction {
    /**
     * The returned type depends on the kind of item. Callers cast it.
     */
    Object getReference();
}
