/*
 * Holds eight string-valued handles for a post: post, id, text, author, url, id value, screen name
 * and display name. It converts them to and from Properties using the keys in
 * HookUtils.postFieldNames. It also has four mutable slots for a media-open binding that are
 * filled in separately from the constructor.
 */
package unnamed;

import java.io.Serializable;
import java.util.Properties;

public final class ComposableHandles {
    public final Object author;
    public final Object id;
    public final Serializable idValue;
    public final Serializable displayName;
    public final Serializable screenName;
    public final Object post;
    public final Object text;
    public final Serializable url;
    /** Media-open binding (BuildProbe.findMediaHandles): the open method and its data handles. */
    public Object openMethod, dataField, auxMethod, auxField;

    public ComposableHandles(Object post, Object id, Object text, Object author,
                         Serializable url, Serializable idValue, Serializable screenName, Serializable name) {
        this.post = post;
        this.id = id;
        this.text = text;
        this.author = author;
        this.url = url;
        this.idValue = idValue;
        this.screenName = screenName;
        this.displayName = name;
    }

    /**
     * Returns null for null input, or when any of the first eight postFieldNames keys is missing
     * or empty, logging that key. The values are then read by literal key names, so postFieldNames
     * must hold exactly these names for the check to guard them.
     */
    public static ComposableHandles fromProperties(Properties props) {
        if (props == null) return null;
        String[] fields = HookUtils.postFieldNames;
        for (int i = 0; i < 8; i++) {
            String key = fields[i];
            String val = props.getProperty(key, "");
            if (val.isEmpty()) {
                Logger.log(key);
                return null;
            }
        }
        return new ComposableHandles(props.getProperty("post"), props.getProperty("id"), props.getProperty("text"), props.getProperty("author"), props.getProperty("url"), props.getProperty("id_value"), props.getProperty("screen_name"), props.getProperty("name"));
    }

    /**
     * Values are written under postFieldNames in the same order as this array. Each field must
     * really be a String or the cast throws ClassCastException, and a null value makes
     * Properties.setProperty throw NullPointerException.
     */
    public Properties toProperties() {
        Properties props = new Properties();
        String[] values = {(String) this.post, (String) this.id, (String) this.text, (String) this.author, (String) this.url, (String) this.idValue, (String) this.screenName, (String) this.displayName};
        for (int i = 0; i < 8; i++) {
            String key = HookUtils.postFieldNames[i];
            String v = values[i];
            props.setProperty(key, v);
        }
        return props;
    }
}
