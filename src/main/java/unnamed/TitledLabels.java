package unnamed;

/**
 * Immutable labels, where section, key and value become title, summary and footer.
 */
public final class TitledLabels extends LabelBase {

    public final String title;
    public final String summary;
    public final String footer;

    public TitledLabels(String section, String key, String value) {
        this.title = section;
        this.summary = key;
        this.footer = value;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getSummary() {
        return summary;
    }

    @Override
    public final String getFooter() {
        return footer;
    }
}
