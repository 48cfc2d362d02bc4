/*
 * The constructor reads four compressed counts from the class data and records where they end.
 * getStartIndex skips two values for each header entry from that point. getEndIndex skips two
 * values for each pair entry from the start index. getMethods adds three values for each regular
 * entry to reach the extras. getMethods chains these offset helpers and returns two ChildIterable
 * views, one over the regular entries and one over the extras. When a parent link exists, each
 * view is paired with a ParentRangeIterable that reads the matching run of values from the
 * parent's bytes.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * One class definition of a dex file, read from its data buffer. The member counts come from the
 * compressed class data, and the section offsets are computed lazily and cached.
 */
public final class DexClassDef extends TextBase {

    /**
     * Buffer that holds both the fixed-size data and the variable byte stream. Both views are read
     * through it.
     */
    public final DexBuffer reader;
    /**
     * Position of this definition in reader.data. Words are read at +0 for the name, +12 for
     * children, +20 for the table and +24 for the class data.
     */
    public final int offset;

    /**
     * Stream position right after the four counts. It is -1 when the word at +24 is zero.
     */
    public final int startIndexRaw;
    public final int headerCount, pairCount, entryCount, extraCount;

    /**
     * Null when parentBlockIndex is 0. Otherwise getMethods reads per-entry values from the linked
     * parent.
     */
    public final ParentLink parentLink;

    /**
     * Lazy caches. A value of 0 or less means not computed yet, so a real result of 0 or -1 is
     * recomputed on each call.
     */
    public ChildAccessor cachedTable;
    public int cachedStartIndex = 0;
    public int cachedEndIndex = 0;
    public int cachedRangeEnd = 0;

    public DexClassDef(DexBuffer reader, int offset, int parentBlockIndex) {
        this.reader = reader;
        this.offset = offset;

        int auxArrayOffset = reader.data.readIntAt(offset + 24);
        // A zero class-data offset means there are no members, so every count is 0.
        if (auxArrayOffset == 0) {
            this.startIndexRaw = -1;
            this.headerCount = this.pairCount = this.entryCount = this.extraCount = 0;
        } else {
            ByteReader bis = new ByteReader(auxArrayOffset, reader.bytes);
            // The four counts are read in fixed order. Each readCompressed call advances
            // bis.offset, so startIndexRaw ends up just past the fourth count.
            this.headerCount = (int) bis.readCompressed(false);
            this.pairCount = (int) bis.readCompressed(false);
            this.entryCount = (int) bis.readCompressed(false);
            this.extraCount = (int) bis.readCompressed(false);
            this.startIndexRaw = bis.offset;
        }

        this.parentLink = parentBlockIndex != 0 ? new ParentLink(this, parentBlockIndex) : null;
    }

    @Override
    public String getName() {
        // The word at the definition's own offset is an index into the string table.
        return reader.strings.lookup(reader.data.readIntAt(offset));
    }

    public ChildAccessor getTable() {
        if (cachedTable != null)
            return cachedTable;

        // A zero table offset yields the shared EMPTY accessor. That result is cached like a real
        // reader.
        int tableOffset = reader.data.readIntAt(offset + 20);
        ChildAccessor accessor = tableOffset == 0
                ? ChildAccessor.EMPTY
                : new ChildReader(reader, tableOffset);

        cachedTable = accessor;
        return accessor;
    }

    // Offset right after the pair entries, which follow the header entries.
    public int getEndIndex() {
        if (cachedEndIndex > 0)
            return cachedEndIndex;

        // The walk starts at the header end, so it reuses or computes getStartIndex. For example,
        // pairCount 2 means four skips.
        ByteReader bis = new ByteReader(getStartIndex(), reader.bytes);
        for (int i = 0; i < pairCount; i++) {
            bis.skip();
            bis.skip();
        }

        return cachedEndIndex = bis.offset;
    }

    // Offset right after the header entries.
    public int getStartIndex() {
        if (cachedStartIndex > 0)
            return cachedStartIndex;

        // With no class data, startIndexRaw is -1 and headerCount is 0. The loop does not run, so
        // -1 is returned and never counts as cached.
        ByteReader bis = new ByteReader(startIndexRaw, reader.bytes);
        for (int i = 0; i < headerCount; i++) {
            bis.skip();
            bis.skip();
        }

        return cachedStartIndex = bis.offset;
    }

    public List<String> getChildren() {
        // Children are not cached. A fresh EntryList is built on every call from the count stored
        // at the children offset.
        final int childrenOffset = reader.data.readIntAt(offset + 12);
        if (childrenOffset > 0) {
            // The offset word comes from reader.data, but the count is read from reader.bytes. The
            // entries begin 4 bytes after the count.
            final int count = reader.bytes.readIntAt(childrenOffset);
            return new EntryList(reader, childrenOffset + 4, count);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Returns a fresh RangeHolder on every call. Only the offsets it depends on are cached.
     */
    public RangeHolder getMethods() {
        Iterable<DexClassDef> regulars;
        Iterable<DexClassDef> extras;
        if (entryCount > 0) {
            // Regular entries begin where the pair entries end.
            final int endIndex = getEndIndex();

            final ChildAccessor childList = getTable();
            ParentRangeIterable parentRangeIterable;
            if (parentLink == null) {
                parentRangeIterable = null;
            } else {
                // The link's flags for the direct methods, one value each from its start offset,
                // are read alongside this block's entries.
                DexClassDef parent = parentLink.block;
                // Pairs each regular entry with a value read from the parent link's start offset,
                // one for each of the parent's regular entries.
                parentRangeIterable = new ParentRangeIterable(parentLink, parent.reader.bytes,
                        parentLink.startOffset(), parent.entryCount, 2);
            }

            // Kind 1 marks the regular entries. The extras iterable below uses 2.
            regulars = new ChildIterable(this, childList, endIndex, parentRangeIterable, 1);
        } else {
            regulars = Collections.emptySet();
            // With no regular entries, the extras start exactly at the end index. Copying it here
            // when already cached avoids the skip loop below.
            if (cachedEndIndex > 0)
                cachedRangeEnd = cachedEndIndex;
        }

        if (extraCount > 0) {
            // Extras follow entryCount regular entries of three values each, counted from the end
            // index. For example, entryCount 2 means six skips.
            int offset = cachedRangeEnd;
            if (offset <= 0) {
                ByteReader bis = new ByteReader(getEndIndex(), reader.bytes);
                for (int i = 0; i < entryCount; i++) {
                    bis.skip();
                    bis.skip();
                    bis.skip();
                }
                cachedRangeEnd = offset = bis.offset;
            }

            final ChildAccessor childList = getTable();
            final ParentLink pLink = parentLink;
            ParentRangeIterable info = null;
            if (pLink != null) {
                DexClassDef parent = pLink.block;
                ByteReader parentBytes = parent.reader.bytes;
                // The parent's extra values start after its entryCount compressed values. The
                // offset is cached on the link, with 0 meaning not computed.
                int entriesEnd = pLink.cachedEntriesEnd;
                if (entriesEnd == 0) {
                    ByteReader bis = new ByteReader(pLink.startOffset(), parentBytes);
                    for (int i = 0; i < parent.entryCount; i++) {
                        bis.readCompressed(false);
                    }
                    entriesEnd = bis.offset;
                    pLink.cachedEntriesEnd = entriesEnd;
                }
                info = new ParentRangeIterable(pLink,
                        parentBytes,
                        entriesEnd,
                        parent.extraCount, 2
                );
            }
            extras = new ChildIterable(
                    this,
                    childList,
                    offset,
                    info, 2
            );
        } else {
            extras = Collections.emptySet();
        }


        // Bundles both views. Callers iterate entries and extras separately.
        RangeHolder holder = new RangeHolder();
        holder.entries = regulars;
        holder.extras = extras;
        return holder;
    }

}
