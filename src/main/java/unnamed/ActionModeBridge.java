package unnamed;

import android.content.Context;
import android.view.ActionMode;

/**
 * Presents a compat action mode to framework action-mode callbacks; every call goes to the
 * wrapped mode.
 */
public final class ActionModeBridge extends ActionMode {
    /**
     * The context is stored here but none of the forwarded calls below use it.
     */
    public final Context context;
    public final ActionModeRef wrappedMode;

    public ActionModeBridge(Context context, ActionModeRef wrappedMode) {
        this.context = context;
        this.wrappedMode = wrappedMode;
    }

    /**
     * Every call passes through unchanged, so a framework callback sees the wrapped mode's own
     * title, subtitle, menu and custom view, and finish() ends the wrapped mode.
     */
    @Override public void setTitle(CharSequence a0) { this.wrappedMode.setTitle(a0); }
    @Override public void setTitle(int a0) { this.wrappedMode.setTitle(a0); }
    @Override public void setSubtitle(CharSequence a0) { this.wrappedMode.setSubtitle(a0); }
    @Override public void setSubtitle(int a0) { this.wrappedMode.setSubtitle(a0); }
    @Override public void setCustomView(android.view.View a0) { this.wrappedMode.setCustomView(a0); }
    @Override public void invalidate() { this.wrappedMode.invalidate(); }
    @Override public void finish() { this.wrappedMode.finish(); }
    @Override public android.view.Menu getMenu() { return this.wrappedMode.getMenu(); }
    @Override public CharSequence getTitle() { return this.wrappedMode.getTitle(); }
    @Override public CharSequence getSubtitle() { return this.wrappedMode.getSubtitle(); }
    @Override public android.view.View getCustomView() { return this.wrappedMode.getCustomView(); }
    @Override public android.view.MenuInflater getMenuInflater() { return this.wrappedMode.getMenuInflater(); }}
