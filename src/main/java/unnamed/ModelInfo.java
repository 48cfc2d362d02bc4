package unnamed;

import java.lang.reflect.Field;

/** Cached field accessors of one app media model class: URL, bitrate and content type. */
public final class ModelInfo {
    /**
     * Every field starts null and is public and mutable, so check each one before use.
     */
    public Class<?> modelClass;
    public Field urlField;
    public Field bitrateField;
    public Field contentTypeField;
}
