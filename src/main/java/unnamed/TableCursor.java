/*
 * Final subclass of FlatTable that adds no members of its own.
 */
package unnamed;

public final class TableCursor extends FlatTable {
}
