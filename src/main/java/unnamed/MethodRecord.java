package unnamed;

import java.util.ArrayList;

import org.luckypray.dexkit.DexKitBridge;

/** A method found by a DexKit search, with its dex descriptor and ids. */
public final class MethodRecord {
    public final DexKitBridge bridge;
    public final int id;
    public final int dexId;
    public final int classId;
    public final int modifiers;
    public final String descriptor;
    public final int returnTypeId;
    public final ArrayList<Integer> paramTypeIds;
    /** The declaring class as a Java name, for example {@code com.x.Foo}. */
    public final String className;

    public MethodRecord(DexKitBridge bridge, int id, int dexId, int classId, int modifiers, String descriptor,
                        int returnTypeId, ArrayList<Integer> paramTypeIds) {
        this.bridge = bridge;
        this.id = id;
        this.dexId = dexId;
        this.classId = classId;
        this.modifiers = modifiers;
        this.descriptor = descriptor;
        this.returnTypeId = returnTypeId;
        this.paramTypeIds = paramTypeIds;
        int end = descriptor.indexOf(";->");
        this.className = end > 1 ? descriptor.substring(1, end).replace('/', '.') : "";
    }
}
