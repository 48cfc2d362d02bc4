package unnamed;

/** The orientation helper ModuleState.createForOrientation returns for a layout owner. */
public final class DelegatingWrapper extends ModuleState {
    public DelegatingWrapper(DexKitUtils owner) {
        // Passes the owner straight to ModuleState and adds no state of its own.
        super(owner);
    }
}
