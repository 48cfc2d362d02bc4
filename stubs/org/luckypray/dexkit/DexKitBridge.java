package org.luckypray.dexkit;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import unnamed.DexBuffer;
import unnamed.Opcode;
import unnamed.DexFileSource;
import unnamed.CodeItem;
import unnamed.FlatBufferEncoder;
import unnamed.Instruction;
import unnamed.ItemIterator;
import unnamed.KeySetView;
import unnamed.MethodRecord;
import unnamed.NamedItem;
import unnamed.DexMethod;
import unnamed.StringReference;
import unnamed.DexClassDef;
import unnamed.Translatable;

/**
 * Stand-in for DexKit's DexKitBridge (org.luckypray.dexkit), which the module bundled in a
 * minified form with a native library. Plain Java: it opens the APK it is given, loads its
 * classes*.dex files with the project's own dex reader, and answers "methods using these strings".
 * The callers hold its token and lock, and call the dex count and the method search directly.
 */
public final class DexKitBridge implements Closeable {
    private static final AtomicLong TOKENS = new AtomicLong();
    private static final Map<Long, DexKitBridge> OPEN = new ConcurrentHashMap<>();

    /** Token of the open bridge; 0 once closed. */
    public long token;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final List<DexBuffer> dexFiles = new ArrayList<>();

    /**
     * Public here; DexKit opens a bridge through DexKitBridge.create instead.
     */
    public DexKitBridge(String apkPath) throws IOException {
        DexFileSource source = new DexFileSource(new File(apkPath));
        for (Object name : source.getItems()) {
            if (((String) name).matches("classes[0-9]*\\.dex")) {
                dexFiles.add(source.openItem((String) name).open());
            }
        }
        token = TOKENS.incrementAndGet();
        OPEN.put(token, this);
    }

    /** Number of dex files loaded by the bridge with this token. */
    public static int nativeGetDexNum(long token) {
        DexKitBridge bridge = OPEN.get(token);
        return bridge == null ? 0 : bridge.dexFiles.size();
    }

    public int getDexNum() {
        return nativeGetDexNum(token);
    }

    /** Methods whose code loads every string of the query's matcher. */
    public List<MethodRecord> findMethod(FlatBufferEncoder query) {
        Set<String> wanted = new HashSet<>();
        for (Object item : (Collection<?>) query.table.items) {
            wanted.add(((NamedItem) item).label);
        }
        List<MethodRecord> found = new ArrayList<>();
        for (int dexId = 0; dexId < dexFiles.size(); dexId++) {
            ItemIterator classes = new ItemIterator(new KeySetView(dexFiles.get(dexId)));
            for (int classId = 0; classes.hasNext(); classId++) {
                DexClassDef block = (DexClassDef) classes.next();
                for (DexMethod method : block.getMethods()) {
                    CodeItem body = method.getCodeItem();
                    if (body == null) {
                        continue;
                    }
                    Set<String> loaded = new HashSet<>();
                    for (Translatable insn : body.getInstructions()) {
                        Opcode op = ((Instruction) insn).opcode;
                        if (op == Opcode.CONST_STRING || op == Opcode.CONST_STRING_JUMBO) {
                            loaded.add(((StringReference) ((Instruction) insn).getReference()).getText());
                        }
                    }
                    // Strings must match exactly here; DexKit's default string matcher also
                    // accepts a loaded string that contains the wanted one.
                    if (loaded.containsAll(wanted)) {
                        DexBuffer dex = dexFiles.get(dexId);
                        int proto = dex.protoIds.offsetOf(dex.reader.readUshort(dex.methodIds.offsetOf(method.nameOffset) + 2));
                        int list = dex.reader.readSmallUint(proto + 8);
                        ArrayList<Integer> parameterTypeIds = new ArrayList<>();
                        for (int i = 0; list > 0 && i < dex.reader.readSmallUint(list); i++) {
                            parameterTypeIds.add(dex.reader.readUshort(list + 4 + i * 2));
                        }
                        found.add(new MethodRecord(this, method.nameOffset, dexId, classId, method.extraOffset,
                                method.toString(), dex.reader.readSmallUint(proto + 4), parameterTypeIds));
                    }
                }
            }
        }
        return found;
    }

    /** The class definition a found method is declared in. */
    public DexClassDef classOf(MethodRecord method) {
        ItemIterator classes = new ItemIterator(new KeySetView(dexFiles.get(method.dexId)));
        for (int i = 0; i < method.classId; i++) {
            classes.next();
        }
        return (DexClassDef) classes.next();
    }

    @Override
    public void close() {
        OPEN.remove(token);
        token = 0L;
    }
}
