package unnamed;

/** Identifies a render by its owner (compared by identity) and slot. */
public final class RenderKey {
    public final Object owner;
    public final int slot;

    public RenderKey(Object owner, int slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public boolean equals(Object other) {
        // The owner is compared by identity, so owners with their own equals never share a key.
        return other instanceof RenderKey && ((RenderKey) other).owner == owner && ((RenderKey) other).slot == slot;
    }

    @Override
    public int hashCode() {
        // Uses the identity hash to agree with the identity comparison in equals.
        return System.identityHashCode(owner) * 31 + slot;
    }
}
