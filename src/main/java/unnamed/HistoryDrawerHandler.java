/*
 * Backs a dynamic proxy that stands in for a click action. A matching no-argument call reads
 * history and opens the drawer on the resumed activity's UI thread, then logs whether that worked.
 * Object's toString, hashCode and equals are answered from the proxy itself.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tianqianguai.xtq.protection.NativeBridge;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

public final class HistoryDrawerHandler implements InvocationHandler {
    public final Object target;
    public final HookConfig module;
    public final SharedPreferences prefs;
    public final String label;

    public HistoryDrawerHandler(HookConfig module, SharedPreferences prefs, Object target,
                                String label) {
        this.prefs = prefs;
        this.module = module;
        this.label = label;
        this.target = target;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // The name check goes through NativeBridge.matches; only calls with no parameters take the
        // drawer path.
        if (NativeBridge.matches(5097290291247986262L, 1012770127382484247L, method.getName())
                && method.getParameterTypes().length == 0) {
            // Reading the field makes sure HistoryConstants is initialized.
            int loaded = HistoryConstants.loaded;
            PerformanceMonitor.recordUiAction("history.open");
            long started = System.nanoTime();
            boolean opened = false;
            // With no resumed activity nothing opens, and the click is logged as failed with an
            // IllegalStateException.
            Activity activity = ActivityProvider.getResumedActivity();
            if (activity != null) {
                List entries = AppHelpers.loadHistory(activity.getSharedPreferences("xtq_history", 0));
                // History is read on the calling thread; the drawer is built on the UI thread and
                // gets the start time taken above.
                activity.runOnUiThread(new DrawerOpenTask(
                        activity, entries, started, prefs));
                opened = true;
            }
            Throwable failure = opened ? null
                    : new IllegalStateException("Foreground X activity unavailable");
            DiagnosticLog.log(module, "history.drawer.click", opened, label, failure);
            // The wrapped target is returned in both outcomes.
            return target;
        }
        if ("toString".equals(method.getName())) return "XTQ history drawer action";
        if ("hashCode".equals(method.getName())) return System.identityHashCode(proxy);
        // equals compares identity with the proxy; every other method returns null.
        if ("equals".equals(method.getName())) return proxy == (args == null ? null : args[0]);
        return null;
    }
}
