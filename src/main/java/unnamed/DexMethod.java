/*
 * Reads a method's id fields from a byte reader at construction, then resolves its name, return
 * type and parameter list on demand by following offsets through the table's method-id and
 * proto-id sections. baseOffset is shared by all three getters, and indirectOffset by the
 * return-type and parameter getters, so whichever getter runs first fills the cache the others
 * reuse. No call order is needed, because every getter starts the chain itself while its cache is
 * still unset.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A method of a class definition, whose record offsets are resolved lazily and cached in the
 * mutable offset fields, where zero (or -1 for the list) means not yet resolved.
 */
public final class DexMethod extends MethodRef {
    public final DexClassDef owner;
    public final DexBuffer table;
    public int baseOffset;
    public int indirectOffset;
    public int listOffset = -1;
    public final int nameOffset;
    public final int extraOffset;
    public final int annotationCount;

    public DexMethod(
            DexBuffer table,
            ByteReader reader,
            DexClassDef owner,
            int parentOffset,
            ProfileOperation byIdCache,
            ProfileOperation byTypeCache
    ) {
        this.table = table;
        this.owner = owner;

        // The three varints are read in this order from the reader's current position; the first
        // is relative to parentOffset, so a read of 3 with parentOffset 10 gives nameOffset 13.
        nameOffset = reader.readVarInt(true) + parentOffset;
        extraOffset = reader.readVarInt(false);
        annotationCount = reader.readVarInt(false);

        byIdCache.getStatus(nameOffset);
        byTypeCache.getStatus(nameOffset);
    }

    @Override
    public final String getDefiningClass() {
        return owner.getName();
    }

    @Override
    public final String getName() {
        DexBuffer table = this.table;
        IdSection names = table.names;
        ByteReader reader = table.reader;

        int offset = baseOffset;
        if (offset == 0) {
            offset = table.methodIds.offsetOf(nameOffset);
            baseOffset = offset;
        }

        offset += 4;
        // The int four bytes into the method-id record is the index passed to names.
        int refId = reader.readInt(offset);
        return names.get(refId);
    }

    @Override
    public final List getParameterTypes() {
        int offset = listOffset;
        DexBuffer table = this.table;

        if (offset == -1) {
            ByteReader reader = table.reader;

            int indirect = indirectOffset;
            if (indirect == 0) {
                int base = baseOffset;
                if (base == 0) {
                    base = table.methodIds.offsetOf(nameOffset);
                    baseOffset = base;
                }

                // The unsigned short two bytes into the method-id record is the proto-id index;
                // the proto record offset found from it is cached for getReturnType too.
                base += 2;
                int idx = reader.readUnsignedShort(base);
                indirect = table.protoIds.offsetOf(idx);
                indirectOffset = indirect;
            }

            indirect += 8;

            int listInfo = reader.readInt(indirect);
            listOffset = listInfo;
            offset = listInfo;
        }

        // A cached list offset of zero gives the empty list; a positive one has its int, read from
        // table.data, passed as the entry count, with entries starting four bytes later.
        return offset > 0
                ? new EntryList(table, offset + 4, table.data.readInt(offset))
                : Collections.EMPTY_LIST;
    }

    @Override
    public final String getReturnType() {
        DexBuffer table = this.table;
        IdSection values = table.values;
        ByteReader reader = table.reader;

        int indirect = indirectOffset;
        if (indirect == 0) {
            int base = baseOffset;
            if (base == 0) {
                base = table.methodIds.offsetOf(nameOffset);
                baseOffset = base;
            }

            base += 2;
            int idx = reader.readUnsignedShort(base);
            indirect = table.protoIds.offsetOf(idx);
            indirectOffset = indirect;
        }

        indirect += 4;
        int valueId = reader.readInt(indirect);
        return values.get(valueId);
    }

    public final CodeItem getCodeItem() {
        return annotationCount > 0
                ? table.createSection(table, this, annotationCount)
                : null;
    }
}
