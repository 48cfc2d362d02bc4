package unnamed;

/** A source of elements; SizedSource adds its count. */
public interface Counted {
}
