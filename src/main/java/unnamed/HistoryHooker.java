package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Records viewed posts into the "xtq_history" preferences after the hooked call has run. Only the
 * preferences, the five types, the method, the field and the parser decide the outcome, since all
 * three mode branches run the same steps.
 */
public final class HistoryHooker implements XposedInterface.Hooker {
    public final int mode;
    public final SharedPreferences preferences;
    public final Class typeA;
    public final Class typeB;
    public final Class typeC;
    public final Class typeD;
    public final Class typeE;
    public final Method method;
    public final Field field;
    public final ModelReaders postParser;

    public HistoryHooker(SharedPreferences preferences, Class<?> typeA, Class<?> typeB, Class<?> typeC, Class<?> typeD, Class<?> typeE, Method method, Field field, ModelReaders postParser, int mode) {
        this.mode = mode;
        this.preferences = preferences;
        this.typeA = typeA;
        this.typeB = typeB;
        this.typeC = typeC;
        this.typeD = typeD;
        this.typeE = typeE;
        this.method = method;
        this.field = field;
        this.postParser = postParser;
    }

    /**
     * The hooked call always proceeds first and its result is returned unchanged. Any error while
     * recording is swallowed so it cannot change that result.
     */
    @Override
    public final Object intercept(XposedInterface.Chain chain) {
        int mode = this.mode;
        ModelReaders postParser = this.postParser;
        Field field = this.field;
        SharedPreferences preferences = this.preferences;
        switch (mode) {
            case 0:
                {
                    Class typeA = this.typeA;
                    Class typeB = this.typeB;
                    Class typeC = this.typeC;
                    Class typeD = this.typeD;
                    Class typeE = this.typeE;
                    Method method = this.method;
                    Object result = chain.proceed();
                    try {
                        // Nothing is classified or counted while the history_enabled preference is
                        // off.
                        if (PrefReader.isEnabled(preferences, "history_enabled")) {
                            // A call without arguments passes null to mediaKind. A kind of 0 means
                            // the call is not recorded.
                            int mediaKind = HookInstaller.classifyMedia(chain.getArgs().isEmpty() ? null : chain.getArg(0), typeA, typeB, typeC, typeD, typeE, method);
                            if (mediaKind != 0) {
                                // The counters keep openCount >= eventCount, and
                                // eventCount = storedCount + failedStoreCount.
                                HookInstaller.openCount.incrementAndGet();
                                HistoryEntry historyEvent = HookInstaller.readHistoryItem(field.get(chain.getThisObject()), mediaKind, postParser);
                                if (historyEvent != null) {
                                    HookInstaller.eventCount.incrementAndGet();
                                    // The current context is preferred, with the application
                                    // context as fallback. If both are null the event is counted
                                    // as failed, not stored.
                                    Context context = ActivityProvider.getResumedActivity();
                                    if (context == null) {
                                        context = ActivityProvider.getApplication();
                                    }
                                    boolean stored;
                                    // Mode 0 opens the preferences as private to the app.
                                    if (context != null && AppHelpers.saveHistoryRecord(context.getSharedPreferences("xtq_history", 0), historyEvent)) {
                                        stored = true;
                                    } else {
                                        stored = false;
                                    }
                                    if (stored) {
                                        HookInstaller.storedCount.incrementAndGet();
                                    } else {
                                        HookInstaller.failedStoreCount.incrementAndGet();
                                    }
                                    // The log carries the post id and type name for both outcomes,
                                    // so failed stores can be traced.
                                    Log.i("XTQ-HISTORY",
                                            "operation=event_store ok=" + stored + " post_id=" + historyEvent.id + " type="
                                            + HookLogCode.typeName(historyEvent.type));
                                }
                            }
                        }
                    } catch (Throwable unused) {}
                    return result;
                }
            case 1:
                {
                    Class typeA = this.typeA;
                    Class typeB = this.typeB;
                    Class typeC = this.typeC;
                    Class typeD = this.typeD;
                    Class typeE = this.typeE;
                    Method method = this.method;
                    Object result = chain.proceed();
                    try {
                        if (PrefReader.isEnabled(preferences, "history_enabled")) {
                            int mediaKind = HookInstaller.classifyMedia(chain.getArgs().isEmpty() ? null : chain.getArg(0), typeA, typeB, typeC, typeD, typeE, method);
                            if (mediaKind != 0) {
                                HookInstaller.openCount.incrementAndGet();
                                HistoryEntry historyEvent = HookInstaller.readHistoryItem(field.get(chain.getThisObject()), mediaKind, postParser);
                                if (historyEvent != null) {
                                    HookInstaller.eventCount.incrementAndGet();
                                    Context context = ActivityProvider.getResumedActivity();
                                    if (context == null) {
                                        context = ActivityProvider.getApplication();
                                    }
                                    boolean stored;
                                    if (context != null && AppHelpers.saveHistoryRecord(context.getSharedPreferences("xtq_history", 0), historyEvent)) {
                                        stored = true;
                                    } else {
                                        stored = false;
                                    }
                                    if (stored) {
                                        HookInstaller.storedCount.incrementAndGet();
                                    } else {
                                        HookInstaller.failedStoreCount.incrementAndGet();
                                    }
                                    Log.i("XTQ-HISTORY",
                                            "operation=event_store ok=" + stored + " post_id=" + historyEvent.id + " type="
                                            + HookLogCode.typeName(historyEvent.type));
                                }
                            }
                        }
                    } catch (Throwable unused) {}
                    return result;
                }
            default:
                {
                    Class typeA = this.typeA;
                    Class typeB = this.typeB;
                    Class typeC = this.typeC;
                    Class typeD = this.typeD;
                    Class typeE = this.typeE;
                    Method method = this.method;
                    Object result = chain.proceed();
                    try {
                        if (PrefReader.isEnabled(preferences, "history_enabled")) {
                            Object firstArg;
                            if (chain.getArgs().isEmpty()) {
                                firstArg = null;
                            } else {
                                firstArg = chain.getArg(0);
                            }
                            int mediaKind = HookInstaller.classifyMedia(firstArg, typeA, typeB, typeC, typeD, typeE, method);
                            if (mediaKind != 0) {
                                HookInstaller.openCount.incrementAndGet();
                                HistoryEntry historyEvent = HookInstaller.readHistoryItem(field.get(chain.getThisObject()), mediaKind, postParser);
                                if (historyEvent != null) {
                                    HookInstaller.eventCount.incrementAndGet();
                                    Context context = ActivityProvider.getResumedActivity();
                                    if (context == null) {
                                        context = ActivityProvider.getApplication();
                                    }
                                    boolean stored;
                                    if (context != null && AppHelpers.saveHistoryRecord(context.getSharedPreferences("xtq_history", 0), historyEvent)) {
                                        stored = true;
                                    } else {
                                        stored = false;
                                    }
                                    if (stored) {
                                        HookInstaller.storedCount.incrementAndGet();
                                    } else {
                                        HookInstaller.failedStoreCount.incrementAndGet();
                                    }
                                    Log.i("XTQ-HISTORY",
                                            "operation=event_store ok=" + stored + " post_id=" + historyEvent.id + " type="
                                            + HookLogCode.typeName(historyEvent.type));
                                }
                            }
                        }
                    } catch (Throwable unused) {}
                    return result;
                }
        }
    }
}
