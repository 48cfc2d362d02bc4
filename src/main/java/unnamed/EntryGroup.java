/*
 * Holds a count, an array of GroupEntry items and a mutable head entry.
 */
package unnamed;

public final class EntryGroup {
    public GroupEntry head;
    public int count;
    public final GroupEntry[] items;

    public EntryGroup(int count, GroupEntry[] items) {
        this.count = count;
        this.items = items;
    }
}
