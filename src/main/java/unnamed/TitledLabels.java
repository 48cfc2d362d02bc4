/*
 * FieldRef whose defining class, name and type come from three strings fixed at construction.
 */
package unnamed;

public final class TitledLabels extends FieldRef {

    public final String title;
    public final String summary;
    public final String footer;

    /**
     * Arguments map in order: section to defining class, key to name, and value to type.
     */
    public TitledLabels(String section, String key, String value) {
        this.title = section;
        this.summary = key;
        this.footer = value;
    }

    @Override
    public final String getDefiningClass() {
        return title;
    }

    @Override
    public final String getName() {
        return summary;
    }

    @Override
    public final String getType() {
        return footer;
    }
}
