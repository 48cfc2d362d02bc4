package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Shader;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A colour attribute value (ComplexColorCompat): a plain colour, a colour state list, or a shader.
 * Colour resources are inflated from their XML; only selector (state list) resources are read.
 */
public final class BodyHolder {
    public final Shader shader;
    public final int color;
    public final ColorStateList colorStateList;

    public BodyHolder(Shader shader, int color, ColorStateList colorStateList) {
        this.shader = shader;
        this.color = color;
        this.colorStateList = colorStateList;
    }

    public static BodyHolder inflate(Resources resources, int resId, Resources.Theme theme) throws IOException, XmlPullParserException {
        // A resource that the inflater cannot read as a colour state list ends in the declared
        // exceptions.
        ColorStateList list = ColorStateListInflater.createFromXml(resources, resources.getXml(resId), theme);
        // A state-list value has no shader, and color holds the list's default colour for callers
        // that need a single value.
        return new BodyHolder(null, list.getDefaultColor(), list);
    }
}
