package unnamed;

import java.io.IOException;
import java.util.List;

/** A container of dex files (an APK, a dex, odex or oat file), listed by entry name. */
public interface DexContainer {
    /**
     * The entry names listed here are the names openItem takes.
     */
    List getItems() throws IOException;

    DataSource openItem(String name) throws IOException;
}
