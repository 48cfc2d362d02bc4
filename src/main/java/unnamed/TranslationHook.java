package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Automatic translation of posts and replies in X's Compose translation UI. Installs the
 * translation hookers (CapturingHooker modes 4/5, ModeHooker modes 2-6,
 * MethodHookInterceptor, HookDispatcher kind 3) and holds the state they share: the settings
 * (auto_translate is read by the hookers, translation_target_language here), per-instance caches
 * guarded by stateLock, the render queue (languageHooks), the result cache (targetResolver) and
 * counters.
 */
public final class TranslationHook {
    /**
     * Guards every InstanceStateMap and languageHooks; each read and write of them in this class
     * happens inside synchronized (stateLock).
     */
    public static final Object stateLock = new Object();
    /**
     * The five names stateName returns, one for each kind of translation state object.
     */
    public static final String idleState = "idle";
    public static final String loadingState = "loading";
    public static final String streamingState = "streaming";
    public static final String completedState = "completed";
    public static final String failedState = "failed";
    /** True once the translation handles are resolved and hooked. */
    public static volatile boolean ready;
    public static volatile boolean relevanceFlag;
    public static volatile boolean targetUnresolved;
    public static volatile boolean completedChoiceHooked;
    public static volatile boolean targetVariantU;
    /**
     * "follow_x" counts as unset, like null and "", so currentLanguages then targets the device
     * language.
     */
    public static volatile String targetLanguage = "follow_x";
    public static volatile SharedPreferences settings;
    public static volatile Class replyModelClass;
    public static volatile Field replyModelField;
    public static volatile FieldPair replyModelAccessor;
    public static volatile Object pendingOriginalContract;
    public static volatile HookHandle nativeContract;
    public static final ConstructorTracker languageHooks = new ConstructorTracker();
    public static final RecordHolder targetResolver = new RecordHolder();
    public static final InstanceStateMap presenterCache = new InstanceStateMap();
    public static final InstanceStateMap targetCache = new InstanceStateMap();
    public static final InstanceStateMap initialLayoutCache = new InstanceStateMap();
    public static final InstanceStateMap settledRefreshCache = new InstanceStateMap();
    public static final InstanceStateMap lastStateCache = new InstanceStateMap();
    public static final InstanceStateMap targetStateCache = new InstanceStateMap();
    public static final InstanceStateMap targetResetCache = new InstanceStateMap();
    public static final InstanceStateMap translationCache = new InstanceStateMap();
    public static final InstanceStateMap eligibleIds = new InstanceStateMap();
    public static final InstanceStateMap stateCache = new InstanceStateMap();
    public static final InstanceStateMap relevanceCache = new InstanceStateMap();
    public static final InstanceStateMap markedMessages = new InstanceStateMap();
    public static final InstanceStateMap replyModels = new InstanceStateMap();
    public static final ArrayDeque<Object> cachedTargets = new ArrayDeque<>();
    public static final ThreadLocal callContextLocal = new ThreadLocal();
    public static final ThreadLocal presenterCallLocal = new ThreadLocal();
    public static final ThreadLocal outerCallLocal = new ThreadLocal();
    public static final ThreadLocal renderCallLocal = new ThreadLocal();
    /** The target language X itself last asked for. */
    public static final AtomicReference<String> lastTargetState = new AtomicReference<>();
    public static final AtomicLong activeStateCounter = new AtomicLong(), bindingCounter = new AtomicLong(),
            bindingFailedCounter = new AtomicLong(), completedFallbackCounter = new AtomicLong(),
            eligibilityAutoCounter = new AtomicLong(), eligibilityCheckCounter = new AtomicLong(),
            hookSuccessCounter = new AtomicLong(), hookFailureCounter = new AtomicLong(),
            outerConstructorCallCounter = new AtomicLong(), outerConstructorCounter = new AtomicLong(),
            outerConstructorMismatchCounter = new AtomicLong(), pendingOriginalBlankCounter = new AtomicLong(),
            pendingOriginalCounter = new AtomicLong(), pendingOriginalEmptyCounter = new AtomicLong(),
            pendingOriginalFailCounter = new AtomicLong(), pendingOriginalMissCounter = new AtomicLong(),
            pendingOriginalNullCounter = new AtomicLong(), pendingOriginalRestoreCounter = new AtomicLong(),
            pendingOriginalSetCounter = new AtomicLong(), pendingOriginalSkipCounter = new AtomicLong(),
            pendingPresenterCounter = new AtomicLong(), pendingUnusedCounter = new AtomicLong(),
            presenterMismatchCounter = new AtomicLong(), relevanceAbandonedCounter = new AtomicLong(),
            relevanceCounter = new AtomicLong(), relevanceForgottenCounter = new AtomicLong(),
            relevanceRememberCounter = new AtomicLong(), relevanceSkipCounter = new AtomicLong(),
            renderCallCounter = new AtomicLong(), replyClearCounter = new AtomicLong(),
            replyMarkCounter = new AtomicLong(), stateClearCounter = new AtomicLong(),
            stateMarkCounter = new AtomicLong(), stateResetCounter = new AtomicLong(),
            streamingStateCounter = new AtomicLong();

    /**
     * Holds only static state and is never instantiated.
     */
    private TranslationHook() {
    }

    /**
     * Reads the settings, then looks for X's translation UI. Its classes are hidden names that
     * this source does not hold, so the "translation" group is reported as not installed.
     */
    public static void installTranslation(HookConfig config, ClassLoader loader, SharedPreferences prefs, String version) {
        // Must be assigned before refreshSettings, which reads the language from these settings.
        settings = prefs;
        refreshSettings();
        FilterHelper.notNamed(config, "translation", version);
    }

    /** Rereads translation_target_language; a changed language is resolved again. */
    public static void refreshSettings() {
        String language = PrefReader.getTranslationTargetLanguage(settings);
        // Only a changed language clears targetUnresolved, so an unchanged one that failed stays
        // marked failed.
        if (!language.equals(targetLanguage)) {
            targetLanguage = language;
            targetUnresolved = false;
        }
    }

    /** X's language model for an explicit target is a hidden name: resolution is marked failed. */
    public static void resolveTargetLanguage(HookConfig config, ClassLoader loader, String language) {
        // Set on every call, whatever the language, and logged under the "settings" stage.
        targetUnresolved = true;
        log("settings", language, "target_language_unresolved", null);
    }

    public static boolean isTranslationEnabled() {
        // Reports only ready, not the auto_translate setting; the hookers read that themselves.
        return ready;
    }

    public static boolean isLanguageUnset(String language) {
        return language == null || language.isEmpty() || "follow_x".equals(language);
    }

    public static String activeLanguage() {
        return lastTargetState.get();
    }

    /**
     * (expected active language, target language for cache keys, explicitly chosen language or
     * null when following X). Following X targets the device language.
     */
    public static CacheKeyPair currentLanguages() {
        String language = targetLanguage;
        String chosen = isLanguageUnset(language) ? null : language;
        // Example: following X on a device whose locale language is "de" gives target "de" and
        // chosen null.
        String target = chosen != null ? chosen : Locale.getDefault().getLanguage();
        // The expected active language and the cache-key language are always the same here.
        return new CacheKeyPair(target, target, chosen);
    }

    public static CacheKey buildCacheKey(Object presenter, ComposeHooks hooks, String language) {
        String key = stateKey(presenter, hooks.keyField);
        String text = readText(presenter, hooks.sourceTextAccessor);
        // Null if the key, the text or the language is missing, so a cache is never keyed on
        // partial data.
        return key == null || text == null || language == null ? null : new CacheKey(key, text, language);
    }

    public static String stateKey(Object presenter, Field keyField) {
        Object value = readField(presenter, keyField);
        // String.valueOf lets keys of any type compare as text.
        return value == null ? null : String.valueOf(value);
    }

    /** Null for a null target or getter, or when the getter throws. */
    public static Object invokeGetter(Object target, Method getter) {
        if (target == null || getter == null) return null;
        try {
            // Any failure is swallowed, including an exception thrown by the getter, so null also
            // means "failed".
            getter.setAccessible(true);
            return getter.invoke(target);
        } catch (Throwable error) {
            return null;
        }
    }

    /** Null for a null target or field, or when the field cannot be read. */
    public static Object readField(Object target, Field field) {
        if (target == null || field == null) return null;
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (Throwable error) {
            return null;
        }
    }

    public static Object readTypedField(Object target, Field field, Class type) {
        Object value = readField(target, field);
        // A null type, or a value of another type, yields null.
        return type != null && type.isInstance(value) ? value : null;
    }

    public static String readText(Object target, Field field) {
        Object value = readField(target, field);
        return value instanceof String ? (String) value : null;
    }

    /** The text of a completed state's nested message. */
    public static String readCompletedText(Object state, ComposeHooks hooks) {
        // Null if any link is missing: no nested message, a nested object of another class, or
        // non-String text.
        return readText(readTypedField(state, hooks.nestedMessageField, hooks.messageClass), hooks.messageTextField);
    }

    /** Sets a state holder's value and confirms it by reading it back. */
    public static boolean setStateValue(Object holder, Method getter, Method setter, Object value) {
        if (holder == null || setter == null || value == null) return false;
        try {
            setter.setAccessible(true);
            setter.invoke(holder, value);
            // Compared by identity, so a setter that stores a copy, or a null getter, reports
            // false.
            return invokeGetter(holder, getter) == value;
        } catch (Throwable error) {
            return false;
        }
    }

    public static Object createInstance(Class type) {
        try {
            // Needs a no-argument constructor; any other type yields null.
            Constructor constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Throwable error) {
            return null;
        }
    }

    /** The translation state a state object stands for, or null for any other object. */
    public static String stateName(Object state, ComposeHooks hooks) {
        // Checked in this order and the first match wins, so an object of several of these classes
        // takes the earliest name. A null class is skipped.
        if (state == null) return null;
        if (hooks.resetStateType != null && hooks.resetStateType.isInstance(state)) return idleState;
        if (hooks.placeholderClass != null && hooks.placeholderClass.isInstance(state)) return loadingState;
        if (hooks.streamingClass != null && hooks.streamingClass.isInstance(state)) return streamingState;
        if (hooks.completedClass != null && hooks.completedClass.isInstance(state)) return completedState;
        if (hooks.failedClass != null && hooks.failedClass.isInstance(state)) return failedState;
        return null;
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** Trimmed text, or null when blank. */
    public static String normalize(String text) {
        // Example: "  hi " gives "hi"; "   " gives null.
        String trimmed = text == null ? null : text.trim();
        return trimmed == null || trimmed.isEmpty() ? null : trimmed;
    }

    public static boolean isAcceptable(Object flag) {
        // Only Boolean.TRUE counts; null, Boolean.FALSE and any other object are false.
        return Boolean.TRUE.equals(flag);
    }

    public static boolean matchesKind(Object presenter, Class kind) {
        return kind != null && kind.isInstance(presenter);
    }

    public static boolean isScopeActive(Object conversationHost, ComposeHooks hooks) {
        return hooks.hostClass != null && hooks.hostClass.isInstance(conversationHost);
    }

    /** The presenter render running on this thread (see ModeHooker mode 5). */
    public static Object scopeOf(Object state) {
        // The state argument is ignored; the answer depends only on the calling thread.
        return callContextLocal.get();
    }

    public static void registerInstance(Object instance, int kind, ComposeHooks hooks) {
        if (instance == null) return;
        synchronized (stateLock) {
            // A later call for the same instance overwrites the stored kind.
            targetCache.put(instance, kind);
        }
    }

    /** A request needs source text and a target language. */
    public static TranslationDecision evaluateRequest(Object presenter, int kind, ComposeHooks hooks, boolean force,
            CacheKeyPair languages) {
        // Empty source is checked first, so it is the reason given when both source and language
        // are missing.
        if (isNullOrEmpty(readText(presenter, hooks.sourceTextAccessor))) {
            return new TranslationDecision(false, null, "empty_source");
        }
        if (languages == null || languages.second == null) {
            return new TranslationDecision(false, null, "no_target_language");
        }
        return new TranslationDecision(true, null, force ? "forced" : "allowed");
    }

    /**
     * Queues a translation render for an instance (reason 1 idle, 2 retry after an error). A
     * render already pending is only replaced by a retry, which keeps its failure count.
     */
    public static boolean enqueueRequest(Object instance, Object renderResult, Object presenter, int kind,
            ComposeHooks hooks, int reason) {
        if (instance == null || presenter == null) return false;
        // Read before taking the lock; a language change after this point applies only to the next
        // request.
        CacheKeyPair languages = currentLanguages();
        synchronized (stateLock) {
            PendingRender previous = languageHooks.pendingRenders.get(instance);
            // A pending render that has not run yet blocks every new request except a retry
            // (reason 2). Once it has rendered, any reason replaces it.
            if (previous != null && !previous.rendered && reason != 2) return false;
            PendingRender next = new PendingRender(instance, renderResult, presenter, kind, (String) languages.second, languages);
            // Carrying the failure count over makes repeated retries of one instance accumulate.
            if (previous != null) next.failures = previous.failures;
            // Records the key for the language just queued; it is null when the key or source text
            // cannot be read.
            targetResetCache.put(instance, buildCacheKey(presenter, hooks, (String) languages.second));
            languageHooks.enqueue(next);
        }
        return true;
    }

    /** Marks a completed message whose text differs from the source, i.e. a real translation. */
    public static void prepareFallback(Object state, Object presenter, int kind, Class completedClass, Field nestedField,
            Class messageClass, Field textField, Field sourceTextAccessor) {
        if (completedClass == null || !completedClass.isInstance(state)) return;
        Object message = readTypedField(state, nestedField, messageClass);
        String text = readText(message, textField);
        // Null or empty text is not marked, and neither is text equal to the source, since that is
        // no translation.
        if (!isNullOrEmpty(text) && !text.equals(readText(presenter, sourceTextAccessor))) {
            synchronized (stateLock) {
                markedMessages.put(message, Boolean.TRUE);
            }
        }
    }

    public static boolean isMarked(Object message) {
        if (message == null) return false;
        synchronized (stateLock) {
            return markedMessages.contains(message);
        }
    }

    /** Ends a render that has waited more than 30 s without completing, then returns the result. */
    public static Object finishRender(Object result, int kind, ComposeHooks hooks) {
        synchronized (stateLock) {
            ConstructorTracker tracker = languageHooks;
            // A lastRenderTime of 0 means no start time, so such a render never times out here.
            // 30000 ms is the 30 s limit.
            if (tracker.activeRender != null && tracker.lastRenderTime != 0L
                    && System.currentTimeMillis() - tracker.lastRenderTime > 30000L) {
                // Ends the active render with false; the result passed in is returned unchanged
                // either way.
                tracker.finishActive(false);
            }
        }
        return result;
    }

    /** Records whether a post's translation UI is laid out (bound) or gone. */
    public static void updateBinding(Object target, boolean bound) {
        if (target == null) return;
        synchronized (stateLock) {
            if (bound) {
                initialLayoutCache.put(target, Boolean.TRUE);
            } else {
                // Unbinding removes the entry instead of storing false, so presence alone means
                // bound.
                initialLayoutCache.remove(target);
            }
        }
    }

    /** A presenter render whose result is the reply contract's type is a reply (count 2). */
    public static void inspectPending(Object result, RenderDepth holder, Object contract) {
        // A contract that is not a Class leaves count as it is.
        if (contract instanceof Class && ((Class) contract).isInstance(result)) {
            holder.count = 2;
        }
    }

    public static void attachReply(Object model, EmojiInputHelper helper) {
        synchronized (stateLock) {
            // A later attach for the same model replaces its helper.
            replyModels.put(model, helper);
        }
    }

    public static boolean matchesReplyModel(Object model, EmojiInputHelper helper) {
        if (model == null || helper == null) return false;
        synchronized (stateLock) {
            // Identity comparison: only the exact helper attached last matches.
            return replyModels.get(model) == helper;
        }
    }

    /** The post's text (textGetter) and source language (languageGetter) for the target language. */
    public static ContentCollector buildCollector(Object target, Method textGetter, Method languageGetter, String language) {
        Object text = invokeGetter(target, textGetter);
        Object source = invokeGetter(target, languageGetter);
        // A getter that fails or returns a non-String gives null for that part. The text goes in
        // as entry 0.
        return ContentCollector.ofPrimary(0, text instanceof String ? (String) text : null,
                source instanceof String ? (String) source : null, language);
    }

    /** Auto-translation takes over X's eligibility answer only when there is text to translate. */
    public static TranslationDecision decide(boolean eligible, boolean auto, ContentCollector collector) {
        // With auto off or no collector, X's own eligibility answer is passed through untouched.
        if (!auto || collector == null) {
            return new TranslationDecision(false, eligible, "auto_translate_off");
        }
        // visited is null when the post has no text to translate.
        if (collector.visited == null) {
            return new TranslationDecision(false, eligible, "no_text");
        }
        // Forces eligibility to true even when X said no; the reason tells which case it was.
        return new TranslationDecision(true, Boolean.TRUE, eligible ? "eligible" : "auto");
    }

    /** Queues the translation of a post or reply model decided by {@link #decide}. */
    public static void translate(Object target, int source, ContentCollector collector, EmojiInputHelper helper,
            CacheKeyPair languages) {
        if (target == null) return;
        synchronized (stateLock) {
            // Only one pending render per target; a duplicate is dropped without a log line.
            if (languageHooks.isPending(target)) return;
            // languages must not be null; its second value is the target language.
            languageHooks.enqueue(new PendingRender(target, null, helper, source, (String) languages.second, languages));
        }
        // Logged after the lock is released.
        log(HookLogCode.actionName(source), "request", "auto_enqueued", null);
    }

    public static void log(String stage, String event, String outcome, Throwable error) {
        // One tag and a "stage= event= outcome=" layout for every line, so logcat can be filtered.
        // error may be null.
        Log.i("XTQ-TRANSLATION", "stage=" + stage + " event=" + event + " outcome=" + outcome, error);
    }

    public static void logEvent(int kind, String outcome, Throwable error) {
        log(HookLogCode.actionName(kind), "event", outcome, error);
    }

    public static void logShowState(int kind, String outcome, Throwable error) {
        log(HookLogCode.actionName(kind), "show", outcome, error);
    }

    public static void logRenderState(int kind, String outcome, Throwable error) {
        log(HookLogCode.actionName(kind), "render", outcome, error);
    }

    public static void logDecision(String reason, int source) {
        log(HookLogCode.actionName(source), "decision", reason, null);
    }
}
