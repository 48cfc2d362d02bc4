package unnamed;

/** An item of an EntryGroup. */
public interface GroupEntry {
}
