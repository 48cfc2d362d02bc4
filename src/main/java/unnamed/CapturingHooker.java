/*
 * Serves as an Xposed hook callback whose integer mode picks one of seven behaviors for
 * intercepted calls: filtering promoted items out of returned collections, swapping media lists
 * for higher-quality ones, saving item text to a history store, reacting to a menu being opened,
 * recording a translation show/hide choice, driving the translation request and render state
 * machine, or recording the app's theme. The four Object fields hold different types per mode and
 * are cast back inside each branch, so a constructor and its mode must agree on what goes where.
 * Most branches run the original method through the chain and skip their own work when preferences
 * or reflection fail.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.tianqianguai.xtq.protection.NativeBridge;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedHashMap;

// Hook callback; the mode chosen by the constructor decides which interception runs.
public final class CapturingHooker implements XposedInterface.Hooker {
    /**
     * Selects the branch in intercept; 0, 1, 3 and 4 come only from the general constructor, 5, 6
     * and 2 from the typed ones, and any value not matched falls to the theme branch.
     */
    public final int mode;
    public final Object target;
    public final Object field;
    public final Object prefs;
    /**
     * These four slots are untyped, and each branch casts them to its own types, so the order of
     * constructor arguments decides the meaning of each slot.
     */
    public final Object config;

    /**
     * General constructor; the caller picks the mode and must pass objects whose types match what
     * that mode's branch casts them to.
     */
    public CapturingHooker(Object prefs, Object target, Object field, Object config, int mode) {
        this.mode = mode;
        this.prefs = prefs;
        this.target = target;
        this.field = field;
        this.config = config;
    }

    /**
     * Sets up the translation request branch (mode 5), with target as the hook settings, field as
     * the class loader used to resolve the target language, and config as the compose hook
     * description.
     */
    public CapturingHooker(HookConfig target, ClassLoader field, SharedPreferences prefs, String languageCode, ComposeHooks config) {
        this.mode = 5;
        this.target = target;
        this.field = field;
        this.prefs = prefs;
        this.config = config;
    }

    /**
     * Sets up the theme branch (mode 6), with prefs, target and config used as marker objects
     * compared by identity against the result.
     */
    public CapturingHooker(Field field, Object prefs, Object target, Object config) {
        this.mode = 6;
        this.field = field;
        this.prefs = prefs;
        this.target = target;
        this.config = config;
    }

    /**
     * Sets up the history branch (mode 2); the FieldPair is stored in target and the ModelReaders
     * in config.
     */
    public CapturingHooker(SharedPreferences prefs, Field field, FieldPair fieldPair, ModelReaders config) {
        this.mode = 2;
        this.prefs = prefs;
        this.field = field;
        this.target = fieldPair;
        this.config = config;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) throws Throwable {
        // Each case casts the stored slots back to the types its constructor put there; a mismatch
        // surfaces as ClassCastException.
        switch (this.mode) {
            case 0: {
                Object proceed;
                SharedPreferences sharedPreferences = (SharedPreferences) this.prefs;
                Class cls = (Class) this.target;
                Field field = (Field) this.field;
                CollectionHookConfig collectionHookConfig = (CollectionHookConfig) this.config;
                boolean promotedContent;
                boolean promotedUsers;
                // If either preference cannot be read, the call passes through untouched.
                try {
                    promotedContent = PrefReader.isEnabled(sharedPreferences, "promoted_content");
                    promotedUsers = PrefReader.isEnabled(sharedPreferences, "promoted_users");
                } catch (Throwable e) {
                    return chain.proceed();
                }
                if (!promotedContent && !promotedUsers) {
                    proceed = chain.proceed();
                } else {
                    proceed = chain.proceed();
                    // Non-iterable results are only counted as skipped and returned unchanged.
                    if (!(proceed instanceof Iterable)) {
                        FilterHelper.nonIterableCounter.incrementAndGet();
                        FilterHelper.skippedCounter.incrementAndGet();
                    } else {
                        // The trailing 1 and both flags go into FilterOptions, which the mapper
                        // uses to decide which items to drop.
                        FilterOptions options = new FilterOptions(collectionHookConfig, promotedContent, promotedUsers, 1);
                        if (promotedContent || promotedUsers) {
                            // The stored class and field let FieldValueMapper read each item's
                            // field value to judge it.
                            FilterResult result = FilterHelper.filter((Iterable) proceed, new FieldValueMapper(cls, field, options), true);
                            // Only a changed result is committed and substituted; otherwise the
                            // original collection object is returned.
                            if (result != null && result.changed) {
                                FilterHelper.commit(result, true);
                                proceed = result.items;
                            }
                        }
                    }
                }
                return proceed;
            }
            case 1: {
                Object result;
                SharedPreferences sharedPreferences = (SharedPreferences) this.prefs;
                Class cls = (Class) this.target;
                Method bitrateGetter = (Method) this.field;
                Method urlGetter = (Method) this.config;
                boolean forceHighQuality;
                try {
                    forceHighQuality = PrefReader.isEnabled(sharedPreferences, "force_high_quality");
                } catch (Throwable e) {
                    return chain.proceed();
                }
                // With the setting off, or unreadable as handled above, the method behaves exactly
                // as the original.
                if (!forceHighQuality) {
                    result = chain.proceed();
                } else {
                    // A null upgraded value means "no replacement". This happens when the first
                    // argument is not Iterable, when the upgrade throws, or when the upgrade
                    // returns null, and in each case the original method runs instead.
                    Object upgraded = null;
                    try {
                        Object arg = chain.getArg(0);
                        if (arg instanceof Iterable) {
                            upgraded = FilterHelper.upgradeQuality((Iterable) arg, cls, bitrateGetter, urlGetter);
                        }
                    } catch (Throwable ignored) {
                    }
                    if (upgraded == null) {
                        result = chain.proceed();
                    } else {
                        // When an upgraded value exists, the original method is never called and
                        // upgraded is returned in its place.
                        result = upgraded;
                    }
                }
                return result;
            }
            case 2: {
                // The original runs first, so the history write sees the object after the method
                // has done its work.
                Object result = chain.proceed();
                SharedPreferences sharedPreferences = (SharedPreferences) this.prefs;
                Field field = (Field) this.field;
                FieldPair textFields = (FieldPair) this.target;
                ModelReaders modelReaders = (ModelReaders) this.config;
                if (PrefReader.isEnabled(sharedPreferences, "history_enabled")) {
                    try {
                        // The stored field is read off the hooked object to reach the model that
                        // carries the text and id.
                        Object object = field.get(chain.getThisObject());
                        String text = (String) textFields.readStringField(object, null).text;
                        // A resumed activity supplies the Context for the preferences file;
                        // without one, or without text, nothing is written.
                        Context context = ActivityProvider.getResumedActivity();
                        if (text != null && context != null) {
                            // The id getter's result is decoded by readId and used as the decimal
                            // string key, so id 42 is stored under "42".
                            long id = modelReaders.readId(modelReaders.idGetter.invoke(object));
                            // The text is stored in the private "xtq_history" preferences.
                            AppHelpers.updateLongBody(context.getSharedPreferences("xtq_history", Context.MODE_PRIVATE), Long.toString(id), text);
                        }
                    } catch (ReflectiveOperationException ignored) {
                    } catch (RuntimeException ignored) {
                    }
                }
                // Reflection and runtime failures in the history write are swallowed, so the
                // original result is returned either way.
                return result;

            }
            case 3: {
                Object result = chain.proceed();
                SharedPreferences sharedPreferences = (SharedPreferences) this.prefs;
                Object marker = this.target;
                FieldPair fieldPair = (FieldPair) this.field;
                ModelReaders modelReaders = (ModelReaders) this.config;
                try {
                    // Only single-argument calls are considered.
                    if (PrefReader.isEnabled(sharedPreferences, "history_enabled") && chain.getArgs().size() == 1) {
                        Object arg = chain.getArg(0);
                        // The argument must be the very marker object held in target; equal but
                        // distinct objects do not match, and null never matches.
                        boolean matches = true;
                        if (arg == null) {
                            matches = false;
                        } else if (arg != marker) {
                            matches = false;
                        }
                        if (matches) {
                            // Two reflective reads walk from the hooked object to the content:
                            // menuMap is read on this object and wrappers on that result; a null
                            // outer object leaves content null.
                            Object outer = ((Field) fieldPair.menuMap).get(chain.getThisObject());
                            Object content = null;
                            if (outer != null) {
                                content = ((Field) fieldPair.wrappers).get(outer);
                            }
                            // onPostOpened is still called when content is null; any failure here
                            // is swallowed and the original result returned.
                            HookInstaller.onPostOpened(content, 1, modelReaders);
                        }
                    }
                } catch (Throwable ignored) {
                }
                return result;
            }
            case 4: {
                Object prefs = this.prefs;
                Object target = this.target;
                Field field = (Field) this.field;
                ComposeHooks config = (ComposeHooks) this.config;
                // The original runs before the choice is read, so the show-state field already
                // holds the value the method just set.
                Object model = chain.proceed();
                try {
                    Object candidate = chain.getArg(0);
                    // prefs and target are used here as two marker arguments compared by identity;
                    // either one triggers recording the choice.
                    if (candidate == prefs || candidate == target) {
                        Object instance = field.get(chain.getThisObject());
                        Object presenter;
                        synchronized (TranslationHook.stateLock) {
                            presenter = TranslationHook.presenterCache.get(instance);
                        }
                        // The key combines the presenter, the compose hook data and the second
                        // language of the current pair, the same way handleRequest looks entries
                        // up.
                        CacheKey key = TranslationHook.buildCacheKey(presenter, config, (String) TranslationHook.currentLanguages().second);
                        // The show-state holder is read from the instance and its getter gives the
                        // flag; anything but a Boolean is ignored.
                        Object flag = TranslationHook.invokeGetter(TranslationHook.readField(instance, config.showStateField), config.stateGetter);
                        if (flag instanceof Boolean) {
                            synchronized (TranslationHook.stateLock) {
                                // Only an existing cache entry is updated; a missing key creates
                                // nothing.
                                CacheEntry entry = (CacheEntry) ((LinkedHashMap) TranslationHook.targetResolver.entries).get(key);
                                if (entry != null) {
                                    entry.choice = (Boolean) flag;
                                }
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    TranslationHook.log("cache", "choice", "choice_read_failed", throwable);
                }
                return model;
            }
            case 5: {
                return handleRequest(chain);
            }
            default: {
                Object result;
                Field field = (Field) this.field;
                Object conditionPass = this.prefs;
                Object conditionFail = this.target;
                Object other = this.config;
                // The original always runs first; the theme is inferred from its return value.
                result = chain.proceed();
                // With a field present, only calls where that byte on the hooked object equals 2
                // count; the result must also be one of the three markers by identity.
                if ((field == null || field.getByte(chain.getThisObject()) == 2)
                        && (result == conditionPass || result == conditionFail || result == other)) {
                    // Returning the other marker records the app's light theme. Either pass or fail
                    // records the dark theme, which the history dialog follows.
                    boolean enabled = result != other;
                    // The flag is written and deferred init started under the ModuleState class
                    // lock, so both happen together against other threads doing the same.
                    synchronized (ModuleState.class) {
                        ModuleState.lastSeenDark = enabled;
                        ModuleState.startDeferredInit();
                    }
                }
                return result;

            }
        }
    }

    /**
     * Drives the translation show state and render handling for one intercepted call. The result
     * decides whether translated text shows, the state is pushed through the view model, then the
     * original runs and its rendered state is inspected to advance queues, caches and counters.
     * Calls that are not eligible simply proceed.
     */
    private Object handleRequest(XposedInterface.Chain chain) throws Throwable {
        HookConfig hookConfig = (HookConfig) this.target;
        ClassLoader classLoader = (ClassLoader) this.field;
        SharedPreferences prefs = (SharedPreferences) this.prefs;
        ComposeHooks compose = (ComposeHooks) this.config;
        // Until relevanceFlag is set, each call refreshes settings and tries to resolve the target
        // language when one is configured and not already marked unresolved.
        if (!TranslationHook.relevanceFlag) {
            TranslationHook.refreshSettings();
            String language = TranslationHook.targetLanguage;
            if (!TranslationHook.isLanguageUnset(language) && !TranslationHook.targetUnresolved) {
                TranslationHook.resolveTargetLanguage(hookConfig, classLoader, language);
            }
        }
        // Shared caches keyed by the hooked instance are read under stateLock, the same lock the
        // other branches and writers take.
        Object instance = chain.getThisObject();
        Object presenter;
        synchronized (TranslationHook.stateLock) {
            presenter = TranslationHook.presenterCache.get(instance);
        }
        // mode2 is 2 for presenters of the alternate source kind and 1 otherwise; it picks the log
        // action name and is passed to every helper below.
        int mode2 = TranslationHook.matchesKind(presenter, compose.alternateSource) ? 2 : 1;
        ConstructorTracker languageHooks = TranslationHook.languageHooks;
        // A tracked instance has a language pair staged by languageHooks, and that pair is
        // preferred over the current languages.
        boolean tracked = languageHooks.isTracked(instance);
        if (TranslationHook.isTranslationEnabled()) {
            boolean auto = false;
            try {
                auto = PrefReader.isEnabled(prefs, "auto_translate");
            } catch (Throwable error) {
            }
            // Work happens only when auto-translate is on or the instance is tracked, and the
            // presenter is of the expected class; an unreadable auto_translate preference counts
            // as off.
            if ((auto || tracked) && compose.presenterClass.isInstance(presenter)) {
                CacheKeyPair pair;
                if (tracked) {
                    pair = languageHooks.pairFor(instance);
                } else {
                    pair = null;
                }
                // A tracked instance without a staged pair falls back to the current languages.
                if (pair == null) {
                    pair = TranslationHook.currentLanguages();
                }
                // cached is read before registerInstance, so it reflects the instance's state
                // before this call.
                boolean cached;
                synchronized (TranslationHook.stateLock) {
                    cached = TranslationHook.targetCache.contains(instance);
                }
                TranslationHook.registerInstance(instance, mode2, compose);
                // An unhandled evaluation skips all state work and the render bookkeeping,
                // returning the original directly.
                if (!TranslationHook.evaluateRequest(presenter, mode2, compose, false, pair).handled) {
                    return chain.proceed();
                }
                // A null instance or presenter skips state preparation but still goes through the
                // render handling below.
                if (instance != null && presenter != null) {

                    Object conversationHost = TranslationHook.readField(instance, compose.conversationHostField);
                    // An inactive conversation scope is logged and the state preparation skipped,
                    // while the original still runs and is inspected.
                    if (!TranslationHook.isScopeActive(conversationHost, compose)) {
                        TranslationHook.log(HookLogCode.actionName(mode2), NativeBridge.text(3924563039030261770L, 1012770127382484247L), "native_scope_inactive", null);
                    } else {
                        Object messageHost = TranslationHook.readField(instance, compose.messageHostField);
                        Object conversationContent = TranslationHook.invokeGetter(messageHost, compose.stateGetter);
                        String sourceText = TranslationHook.readText(presenter, compose.sourceTextAccessor);
                        InstanceStateMap settledCache;
                        boolean settledRefresh;
                        synchronized (TranslationHook.stateLock) {
                            settledCache = TranslationHook.settledRefreshCache;
                            settledRefresh = settledCache.contains(instance);
                        }
                        boolean translationPending = languageHooks.isPending(instance);
                        // An instance that has already settled or has a pending translation is
                        // protected from the initial reset.
                        boolean protectInitialState = settledRefresh || translationPending;
                        Class completedType = compose.completedClass;
                        Field nestedField = compose.nestedMessageField;
                        Class nestedType = compose.messageClass;
                        Field nestedTextField = compose.messageTextField;
                        // A mismatch needs a third language present and an active language that
                        // differs from the first. For example, first "en" and active "ja" is a
                        // mismatch, while a null active language is also a mismatch.
                        CacheKeyPair languages = TranslationHook.currentLanguages();
                        boolean languageMismatch;
                        if ((String) languages.third != null) {
                            String translationLanguage = TranslationHook.activeLanguage();
                            if (translationLanguage == null || !translationLanguage.equals((String) languages.first)) {
                                languageMismatch = true;
                            } else {
                                languageMismatch = false;
                            }
                        } else {
                            languageMismatch = false;
                        }
                        int needsInitialReset;
                        // A reset is wanted for a new, unprotected, mismatched instance with
                        // non-empty source text whose state is a completed result, unless its
                        // nested message text equals the source text; a missing nested message
                        // also asks for reset.
                        if (!cached && languageMismatch && !protectInitialState && !TranslationHook.isNullOrEmpty(sourceText) && conversationContent != null && completedType != null && completedType.isInstance(conversationContent)) {
                            Object nestedMessage = TranslationHook.readTypedField(conversationContent, nestedField, nestedType);
                            if (nestedMessage != null) {
                                Object existingText = TranslationHook.readField(nestedMessage, nestedTextField);
                                if (existingText instanceof String && sourceText.equals(existingText)) {
                                    needsInitialReset = 0;
                                } else {
                                    needsInitialReset = 1;
                                }
                            } else {
                                needsInitialReset = 1;
                            }
                        } else {
                            needsInitialReset = 0;
                        }
                        // Registration runs again after the checks, and the state is read fresh
                        // rather than reusing conversationContent.
                        TranslationHook.registerInstance(instance, mode2, compose);
                        Object contentForInitialCheck = TranslationHook.invokeGetter(messageHost, compose.stateGetter);
                        // The reset replaces the state with a newly created resetStateType object,
                        // and only when the current state is still completed and the setter
                        // succeeds; the state is then read again for the next checks.
                        if (needsInitialReset != 0 && compose.completedClass.isInstance(contentForInitialCheck) && TranslationHook.setStateValue(messageHost, compose.stateGetter, compose.stateSetter, TranslationHook.createInstance(compose.resetStateType))) {
                            TranslationHook.pendingOriginalNullCounter.incrementAndGet();
                            TranslationHook.log(HookLogCode.actionName(mode2), "request", "initial_non_target_state_reset", null);
                            contentForInitialCheck = TranslationHook.invokeGetter(messageHost, compose.stateGetter);
                        }
                        // For untracked instances, a placeholder or failed state, or a completed
                        // state whose text equals the source, can be replaced by a cached
                        // completed result.
                        if (TranslationHook.completedChoiceHooked && !TranslationHook.languageHooks.isTracked(instance)) {
                            int completedFamilySource = 0;
                            if (compose.completedClass.isInstance(contentForInitialCheck) && sourceText != null) {
                                String completedSourceText = TranslationHook.readCompletedText(contentForInitialCheck, compose);
                                if (sourceText.equals(completedSourceText)) {
                                    completedFamilySource = 1;
                                } else {
                                    completedFamilySource = 0;
                                }
                            }
                            if (compose.placeholderClass.isInstance(contentForInitialCheck) || compose.failedClass.isInstance(contentForInitialCheck) || completedFamilySource != 0) {
                                CacheKey cacheKey = TranslationHook.buildCacheKey(presenter, compose, (String) TranslationHook.currentLanguages().second);
                                CacheEntry cachedEntry;
                                synchronized (TranslationHook.stateLock) {
                                    cachedEntry = (CacheEntry) ((LinkedHashMap) TranslationHook.targetResolver.entries).get(cacheKey);
                                }
                                // Restoring from cache marks the instance settled and records its
                                // key in targetStateCache; the render handling later uses that key
                                // to skip the completed result.
                                if (cachedEntry != null && compose.completedClass.isInstance(cachedEntry.value) && TranslationHook.setStateValue(messageHost, compose.stateGetter, compose.stateSetter, cachedEntry.value)) {
                                    synchronized (TranslationHook.stateLock) {
                                        settledCache.put(instance, Boolean.TRUE);
                                        TranslationHook.targetStateCache.put(instance, cacheKey);
                                    }
                                }
                            }
                        }
                        // The state is read once more after any reset or restore, and its name
                        // only feeds counters here.
                        Object currentContent = TranslationHook.invokeGetter(messageHost, compose.stateGetter);
                        String contentName = TranslationHook.stateName(currentContent, compose);
                        if (TranslationHook.idleState.equals(contentName)) {
                            TranslationHook.relevanceSkipCounter.incrementAndGet();
                        } else if (TranslationHook.loadingState.equals(contentName)) {
                            TranslationHook.bindingCounter.incrementAndGet();
                        } else if (TranslationHook.failedState.equals(contentName)) {
                            TranslationHook.bindingFailedCounter.incrementAndGet();
                        } else if (TranslationHook.streamingState.equals(contentName)) {
                            TranslationHook.streamingStateCounter.incrementAndGet();
                        } else if (TranslationHook.completedState.equals(contentName)) {
                            TranslationHook.outerConstructorCallCounter.incrementAndGet();
                        }
                        boolean showTranslated;
                        // Only a completed state can lead to showing translated text; any other
                        // state forces showTranslated to false.
                        if (compose.completedClass.isInstance(currentContent)) {
                            boolean stillSettled;
                            synchronized (TranslationHook.stateLock) {
                                stillSettled = settledCache.contains(instance);
                            }
                            boolean stillPending = languageHooks.isPending(instance);
                            // Settled or pending instances are not reset again here even when the
                            // completed text matches the source.
                            boolean protectCompletedState = stillSettled || stillPending;
                            Object completedNestedMessage;
                            Object nestedText;
                            // A completed state whose nested message text equals the non-empty
                            // source text means no real translation, so the state is reset and
                            // shown as original.
                            if (currentContent != null && !protectCompletedState && compose.completedClass.isInstance(currentContent) && !TranslationHook.isNullOrEmpty(sourceText)
                                    && (completedNestedMessage = TranslationHook.readTypedField(currentContent, compose.nestedMessageField, compose.messageClass)) != null
                                    && (nestedText = TranslationHook.readField(completedNestedMessage, compose.messageTextField)) instanceof String
                                    && sourceText.equals(nestedText)) {
                                TranslationHook.relevanceRememberCounter.incrementAndGet();
                                TranslationHook.pendingOriginalCounter.incrementAndGet();
                                // Whether or not the reset succeeds, the instance is marked
                                // settled, so this path is taken at most once until that mark is
                                // cleared.
                                if (TranslationHook.setStateValue(messageHost, compose.stateGetter, compose.stateSetter, TranslationHook.createInstance(compose.resetStateType))) {
                                    synchronized (TranslationHook.stateLock) {
                                        settledCache.put(instance, Boolean.TRUE);
                                    }
                                    TranslationHook.pendingOriginalRestoreCounter.incrementAndGet();
                                    TranslationHook.log(HookLogCode.actionName(mode2), "request", "initial_original_state_reset", null);
                                    currentContent = TranslationHook.invokeGetter(messageHost, compose.stateGetter);
                                    showTranslated = false;
                                } else {
                                    synchronized (TranslationHook.stateLock) {
                                        settledCache.put(instance, Boolean.TRUE);
                                    }
                                    TranslationHook.pendingOriginalMissCounter.incrementAndGet();
                                    TranslationHook.log(HookLogCode.actionName(mode2), "request", "initial_original_reset_failed", null);
                                    showTranslated = false;
                                }
                            } else {
                                // Reading the completed message may throw; that is treated as no
                                // message.
                                Object completedContent;
                                if (currentContent != null) {
                                    try {
                                        completedContent = TranslationHook.readTypedField(currentContent, compose.completedMessageAccessor, compose.messageClass);
                                    } catch (Throwable error) {
                                        completedContent = null;
                                    }
                                } else {
                                    completedContent = null;
                                }
                                Object completedText;
                                if (completedContent == null) {
                                    completedText = null;
                                } else {
                                    completedText = TranslationHook.readField(completedContent, compose.messageTextField);
                                }
                                // A completed message identical to the source text is shown as
                                // original, with no fallback attempted.
                                boolean completedEqual = completedContent != null && (completedText instanceof String) && sourceText != null && sourceText.equals(completedText);
                                if (completedEqual) {
                                    TranslationHook.relevanceRememberCounter.incrementAndGet();
                                    TranslationHook.relevanceForgottenCounter.incrementAndGet();
                                    TranslationHook.relevanceAbandonedCounter.incrementAndGet();
                                    TranslationHook.log(HookLogCode.actionName(mode2), "request", "completed_equal", null);
                                    showTranslated = false;
                                } else {
                                    // prepareFallback runs before the check, and showTranslated
                                    // then depends on whether the completed message carries the
                                    // mark.
                                    TranslationHook.prepareFallback(currentContent, presenter, mode2, compose.completedClass, compose.nestedMessageField, compose.messageClass, compose.messageTextField, compose.sourceTextAccessor);
                                    showTranslated = TranslationHook.isMarked(completedContent);
                                    if (!showTranslated) {
                                        TranslationHook.completedFallbackCounter.incrementAndGet();
                                        TranslationHook.log(HookLogCode.actionName(mode2), NativeBridge.text(3924563039030261770L, 1012770127382484247L), "completed_unmarked_fallback", null);
                                    }
                                }
                            }
                        } else {
                            // Streaming content is never shown as translated; the suppression is
                            // only counted and logged.
                            if (compose.streamingClass.isInstance(currentContent)) {
                                TranslationHook.relevanceCounter.incrementAndGet();
                                TranslationHook.log(HookLogCode.actionName(mode2), NativeBridge.text(3924563039030261770L, 1012770127382484247L), "streaming_show_suppressed", null);
                            }
                            showTranslated = false;
                        }
                        // A cached choice of FALSE, recorded by the mode 4 branch, overrides any
                        // decision to show the translation.
                        if (TranslationHook.completedChoiceHooked) {
                            CacheKey completedKey = TranslationHook.buildCacheKey(presenter, compose, (String) TranslationHook.currentLanguages().second);
                            synchronized (TranslationHook.stateLock) {
                                CacheEntry completedEntry = (CacheEntry) ((LinkedHashMap) TranslationHook.targetResolver.entries).get(completedKey);
                                // Boolean.FALSE.equals leaves a null choice without effect.
                                if (completedEntry != null && Boolean.FALSE.equals(completedEntry.choice)) {
                                    showTranslated = false;
                                }
                            }
                        }
                        Field showField = compose.showStateField;
                        Class stateType = compose.stateClass;
                        Method stateSetter = compose.stateSetter;
                        Method stateGetter = compose.stateGetter;
                        boolean showStateApplied;
                        try {
                            // The show state is written only when the field type equals
                            // stateClass, the field is non-static, and the setter is a non-static
                            // void method taking one Object; any other shape counts as not
                            // applied.
                            if (stateType != null && showField.getType() == stateType && !Modifier.isStatic(showField.getModifiers()) && stateSetter.getParameterTypes().length == 1 && stateSetter.getParameterTypes()[0] == Object.class && stateSetter.getReturnType() == Void.TYPE && !Modifier.isStatic(stateSetter.getModifiers())) {
                                showField.setAccessible(true);
                                Object holder = showField.get(instance);
                                if (stateType.isInstance(holder)) {
                                    stateSetter.setAccessible(true);
                                    stateSetter.invoke(holder, showTranslated);
                                    // Success is confirmed by reading the value back through the
                                    // getter; a setter that did not take effect counts as a
                                    // failure.
                                    showStateApplied = Boolean.valueOf(showTranslated).equals(TranslationHook.invokeGetter(holder, stateGetter));
                                } else {
                                    showStateApplied = false;
                                }
                            } else {
                                showStateApplied = false;
                            }
                        } catch (Throwable error) {
                            showStateApplied = false;
                        }
                        // A failed apply is only logged, and processing continues to the original
                        // call.
                        if (!showStateApplied) {
                            TranslationHook.logShowState(mode2, "native_show_state_unavailable", null);
                        }
                    }
                }
                // The original renders after the show state is set, and its return value is what
                // this method hands back.
                Object originalResult = chain.proceed();
                // A result of an unexpected class skips all render handling and is returned
                // unchanged, without passing through finishRender.
                if (!compose.renderResultClass.isInstance(originalResult)) {
                    TranslationHook.logRenderState(mode2, "native_render_type_mismatch", null);
                } else {
                    // Every break out of the block below still reaches finishRender.
                    Object stateObject = TranslationHook.readField(originalResult, compose.renderStateField);
                    String renderedStateName = TranslationHook.stateName(stateObject, compose);
                    // Breaking out of this block skips the rest of the render bookkeeping but
                    // still runs finishRender.
                    renderState:
                    {
                        if (renderedStateName == null) {
                            TranslationHook.logRenderState(mode2, "native_state_unavailable", null);
                        } else {
                            synchronized (TranslationHook.stateLock) {
                                InstanceStateMap lastStates = TranslationHook.lastStateCache;
                                // The last rendered state per instance is kept, so repeated
                                // renders in the same state are handled once; only a change in
                                // state proceeds.
                                if (renderedStateName.equals((String) lastStates.get(instance))) {
                                    break renderState;
                                }
                                lastStates.put(instance, renderedStateName);
                            }
                            // An idle render queues a request of kind 1.
                            if (TranslationHook.idleState.equals(renderedStateName)) {
                                TranslationHook.log(HookLogCode.actionName(mode2), "request", "idle", null);
                                Object currentPresenter;
                                synchronized (TranslationHook.stateLock) {
                                    currentPresenter = TranslationHook.presenterCache.get(instance);
                                }
                                // The presenter is read again because it may have changed since
                                // the start of the call.
                                boolean scheduled = TranslationHook.enqueueRequest(instance, originalResult, currentPresenter, mode2, compose, 1);
                                synchronized (TranslationHook.stateLock) {
                                    if (scheduled && TranslationHook.settledRefreshCache.contains(instance)) {
                                        TranslationHook.pendingOriginalSkipCounter.incrementAndGet();
                                    }
                                }
                            } else if (TranslationHook.loadingState.equals(renderedStateName)) {
                                TranslationHook.log(HookLogCode.actionName(mode2), "request", "loading", null);
                            } else if (TranslationHook.streamingState.equals(renderedStateName)) {
                                TranslationHook.stateResetCounter.incrementAndGet();
                                TranslationHook.log(HookLogCode.actionName(mode2), "request", "streaming", null);
                            } else if (TranslationHook.completedState.equals(renderedStateName)) {
                                // An untracked instance whose completed result was restored from
                                // cache is only logged, with no further handling.
                                ConstructorTracker renderTracker = TranslationHook.languageHooks;
                                if (!renderTracker.isTracked(instance)) {
                                    synchronized (TranslationHook.stateLock) {
                                        if (TranslationHook.targetStateCache.contains(instance)) {
                                            TranslationHook.log(HookLogCode.actionName(mode2), "cache", "completed_result_rendered", null);
                                            break renderState;
                                        }
                                    }
                                }
                                // Blank or whitespace-only completed text is treated as an empty
                                // response and marked failed.
                                String rendered = TranslationHook.readCompletedText(stateObject, compose);
                                if (rendered != null && !rendered.trim().isEmpty()) {
                                    if (TranslationHook.completedChoiceHooked) {
                                        // Only a tracked instance with a staged pair can refresh
                                        // the cache here.
                                        CacheKeyPair staged = renderTracker.pairFor(instance);
                                        if (staged != null) {
                                            Object currentPresenter;
                                            CacheKey protectedKey;
                                            synchronized (TranslationHook.stateLock) {
                                                currentPresenter = TranslationHook.presenterCache.get(instance);
                                                protectedKey = (CacheKey) TranslationHook.targetResetCache.get(instance);
                                            }
                                            CacheKey currentKey = TranslationHook.buildCacheKey(currentPresenter, compose, (String) staged.second);
                                            String currentText = TranslationHook.readCompletedText(stateObject, compose);
                                            // The result is kept only when the protected key
                                            // matches the current key and the text is non-empty
                                            // and differs from the source text.
                                            boolean preserveProtectedResult = protectedKey != null && protectedKey.equals(currentKey) && !TranslationHook.isNullOrEmpty(currentText) && !currentText.equals(TranslationHook.readText(currentPresenter, compose.sourceTextAccessor));
                                            if (preserveProtectedResult) {
                                                synchronized (TranslationHook.stateLock) {
                                                    LinkedHashMap<CacheKey, CacheEntry> values = (LinkedHashMap) TranslationHook.targetResolver.entries;
                                                    if (!(currentKey == null || stateObject == null)) {
                                                        CacheEntry previous = (CacheEntry) values.get(currentKey);
                                                        // The new entry carries over any stored show/hide
                                                        // choice, so a user's earlier choice survives a
                                                        // fresh result.
                                                        CacheEntry stored = new CacheEntry(stateObject);
                                                        if (previous != null) {
                                                            stored.choice = previous.choice;
                                                        }
                                                        // Replacing an existing key keeps the map's
                                                        // iteration order, so the first key met by the
                                                        // iterator below is the one evicted.
                                                        values.put(currentKey, stored);
                                                        // evict the oldest entries beyond 1024
                                                        while (values.size() > 1024) {
                                                            // When a put brings the size to 1025, one pass drops
                                                            // the first key and brings it back to 1024.
                                                            Iterator<CacheKey> iterator = values.keySet().iterator();
                                                            iterator.next();
                                                            iterator.remove();
                                                        }
                                                    }
                                                    // Clearing the targetStateCache mark lets later
                                                    // completed renders of this instance be handled
                                                    // instead of skipped as cached.
                                                    TranslationHook.targetStateCache.remove(instance);
                                                }
                                            }
                                        }
                                    }
                                    TranslationHook.stateMarkCounter.incrementAndGet();
                                    TranslationHook.log(HookLogCode.actionName(mode2), "request", "succeeded", null);
                                    // The ui-bound flag on the result only chooses which log line
                                    // is written.
                                    if (Boolean.TRUE.equals(TranslationHook.readField(originalResult, compose.uiBoundField))) {
                                        TranslationHook.replyClearCounter.incrementAndGet();
                                        TranslationHook.log(HookLogCode.actionName(mode2), NativeBridge.text(3924563039030261770L, 1012770127382484247L), "ui_bound", null);
                                    } else {
                                        TranslationHook.log(HookLogCode.actionName(mode2), NativeBridge.text(3924563039030261770L, 1012770127382484247L), "original_preserved", null);
                                    }
                                    synchronized (TranslationHook.stateLock) {
                                        if (instance != null) {
                                            // A pending render ties this instance to a view; the
                                            // active render is owned only when it is unfinished
                                            // and targets this same instance.
                                            PendingRender pr = (PendingRender) renderTracker.pendingRenders.get(instance);
                                            ActiveRender activeRender = renderTracker.activeRender;
                                            boolean ownsActiveRender = activeRender != null && !activeRender.finished && activeRender.getTarget() == instance;
                                            if (pr != null) {
                                                TargetValidator validator = renderTracker.validator;
                                                Object view = pr.viewRef.get();
                                                boolean valid;
                                                // A missing view, or a validator that returns false
                                                // or throws, invalidates the pending render.
                                                if (view != null) {
                                                    try {
                                                        valid = validator.isValid(view);
                                                    } catch (Throwable error) {
                                                        valid = false;
                                                    }
                                                } else {
                                                    valid = false;
                                                }
                                                // An invalid pending render is dropped, and an owned
                                                // active render is finished with false before the
                                                // block is left.
                                                if (!valid) {
                                                    renderTracker.pendingRenders.remove(instance);
                                                    if (ownsActiveRender) {
                                                        renderTracker.finishActive(false);
                                                    }
                                                    break renderState;
                                                }
                                            }
                                            // Bookkeeping runs only for instances with a pending
                                            // render, the active render, or a place in
                                            // initialLayoutCache.
                                            if (pr != null || ownsActiveRender || TranslationHook.initialLayoutCache.contains(instance)) {
                                                if (pr != null) {
                                                    // A pending render is handled on its first completed
                                                    // render only; later ones leave the block.
                                                    if (pr.rendered) {
                                                        break renderState;
                                                    }
                                                    pr.rendered = true;
                                                    RenderKey completedKey = new RenderKey(pr.owner, pr.slot);
                                                    // When another unfinished active render has the same
                                                    // owner and slot key, that key's render state is set
                                                    // to 1; otherwise the key is removed.
                                                    if (!ownsActiveRender) {
                                                        ActiveRender currentRender = renderTracker.activeRender;
                                                        if (currentRender != null && !currentRender.finished && completedKey.equals(currentRender.entry.key())) {
                                                            renderTracker.renderStates.put(completedKey, 1);
                                                        } else {
                                                            renderTracker.renderStates.remove(completedKey);
                                                        }
                                                    } else {
                                                        renderTracker.renderStates.remove(completedKey);
                                                    }
                                                }
                                                // The render timer resets to zero; an owned active
                                                // render is recorded as succeeded, cleared, and the
                                                // next queued one started.
                                                renderTracker.lastRenderTime = 0L;
                                                if (ownsActiveRender) {
                                                    renderTracker.recordOutcome("rendered_success");
                                                    renderTracker.activeRender = null;
                                                    renderTracker.startNext(renderTracker.pollNext());
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Empty output counts as a failure for the tracker, which may
                                    // then retry or give up.
                                    TranslationHook.replyMarkCounter.incrementAndGet();
                                    TranslationHook.log(HookLogCode.actionName(mode2), "request", "empty_response", null);
                                    renderTracker.markFailed(instance, "empty_response");
                                }
                            } else if (TranslationHook.failedState.equals(renderedStateName)) {
                                TranslationHook.stateClearCounter.incrementAndGet();
                                TranslationHook.log(HookLogCode.actionName(mode2), "request", "failed", null);
                                // markFailed decides whether a retry is allowed; only then is a
                                // kind 2 request queued and counted.
                                boolean failedAllowed = TranslationHook.languageHooks.markFailed(instance, "native_error");
                                Object retryPresenter;
                                synchronized (TranslationHook.stateLock) {
                                    retryPresenter = TranslationHook.presenterCache.get(instance);
                                }
                                if (failedAllowed && TranslationHook.enqueueRequest(instance, originalResult, retryPresenter, mode2, compose, 2)) {
                                    TranslationHook.pendingOriginalFailCounter.incrementAndGet();
                                    TranslationHook.log(HookLogCode.actionName(mode2), "request", "error_retry_enqueued", null);
                                }
                            }
                        }
                    }
                    // finishRender may return a different object, which then replaces the original
                    // result.
                    originalResult = TranslationHook.finishRender(originalResult, mode2, compose);
                }
                return originalResult;
            }
        }
        // Reached when translation is off or the request is not eligible; the call passes through
        // unchanged.
        return chain.proceed();
    }
}
