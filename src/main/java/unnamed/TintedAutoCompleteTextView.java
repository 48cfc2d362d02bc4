/*
 * Multi-value autocomplete field that adds background tinting, compound-drawable tinting and emoji
 * input handling through three helpers. The constructor applies the popup background from the
 * style, loads each helper's attributes and wraps the key listener. The overridden setters then
 * forward to the helpers, so tints are reapplied whenever backgrounds, compound drawables, text
 * appearance or drawable state change.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.MultiAutoCompleteTextView;

import com.tianqianguai.xtq.R;

public final class TintedAutoCompleteTextView extends MultiAutoCompleteTextView {
    /**
     * Holds a single attribute, so index 0 of the TypedArray is the popup background.
     */
    public static final int[] TINT_ATTRS = {android.R.attr.popupBackground};

    public final BackgroundTintHelper backgroundTintHelper;
    public final TextHelper compoundTintHelper;
    public final EmojiInputHelper emojiHelper;

    public TintedAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(checkedContext(context), attrs, R.attr.autoCompleteTextViewStyle);
        ThemeUtils.checkAppCompatTheme(this, getContext());
        TypedArray array = getContext().obtainStyledAttributes(attrs,
            TINT_ATTRS, R.attr.autoCompleteTextViewStyle, 0);
        if (array.hasValue(0)) {
            setDropDownBackgroundDrawable(array.getDrawable(0));
        }
        array.recycle();
        backgroundTintHelper = new BackgroundTintHelper(this);
        backgroundTintHelper.loadFromAttributes(attrs, R.attr.autoCompleteTextViewStyle);
        compoundTintHelper = new TextHelper(this);
        compoundTintHelper.loadFromAttributes(attrs, R.attr.autoCompleteTextViewStyle);
        compoundTintHelper.applyCompoundTint();
        emojiHelper = new EmojiInputHelper(this, 2);
        emojiHelper.applyStyleAttributes(attrs, R.attr.autoCompleteTextViewStyle);
        KeyListener original = getKeyListener();
        // A NumberKeyListener is left unwrapped. Setting a key listener resets focusable,
        // clickable and input-type state, so those values are captured first and restored only
        // when the helper returned a different listener.
        if (!(original instanceof NumberKeyListener)) {
            boolean focusable = isFocusable();
            boolean clickable = isClickable();
            boolean longClickable = isLongClickable();
            int type = getInputType();
            KeyListener updated = emojiHelper.wrapKeyListener(original);
            if (updated != original) {
                // Calls super so the overridden setKeyListener does not wrap the listener a second
                // time.
                super.setKeyListener(updated);
                setRawInputType(type);
                setFocusable(focusable);
                setClickable(clickable);
                setLongClickable(longClickable);
            }
        }
    }

    private static Context checkedContext(Context context) {
        // Runs the resource check before the view is constructed; the context itself is passed on unchanged.
        BaseContextWrapper.checkResources(context);
        return context;
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        // The null checks are needed because the superclass constructor can call this before the
        // final helper fields are assigned.
        if (backgroundTintHelper != null) backgroundTintHelper.applyDrawableState();
        if (compoundTintHelper != null) compoundTintHelper.applyCompoundTint();
    }

    public ColorStateList getSupportBackgroundTintList() {
        BackgroundTintHelper helper = backgroundTintHelper;
        return helper != null ? helper.getSupportBackgroundTintList() : null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        BackgroundTintHelper helper = backgroundTintHelper;
        return helper != null ? helper.getSupportBackgroundTintMode() : null;
    }

    /**
     * No null check, unlike the background getters, so this is valid only after construction.
     */
    public ColorStateList getSupportCompoundDrawablesTintList() {
        return compoundTintHelper.getSupportCompoundDrawablesTintList();
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return compoundTintHelper.getSupportCompoundDrawablesTintMode();
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // The emoji helper receives both the framework connection and the editor info, and the
        // result replaces the connection.
        return emojiHelper.wrapInputConnection(connection, outAttrs);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // A background set from the superclass constructor arrives while the helper is still null
        // and is then skipped.
        BackgroundTintHelper helper = backgroundTintHelper;
        if (helper != null) helper.applyCurrentTint();
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        BackgroundTintHelper helper = backgroundTintHelper;
        if (helper != null) helper.onSetBackgroundResource(resId);
    }

    @Override
    public final void setCompoundDrawables(Drawable left, Drawable top,
            Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        if (compoundTintHelper != null) compoundTintHelper.applyCompoundTint();
    }

    @Override
    public final void setCompoundDrawablesRelative(Drawable start, Drawable top,
            Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        if (compoundTintHelper != null) compoundTintHelper.applyCompoundTint();
    }

    @Override
    public void setDropDownBackgroundResource(int resid) {
        // The resource is resolved to a drawable and passed to setDropDownBackgroundDrawable, so
        // both drop-down setters end in one place.
        setDropDownBackgroundDrawable(AppHelpers.getDrawableCompat(getContext(), resid));
    }

    public void setEmojiCompatEnabled(boolean enabled) {
        emojiHelper.setEmojiEnabled(enabled);
    }

    @Override
    public void setKeyListener(KeyListener keyListener) {
        // Every listener set after construction is wrapped as well, matching the constructor.
        super.setKeyListener(emojiHelper.wrapKeyListener(keyListener));
    }

    public void setSupportBackgroundTintList(ColorStateList tint) {
        BackgroundTintHelper helper = backgroundTintHelper;
        if (helper != null) helper.setSupportBackgroundTintList(tint);
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        BackgroundTintHelper helper = backgroundTintHelper;
        if (helper != null) helper.setSupportBackgroundTintMode(tintMode);
    }

    public void setSupportCompoundDrawablesTintList(ColorStateList tint) {
        // The tint is stored and then applied at once, so it is visible without waiting for a
        // drawable-state change.
        compoundTintHelper.setSupportCompoundDrawablesTintList(tint);
        compoundTintHelper.applyCompoundTint();
    }

    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode tintMode) {
        compoundTintHelper.setSupportCompoundDrawablesTintMode(tintMode);
        compoundTintHelper.applyCompoundTint();
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (compoundTintHelper != null) compoundTintHelper.onSetTextAppearance(context, resId);
    }
}
