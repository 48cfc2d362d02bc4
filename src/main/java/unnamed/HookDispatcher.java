/*
 * A single hooker class serves six hook behaviours, chosen by kind. arg1 and arg2 are
 * reinterpreted with different types in each branch. Kind 0 forces a boolean field after the call.
 * Kind 1 filters the iterable argument of five-argument calls. Kind 2 wraps another hooker in a
 * trace scope. Kind 3 post-processes a boolean result for auto-translation. Kind 4 delegates to
 * FieldValueMapper. Any other kind publishes a thread-local identity set for the call's duration.
 * Every Throwable escapes unchanged through sneakyThrow.
 */
package unnamed;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class HookDispatcher
implements XposedInterface.Hooker {
    /**
     * 0 to 4 select explicit cases. Any other value runs the thread-local branch.
     */
    public final int kind;
    public final Object arg1;
    public final Object arg2;

    public HookDispatcher(Object arg1, int kind, Object arg2) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Takes arg2 before arg1. The boolean parameter is neither stored nor read.
     */
    public HookDispatcher(Object arg2, Object arg1, int kind, boolean unused) {
        this.kind = kind;
        this.arg2 = arg2;
        this.arg1 = arg1;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) {
        try {
            switch (this.kind) {
                case 0: {
                    SharedPreferences sharedPreferences = (SharedPreferences) this.arg1;
                    Field field = (Field) this.arg2;
                    // The original runs first, so the field is set only after the call has
                    // finished. When "sensitive_media" is on and there is a receiver, the field is
                    // forced to TRUE.
                    Object result = chain.proceed();
                    try {
                        if (PrefReader.isEnabled(sharedPreferences, "sensitive_media") && chain.getThisObject() != null) {
                            field.set(chain.getThisObject(), Boolean.TRUE);
                        }
                    } catch (Throwable throwable) {
                        // Best effort: the original result is returned either way.
                    }
                    return result;
                }
                case 1: {
                    SharedPreferences sharedPreferences = (SharedPreferences) this.arg1;
                    CollectionHookConfig collectionHookConfig = (CollectionHookConfig) this.arg2;
                    // Shared with FilterHelper. Every shape mismatch or rebuild failure below
                    // increments it.
                    AtomicLong failureCounter = FilterHelper.failureCounter;
                    boolean promotedContent;
                    boolean promotedUsers;
                    try {
                        promotedContent = PrefReader.isEnabled(sharedPreferences, "promoted_content");
                        promotedUsers = PrefReader.isEnabled(sharedPreferences, "promoted_users");
                    } catch (Throwable throwable) {
                        // If either preference cannot be read, the call runs unchanged.
                        return chain.proceed();
                    }
                    Object result;
                    if (!promotedContent && !promotedUsers) {
                        // With both filters off, a call of the filterable shape is counted as a
                        // pass-through.
                        if (chain.getArgs().size() == 5 && chain.getArg(1) instanceof Iterable) {
                            FilterHelper.passThroughCounter.incrementAndGet();
                        }
                        result = chain.proceed();
                    } else {
                        Object[] replacedArgs = null;
                        try {
                            Object[] args = chain.getArgs().toArray();
                            // Only a five-argument call whose second argument is Iterable is
                            // filtered. Any other shape counts as a failure.
                            if (args.length == 5) {
                                Object items = args[1];
                                if (items instanceof Iterable) {
                                    FilterResult filterResult = FilterHelper.filter((Iterable) items,
                                            new FilterOptions(collectionHookConfig, promotedContent, promotedUsers, 0), false);
                                    // A null or unchanged result leaves replacedArgs null, so the
                                    // original arguments are used.
                                    if (filterResult != null && filterResult.changed) {
                                        try {
                                            // cornerPath is a static Method that rebuilds the
                                            // collection from the filtered items. The result must
                                            // be an instance of the cornerMatrices class, or it is
                                            // counted as a failure.
                                            Object rebuilt = ((Method) collectionHookConfig.cornerPath).invoke(null, filterResult.items);
                                            if (rebuilt != null && ((Class) collectionHookConfig.cornerMatrices).isInstance(rebuilt)) {
                                                // Commit happens only after the rebuilt value passes
                                                // the type check, just before it replaces argument
                                                // 1.
                                                FilterHelper.commit(filterResult, false);
                                                args[1] = rebuilt;
                                                replacedArgs = args;
                                            } else {
                                                failureCounter.incrementAndGet();
                                            }
                                        } catch (Throwable throwable) {
                                            failureCounter.incrementAndGet();
                                        }
                                    }
                                } else {
                                    failureCounter.incrementAndGet();
                                }
                            } else {
                                failureCounter.incrementAndGet();
                            }
                        } catch (Throwable throwable) {
                            failureCounter.incrementAndGet();
                        }
                        // Replacement arguments are passed only when every step succeeded.
                        result = replacedArgs == null ? chain.proceed() : chain.proceed(replacedArgs);
                    }
                    return result;
                }
                case 2: {
                    LabelMetrics labelMetrics = (LabelMetrics) this.arg1;
                    XposedInterface.Hooker hooker = (XposedInterface.Hooker) this.arg2;
                    // A null section means no tracing, and the wrapped hooker gets the plain
                    // chain.
                    TraceSection traceSection = PerformanceMonitor.openScope(labelMetrics);
                    Object result;
                    if (traceSection == null) {
                        result = hooker.intercept(chain);
                    } else {
                        try {
                            result = hooker.intercept(new TracedChain(chain, traceSection));
                        } catch (Throwable throwable) {
                            try {
                                // On failure, the section is flagged and closed in finally before
                                // the throwable propagates. Success closes it after the call, so
                                // each path closes it once.
                                traceSection.threw = true;
                                throw throwable;
                            } finally {
                                PerformanceMonitor.closeScope(traceSection);
                            }
                        }
                        PerformanceMonitor.closeScope(traceSection);
                    }
                    return result;
                }
                case 3: {
                    SharedPreferences sharedPreferences = (SharedPreferences) this.arg1;
                    FieldPair fieldPair = (FieldPair) this.arg2;
                    Object result = chain.proceed();
                    // Only Boolean results are processed. Any other result is returned as is.
                    if (result instanceof Boolean) {
                        Object thisObject = chain.getThisObject();
                        EmojiInputHelper parsed = (EmojiInputHelper) fieldPair.wrappers;
                        // Uses the pair's own helper, falls back to the shared reply-model
                        // accessor's helper, and otherwise uses null.
                        if (parsed == null) {
                            FieldPair replyAccessor = TranslationHook.replyModelAccessor;
                            if (replyAccessor == null) {
                                parsed = null;
                            } else {
                                parsed = (EmojiInputHelper) replyAccessor.wrappers;
                            }
                        }
                        int source;
                        // Source 2 marks a receiver matching the reply model, and 1 marks anything
                        // else. Each source bumps its own counter.
                        if (TranslationHook.matchesReplyModel(thisObject, parsed)) {
                            source = 2;
                        } else {
                            source = 1;
                        }
                        if (source == 2) {
                            TranslationHook.eligibilityAutoCounter.incrementAndGet();
                        } else {
                            TranslationHook.eligibilityCheckCounter.incrementAndGet();
                        }
                        boolean value = (Boolean) result;
                        // A true original result is counted separately.
                        if (value) {
                            TranslationHook.outerConstructorCounter.incrementAndGet();
                        }
                        // Translation runs only when it is globally enabled and "auto_translate"
                        // is on.
                        if (TranslationHook.isTranslationEnabled()) {
                            boolean autoTranslateEnabled = false;
                            try {
                                autoTranslateEnabled = PrefReader.isEnabled(sharedPreferences, "auto_translate");
                            } catch (Throwable throwable) {
                                // Treated as disabled.
                            }
                            if (autoTranslateEnabled) {
                                // The collector is built from the receiver, two reflected methods
                                // and the second element of the current language pair.
                                ContentCollector contentCollector = TranslationHook.buildCollector(thisObject,
                                        (Method) fieldPair.callback, (Method) fieldPair.charArray,
                                        (String) TranslationHook.currentLanguages().second);
                                TranslationDecision translationDecision = TranslationHook.decide(value, true, contentCollector);
                                // An unhandled decision logs its reason with the source and
                                // returns its value without translating.
                                if (!translationDecision.handled) {
                                    TranslationHook.logDecision(translationDecision.reason, source);
                                    return translationDecision.value;
                                }
                                if (value) {
                                    TranslationHook.outerConstructorMismatchCounter.incrementAndGet();
                                }
                                // A handled decision starts translation with the collector, helper
                                // and language pair, then returns the decision's value.
                                TranslationHook.translate(thisObject, source, contentCollector, parsed, TranslationHook.currentLanguages());
                                return translationDecision.value;
                            }
                        }
                        // Outside the auto-translate path, the result is still replaced by the
                        // value of a decision made with no collector.
                        result = TranslationHook.decide(value, false, null).value;
                    }
                    return result;
                }
                case 4: {
                    ReflectionCache interceptRule = (ReflectionCache) this.arg2;
                    SharedPreferences sharedPreferences = (SharedPreferences) this.arg1;
                    // A failure inside the mapper is counted in HookStats and treated as no value,
                    // so the original call runs.
                    FieldValueMapper interceptTask = new FieldValueMapper(chain, interceptRule, sharedPreferences);
                    ResultBox resultBox;
                    try {
                        resultBox = interceptTask.interceptAutoAdvance();
                    } catch (Throwable throwable) {
                        HookStats.failureCounter.incrementAndGet();
                        resultBox = new ResultBox(null, false);
                    }
                    // When hasValue is true, the original method is skipped, even if the value is
                    // null.
                    return resultBox.hasValue ? resultBox.value : chain.proceed();
                }
                default: {
                    Field itemsField = (Field) this.arg2;
                    Field ownerField = (Field) this.arg1;
                    ThreadLocal currentInstance = DownloadMenuHook.currentInstance;
                    Object previous = currentInstance.get();
                    // Reads the owner object from the receiver, then the items from the owner. A
                    // failing read propagates through the outer catch.
                    Object items = itemsField.get(ownerField.get(chain.getThisObject()));
                    // Identity semantics keep distinct but equal items apart and store the same
                    // object only once. Null items are skipped.
                    Set set = Collections.newSetFromMap(new IdentityHashMap<>());
                    if (items instanceof Iterable) {
                        for (Object item : (Iterable) items) {
                            if (item != null) {
                                set.add(item);
                            }
                        }
                    }
                    // The set is visible on this thread only for the call. The previous value is
                    // restored in finally, so nested calls see their own set and the outer set
                    // returns afterwards.
                    currentInstance.set(set);
                    try {
                        return chain.proceed();
                    } finally {
                        DownloadMenuHook.setCurrentInstance(previous);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Rethrows anything, including checked throwables, without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without declaring it. The return
     * type only lets callers write throw, and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
