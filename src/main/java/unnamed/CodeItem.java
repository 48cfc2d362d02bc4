package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** The code item of a method: register count, instructions and try blocks. */
public class CodeItem {
    public final DexBuffer dex;
    public final DexMethod method;
    public final int codeOffset;
    public int registerCount;
    public int instructionsStart;
    public int codeUnits;
    public int triesCount;

    public CodeItem(DexBuffer dex, DexMethod method, int codeOffset) {
        this.dex = dex;
        this.method = method;
        this.codeOffset = codeOffset;
        // A compact item has another layout; its subclass sets these four fields after this
        // constructor returns.
        if (!(this instanceof CompactDexSection)) {
            registerCount = dex.reader.readUshort(codeOffset);
            triesCount = dex.reader.readUshort(codeOffset + 6);
            codeUnits = dex.reader.readSmallUint(codeOffset + 12);
            instructionsStart = codeOffset + 16;
        }
    }

    public int getRegisterCount() {
        return registerCount;
    }

    public Iterable<Translatable> getInstructions() {
        return () -> new Iterator<Translatable>() {
            int at = instructionsStart;
            // codeUnits counts 16-bit units, so the end lies twice that many bytes past the start.
            final int end = instructionsStart + codeUnits * 2;

            @Override
            public boolean hasNext() {
                return at < end;
            }

            @Override
            public Translatable next() {
                if (at >= end) {
                    throw new NoSuchElementException();
                }
                Instruction instruction = Instruction.readFrom(dex, at);
                // Each instruction reports its own length, so the cursor lands on the next one;
                // e.g. a 3-unit instruction advances 6 bytes.
                at += instruction.getCodeUnits() * 2;
                return instruction;
            }
        };
    }

    /** Try items follow the instructions, 4-aligned; the handler list follows them. */
    public List<DexOffsetEntry> getTryBlocks() {
        // Example: instructions ending at byte 54 give (54 + 3) & ~3 = 56.
        final int triesStart = (instructionsStart + codeUnits * 2 + 3) & ~3;
        return new AbstractList<DexOffsetEntry>() {
            @Override
            public DexOffsetEntry get(int index) {
                // Try items are 8 bytes each, so the handler list starts triesCount * 8 bytes
                // after the first.
                return new DexOffsetEntry(dex, triesStart + index * 8, triesStart + triesCount * 8);
            }

            @Override
            public int size() {
                return triesCount;
            }
        };
    }
}
