package unnamed;

/** Type of the live performance facts field, which nothing fills yet. */
public final class UnsealedActivityFacts {
}
