package unnamed;

/** The registry of live app delegates; the settings app keeps no delegate in it. */
public final class DelegateRegistry {
}
