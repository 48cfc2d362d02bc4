/*
 * Array adapter whose rows take colors from a ColorfulTextView owner. The row whose text equals
 * the owner's text gets the owner's color, tinted for selected and hovered states and wrapped in a
 * ripple with the pressed color. updateColors caches both ColorStateLists, so it must run again
 * after the owner's color or colorStates change.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class ThemedArrayAdapter extends ArrayAdapter {

    public final ColorfulTextView owner;

    public ColorStateList rippleColors;
    public ColorStateList backgroundColors;

    public ThemedArrayAdapter(ColorfulTextView owner, Context context, int resource, String[] items) {
        super(context, resource, items);
        this.owner = owner;
        this.updateColors();
    }

    public void updateColors() {
        // Pressed maps to the pressed color from colorStates and every other state to 0
        // (transparent). The list is null without colorStates, which also turns off tint and
        // ripple in getView.
        this.rippleColors = this.owner.colorStates != null
                ? new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{this.owner.colorStates.getColorForState(new int[]{android.R.attr.state_pressed}, 0), 0}
        )
                : null;
        // Each state's overlay color from colorStates is composited over the owner's base color,
        // with the plain color as the default entry.
        this.backgroundColors = this.owner.color != 0 && this.owner.colorStates != null
                ? new ColorStateList(
                new int[][]{
                        {android.R.attr.state_selected, -android.R.attr.state_pressed},
                        {android.R.attr.state_hovered, -android.R.attr.state_pressed},
                        {}
                },
                new int[]{
                        ColorUtils.compositeColors(
                                this.owner.colorStates.getColorForState(
                                        new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, 0
                                ),
                                this.owner.color
                        ),
                        ColorUtils.compositeColors(
                                this.owner.colorStates.getColorForState(
                                        new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed}, 0
                                ),
                                this.owner.color
                        ),
                        this.owner.color
                }
        )
                : null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // Non-matching rows get a null background, clearing any background a recycled
            // convertView carried.
            Drawable background = !this.owner.getText().toString().contentEquals(tv.getText())
                    ? null
                    : (this.owner.color == 0 ? null : new ColorDrawable(this.owner.color));
            // Both being set implies color is non-zero and colorStates exists, so backgroundColors
            // is non-null here too.
            if (background != null && this.rippleColors != null) {
                background.setTintList(this.backgroundColors);
                background = new RippleDrawable(this.rippleColors, background, null);
            }

            tv.setBackground(background);
        }

        return v;
    }
}
