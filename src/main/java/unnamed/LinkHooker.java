package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import io.github.libxposed.api.XposedInterface;

/**
 * Link hooks on framework methods. Mode 3/4 rewrite the text put on the clipboard (ClipData
 * newPlainText / newHtmlText), 5 a Bundle of extras, 6/7 the extras of a shared or chooser Intent
 * (to the share host); 8 (Activity.setIntent), 9 (onNewIntent) and 10 (onCreate) clean the link an
 * activity is opened with. Nothing is changed while link_cleanup is off.
 */
public final class LinkHooker implements XposedInterface.Hooker {
    public final SharedPreferences prefs;
    public final int mode;
    public final HookConfig module;
    public final String version;

    /**
     * This constructor has no module, so failures are not logged.
     */
    public LinkHooker(SharedPreferences prefs, int mode) {
        this.prefs = prefs;
        this.mode = mode;
        this.module = null;
        this.version = null;
    }

    public LinkHooker(HookConfig module, SharedPreferences prefs, String version) {
        this.prefs = prefs;
        // This constructor always uses mode 9 and logs failures under links.deep-link.
        this.mode = 9;
        this.module = module;
        this.version = version;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        // The preference is read on every call, so turning it off works without re-hooking.
        if (!PrefReader.isEnabled(prefs, "link_cleanup")) {
            return chain.proceed();
        }
        // The arguments are copied so the rewritten values reach the original through
        // proceed(args).
        Object[] args = chain.getArgs().toArray();
        try {
            // For newPlainText and newHtmlText the label comes first, so args[1] is the text.
            if ((mode == 3 || mode == 4) && args[1] != null) {
                args[1] = HookUtils.rewriteUrl(prefs, args[1].toString());
            } else if (mode == 5 && args[0] != null) {
                HookUtils.rewriteBundle((Bundle) args[0], prefs);
            } else if ((mode == 6 || mode == 7) && args[0] != null) {
                // getExtras returns a copy, so the rewritten bundle has to be put back with
                // replaceExtras.
                Bundle extras = ((Intent) args[0]).getExtras();
                if (extras != null) {
                    HookUtils.rewriteBundle(extras, prefs);
                    ((Intent) args[0]).replaceExtras(extras);
                }
            } else if (mode == 8 || mode == 9) {
                HookUtils.rewriteIntentUrl((Intent) args[0], prefs);
            } else if (mode == 10) {
                // onCreate takes the activity's current intent, not an argument.
                HookUtils.rewriteIntentUrl(((Activity) chain.getThisObject()).getIntent(), prefs);
            }
        } catch (Throwable error) {
            if (module != null) {
                DiagnosticLog.log(module, "links.deep-link", false, version, error);
            }
            return chain.proceed();
        }
        return chain.proceed(args);
    }
}
