package unnamed;

/** Marker interface. */
public interface ProfileLoader {
}
