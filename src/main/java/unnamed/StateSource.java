package unnamed;

/** The fixed source a StateHolder is built with. */
public interface StateSource {
}
