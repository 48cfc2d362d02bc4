package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/** The class definitions of a set of APKs, by type descriptor, loaded on first lookup. */
public final class ClassIndex {
    public final ArrayList<File> apks;
    public HashMap<String, DexClassDef> classes;

    public ClassIndex(ArrayList<File> apks) {
        this.apks = apks;
    }

    /** The class {@code Lx/y;}; a type no dex file defines throws ReaderNotFoundException. */
    public DexClassDef findClass(String descriptor) throws IOException, DexScanException {
        if (classes == null) {
            HashMap<String, DexClassDef> all = new HashMap<>();
            for (File apk : apks) {
                DexContainer container = ModuleState.openDexContainer(apk);
                for (Object name : container.getItems()) {
                    ItemIterator blocks = new ItemIterator(new KeySetView(container.openItem((String) name).open()));
                    while (blocks.hasNext()) {
                        DexClassDef block = (DexClassDef) blocks.next();
                        // The first APK and dex file that define a descriptor win. Later
                        // duplicates are ignored.
                        all.putIfAbsent(block.getName(), block);
                    }
                }
            }
            // Assigned only after every file is read, so an exception mid-scan leaves classes
            // null. The next lookup then scans again.
            classes = all;
        }
        DexClassDef block = classes.get(descriptor);
        if (block == null) {
            throw new ReaderNotFoundException("class_missing");
        }
        return block;
    }
}
