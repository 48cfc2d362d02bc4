package unnamed;

import java.util.ArrayList;

public final class StringItems extends DexKitUtils {
    public ArrayList items;
    public final void setStrings(String... labels) {
        int length = labels.length;
        ArrayList<NamedItem> list = new ArrayList<>(length);
        int i = 0;
        while (i < length) {
            String label = labels[i];
            i++;
            // A null label throws NullPointerException here, before items is replaced, so a failed
            // call leaves items unchanged.
            label.getClass();
            NamedItem namedItem = new NamedItem();
            namedItem.label = label;
            list.add(namedItem);
        }
        items = new ArrayList<NamedItem>(list);
    }
    public StringItems() {
        super(0);
    }
}
