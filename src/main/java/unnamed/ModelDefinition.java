package unnamed;

/**
 * The media-variant model found in the app's dex code: its class descriptor, its three field
 * signatures ({@code La;->b:Ljava/lang/String;}) and which constructor parameter is the URL.
 */
public final class ModelDefinition {
    public final String definingClass;
    public final String urlField;
    public final String bitrateField;
    public final String contentTypeField;
    public final int urlParameter;

    /**
     * Values are stored as given and never checked. Each field string carries owner, name and type
     * in one signature.
     */
    public ModelDefinition(String definingClass, String urlField, String bitrateField, String contentTypeField,
                           int urlParameter) {
        this.definingClass = definingClass;
        this.urlField = urlField;
        this.bitrateField = bitrateField;
        this.contentTypeField = contentTypeField;
        this.urlParameter = urlParameter;
    }
}
