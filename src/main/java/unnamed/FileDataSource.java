package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The vdex file beside an OAT file, where newer OAT versions keep their dex files. */
public final class FileDataSource {
    public final File oatFile;

    public FileDataSource(File oatFile) {
        this.oatFile = oatFile;
    }

    /** The vdex bytes, or null when there is no vdex file. */
    public byte[] getVdex() {
        String name = oatFile.getName();
        int dot = name.lastIndexOf('.');
        // Replaces the last extension, so base.odex becomes base.vdex. A name without a dot just
        // gets .vdex appended.
        File vdex = new File(oatFile.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + ".vdex");
        try {
            return vdex.isFile() ? Files.readAllBytes(vdex.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
