package unnamed;

/**
 * One entry of the settings screen. Type 1 is a switch (title and description), type 2 a text
 * field and type 3 a choice list (label, hint and helper).
 */
public final class SettingItem {
    public final String key;
    public final int type;
    public final int titleRes;
    public final int descriptionRes;
    public final int labelRes;
    public final int hintRes;
    public final int helperRes;

    public SettingItem(String key, int type, int titleRes, int descriptionRes, int labelRes, int hintRes, int helperRes) {
        this.key = key;
        this.type = type;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.labelRes = labelRes;
        this.hintRes = hintRes;
        this.helperRes = helperRes;
    }

    /**
     * Builds a type 1 switch; the label, hint and helper ids stay 0 because the class comment
     * gives those only to types 2 and 3.
     */
    public static SettingItem toggle(String key, int titleRes, int descriptionRes) {
        return new SettingItem(key, 1, titleRes, descriptionRes, 0, 0, 0);
    }
}
