/*
 * Hooks a host app, reached through the given class loader, so that opening a post or media item
 * saves a HistoryEntry, long posts carry their full text, and a history entry appears in a drawer.
 * installHooks is the entry point. It branches on BuildProbe.isModernBuild, tries one or more
 * class and method shapes per branch, and logs each attempt through DiagnosticLog under its
 * feature tag. It then always calls HookState.install and installDrawerHook. The static
 * activeHooks is written by the full-text install and read by readHistoryItem. onPostOpened turns
 * a captured post into an entry, stores it in the "xtq_history" preferences and updates the static
 * counters.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tianqianguai.xtq.protection.NativeBridge;

import io.github.libxposed.api.XposedModule;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Installs the history recording, full-text and drawer hooks for the supported app builds.
 */
public abstract class HookInstaller {
    /**
     * Full-text binding published by installHooks once the long-post body contract checks pass. It
     * is volatile so hook threads see the write. readHistoryItem copies it once into a local, and
     * while it is null the post text is used unchanged.
     */
    public static volatile FieldPair activeHooks;
    /**
     * Class names for the oldest history shape, each taken from NativeBridge.text with the same
     * second key. Several first keys repeat elsewhere: the host, callback, state-value, entry and
     * group keys here match the MODERN_ ones, and the page key matches the guarded-layout state
     * type. Those pairs therefore name the same classes.
     */
    public static final String V12205_HOST_CLASS = NativeBridge.text(396826631520366319L, 1012770127382484247L);
    public static final String V12205_CALLBACK_CLASS = NativeBridge.text(250157245346687752L, 1012770127382484247L);
    public static final String V12205_PAGE_CLASS = NativeBridge.text(90299809305125284L, 1012770127382484247L);
    public static final String V12205_STATE_CLASS = NativeBridge.text(3777550955737606352L, 1012770127382484247L);
    public static final String V12205_STATE_VALUE_CLASS = NativeBridge.text(3162658438225460514L, 1012770127382484247L);
    public static final String V12205_ENTRY_CLASS = NativeBridge.text(3107619947101214648L, 1012770127382484247L);
    public static final String V12205_GROUP_CLASS = NativeBridge.text(1888428650934965936L, 1012770127382484247L);
    public static final String V12205_ITEM_CLASS = NativeBridge.text(6950357880111602938L, 1012770127382484247L);
    /**
     * Blank finals, assigned in the static block below; installHooks reads them for the second
     * non-modern history attempt.
     */
    public static final String V12211_HOST_CLASS;
    public static final String V12211_CALLBACK_CLASS;
    public static final String V12211_PAGE_CLASS;
    public static final String V12211_STATE_CLASS;
    public static final String V12211_STATE_VALUE_CLASS;
    public static final String V12211_ENTRY_CLASS;
    public static final String V12211_GROUP_CLASS;
    public static final String V12211_ITEM_CLASS;
    /**
     * Drawer targets read only by installDrawerHook: the fallback and legacy owners, the holder of
     * the two static icon fields, and the icon, callback, argument and Function3-style parameter
     * types.
     */
    public static final String DRAWER_FALLBACK_CLASS;
    public static final String DRAWER_LEGACY_CLASS;
    public static final String DRAWER_ICON_HOLDER_CLASS;
    public static final String DRAWER_ICON_CLASS;
    public static final String DRAWER_CALLBACK_CLASS;
    public static final String DRAWER_ARG_CLASS;
    public static final String DRAWER_FUNCTION3_CLASS;
    /**
     * Used by installModernHistoryHook whenever its compose or guarded layout branch is not
     * chosen, and always when called with modernLayout false.
     */
    public static final String MODERN_HOST_CLASS;
    public static final String MODERN_CALLBACK_CLASS;
    public static final String MODERN_PAGE_CLASS;
    public static final String MODERN_STATE_CLASS;
    public static final String MODERN_STATE_VALUE_CLASS;
    public static final String MODERN_ENTRY_CLASS;
    public static final String MODERN_GROUP_CLASS;
    public static final String MODERN_ITEM_CLASS;
    public static final ThreadLocal currentCallback;
    /**
     * openCount grows on every onPostOpened call, even when no entry can be built. eventCount
     * grows only for parsed entries, and each of those then raises exactly one of storedCount or
     * failedStoreCount.
     */
    public static final AtomicLong openCount;
    public static final AtomicLong eventCount;
    public static final AtomicLong storedCount;
    public static final AtomicLong failedStoreCount;
    /**
     * These start as "unknown" and empty strings, so they are non-null before any update.
     */
    public static final AtomicReference lastSource;
    public static final AtomicReference lastHostName;
    public static final AtomicReference lastTitle;

    static {
        // The results of these lookups are discarded; only the assignments that follow keep
        // values.
        NativeBridge.text(2488862482805511327L, 1012770127382484247L);
        NativeBridge.text(2528759488383150177L, 1012770127382484247L);
        // The state-value, entry and group keys repeat the V12205_ keys, so both shapes resolve
        // those three to the same names; only host, callback, page, state and item differ.
        V12211_HOST_CLASS = NativeBridge.text(9006859048765342425L, 1012770127382484247L);
        V12211_CALLBACK_CLASS = NativeBridge.text(3274716138572556035L, 1012770127382484247L);
        V12211_PAGE_CLASS = NativeBridge.text(920537593346304359L, 1012770127382484247L);
        V12211_STATE_CLASS = NativeBridge.text(7616671514304677925L, 1012770127382484247L);
        V12211_STATE_VALUE_CLASS = NativeBridge.text(3162658438225460514L, 1012770127382484247L);
        V12211_ENTRY_CLASS = NativeBridge.text(3107619947101214648L, 1012770127382484247L);
        V12211_GROUP_CLASS = NativeBridge.text(1888428650934965936L, 1012770127382484247L);
        V12211_ITEM_CLASS = NativeBridge.text(9006486812008281410L, 1012770127382484247L);
        NativeBridge.text(2689868702179521879L, 1012770127382484247L);
        NativeBridge.text(184519037619558438L, 1012770127382484247L);
        // DRAWER_FUNCTION3_CLASS uses the same key pair that installDrawerHook passes to
        // BuildProbe.requireClass when it looks up the drawer row caller.
        DRAWER_FALLBACK_CLASS = NativeBridge.text(3235564332540410076L, 1012770127382484247L);
        DRAWER_LEGACY_CLASS = NativeBridge.text(3641319769772599696L, 1012770127382484247L);
        DRAWER_ICON_HOLDER_CLASS = NativeBridge.text(5266085899207565890L, 1012770127382484247L);
        DRAWER_ICON_CLASS = NativeBridge.text(1862956014165917562L, 1012770127382484247L);
        DRAWER_CALLBACK_CLASS = NativeBridge.text(4165210944238943165L, 1012770127382484247L);
        DRAWER_ARG_CLASS = NativeBridge.text(834979852057319825L, 1012770127382484247L);
        DRAWER_FUNCTION3_CLASS = NativeBridge.text(730806501074377855L, 1012770127382484247L);
        // MODERN_PAGE_CLASS reuses the key that installModernHistoryHook uses for the
        // compose-layout state type.
        MODERN_HOST_CLASS = NativeBridge.text(396826631520366319L, 1012770127382484247L);
        MODERN_CALLBACK_CLASS = NativeBridge.text(250157245346687752L, 1012770127382484247L);
        MODERN_PAGE_CLASS = NativeBridge.text(9138028667046556562L, 1012770127382484247L);
        MODERN_STATE_CLASS = NativeBridge.text(5524117286937366788L, 1012770127382484247L);
        MODERN_STATE_VALUE_CLASS = NativeBridge.text(3162658438225460514L, 1012770127382484247L);
        MODERN_ENTRY_CLASS = NativeBridge.text(3107619947101214648L, 1012770127382484247L);
        MODERN_GROUP_CLASS = NativeBridge.text(1888428650934965936L, 1012770127382484247L);
        MODERN_ITEM_CLASS = NativeBridge.text(1892784189209359138L, 1012770127382484247L);
        NativeBridge.text(1192469375835107471L, 1012770127382484247L);
        NativeBridge.text(3848256359126671588L, 1012770127382484247L);
        // The counters and references are created after all name constants, once per class load,
        // and shared by every hook thread.
        currentCallback = new ThreadLocal<>();
        openCount = new AtomicLong();
        eventCount = new AtomicLong();
        storedCount = new AtomicLong();
        failedStoreCount = new AtomicLong();
        lastSource = new AtomicReference<>("unknown");
        lastHostName = new AtomicReference<>("");
        lastTitle = new AtomicReference<>("");
    }

    /**
     * Returns null unless the post is the readers' model type, its id holder and author have the
     * expected types, the id is positive, and a URL can be found or built. Any Throwable,
     * including failures inside invoked getters, raises BindingRegistry.failureCount and yields
     * null. A built entry raises BindingRegistry.lookupCount.
     */
    public static HistoryEntry readHistoryItem(Object post, int type, ModelReaders readers) {
        try {
            if (readers.modelClass.isInstance(post)) {
                Object idHolder = readers.idGetter.invoke(post);
                Object author = readers.entityGetter.invoke(post);
                if (readers.idType.isInstance(idHolder) && readers.entityType.isInstance(author)) {
                    // An id of zero or below, for example from an unset model, ends the method
                    // with null.
                    long postId = readers.readId(idHolder);
                    if (postId > 0L) {
                        // trimmedString turns any non-String result, including null, into "", so
                        // the handle, name and URL below are never null.
                        String screenName = trimmedString(readers.entityCodeGetter.invoke(author));
                        String displayName = trimmedString(readers.entityNameGetter.invoke(author));
                        String url = trimmedString(readers.urlGetter.invoke(post));
                        if (url.isEmpty()) {
                            // Build the public status link from the handle when the post carries no URL
                            if (screenName != null && screenName.matches("[A-Za-z0-9_]{1,30}")) {
                                url = "https://x.com/" + screenName + "/status/" + postId;
                            } else {
                                url = "";
                            }
                        }
                        if (!url.isEmpty()) {
                            // If there is no display name, the handle stands in, so the label is
                            // never empty while a handle exists.
                            if (displayName.isEmpty()) {
                                displayName = screenName;
                            }
                            // With handle "jack" and name "Jack", the label is "Jack @jack". A
                            // name that already contains "@jack" is kept as is. With no handle,
                            // the display name is used alone.
                            String authorLabel = !screenName.isEmpty() && !displayName.contains("@".concat(screenName))
                                    ? displayName.isEmpty() ? "@".concat(screenName) : displayName + " @" + screenName
                                    : displayName;
                            String text = trimmedString(readers.textGetter.invoke(post));
                            FieldPair hooks = activeHooks;
                            ParseResult textResult;
                            // Without a full-text binding, the raw text is kept with the fixed
                            // value 13 and kind UNKNOWN.
                            if (hooks == null) {
                                textResult = new ParseResult(text, 13, ContentKind.UNKNOWN);
                            } else {
                                // With a binding, readStringField gets both the post and the short
                                // text and supplies the final text and kind.
                                textResult = hooks.readStringField(post, text);
                            }
                            // The id is stored as its decimal string and the time as the current
                            // wall-clock milliseconds.
                            HistoryEntry item = new HistoryEntry(String.valueOf(postId), url, authorLabel,
                                    textResult.text, type, System.currentTimeMillis(),
                                    textResult.kind);
                            BindingRegistry.lookupCount.incrementAndGet();
                            return item;
                        }
                    }
                }
            }
            return null;
        } catch (Throwable e) {
            BindingRegistry.failureCount.incrementAndGet();
            return null;
        }
    }

    /**
     * Returns 1 when value is directType. If it is wrapperType instead, the payload is fetched: a
     * payload that is not payloadType gives 0, a firstKindType payload gives 2, and a
     * secondKindType payload gives 3. Direct is tested before wrapper and first kind before
     * second, so a value matching both gives the earlier code. Null input, no match, or any
     * exception gives 0.
     */
    public static int classifyMedia(Object value, Class directType, Class wrapperType, Class payloadType,
            Class firstKindType, Class secondKindType, Method payloadGetter) {
        try {
            if (value != null && directType.isInstance(value)) {
                return 1;
            }
            if (value != null && wrapperType.isInstance(value)) {
                Object payload = payloadGetter.invoke(value);
                if (!payloadType.isInstance(payload)) {
                    return 0;
                }
                if (firstKindType.isInstance(payload)) {
                    return 2;
                }
                if (secondKindType.isInstance(payload)) {
                    return 3;
                }
            }
        } catch (Throwable e) {}
        return 0;
    }

    /**
     * Null becomes "" before trimming. Locale.ROOT keeps lowercasing independent of the device
     * locale, for example the Turkish dotless i. An input starting with the prefix collapses to
     * that prefix itself; every other input maps to the second value, so only two results are
     * possible.
     */
    public static String normalizeSource(String source) {
        if ((source == null ? "" : source.trim().toLowerCase(Locale.ROOT))
                .startsWith(NativeBridge.text(8503351089908692513L, 1012770127382484247L))) {
            return NativeBridge.text(8503351089908692513L, 1012770127382484247L);
        }
        return NativeBridge.text(5728127227113357305L, 1012770127382484247L);
    }

    /**
     * Builds a diagnostic string for the drawer mismatch message. It lists only methods whose
     * names match either key pair, each as name followed by its parameter type names with a
     * trailing space. For example: "[a(java.lang.String int ),b()]".
     */
    public static String describeMethods(Class owner) {
        StringBuilder builder = new StringBuilder("[");
        for (Method method : (ArrayList<Method>) HookUtils.getAllDeclaredMethods(owner)) {
            if (!NativeBridge.matches(6580646467613824025L, 1012770127382484247L, method.getName())
                    && !NativeBridge.matches(2019152181639486199L, 1012770127382484247L, method.getName())) {
                continue;
            }
            // The builder starts as "[", so a length above 1 means an entry has already been
            // written and needs a comma.
            if (builder.length() > 1) {
                builder.append(',');
            }
            builder.append(method.getName());
            builder.append('(');
            Class[] parameterTypes = method.getParameterTypes();
            for (Class parameterType : parameterTypes) {
                builder.append(parameterType.getName());
                builder.append(' ');
            }
            builder.append(')');
        }
        return builder.append(']').toString();
    }

    /**
     * The method name comes from the owner's class name. The three owner checks use the same key
     * pairs that installDrawerHook uses to choose its modern owner, and the first and third give
     * the same name. With no function3Type, only the nine-parameter shape is tried. Otherwise the
     * ten-parameter shape, with function3Type after argType, is tried first and the nine-parameter
     * shape is the fallback.
     */
    public static Method findDrawerMethod(Class owner, Class iconType, Class callbackType, Class modifierType,
            Class argType, Class composerType, Class function3Type) {
        String methodName;
        if (NativeBridge.matches(630777413566071099L, 1012770127382484247L, owner.getName())) {
            methodName = NativeBridge.text(6580646467613824025L, 1012770127382484247L);
        } else if (NativeBridge.matches(1690396538788933423L, 1012770127382484247L, owner.getName())) {
            methodName = NativeBridge.text(112394036552511948L, 1012770127382484247L);
        } else if (NativeBridge.matches(9061070524612656517L, 1012770127382484247L, owner.getName())) {
            methodName = NativeBridge.text(6580646467613824025L, 1012770127382484247L);
        } else {
            methodName = NativeBridge.text(2019152181639486199L, 1012770127382484247L);
        }
        if (function3Type == null) {
            return findStaticMethod(owner, iconType, callbackType, modifierType, argType, composerType, methodName);
        }
        // A null entry here, from a class that failed to load, can never equal a real parameter
        // type, so no candidate matches and the nine-parameter fallback runs.
        Class[] expected = {String.class, iconType, callbackType, modifierType, boolean.class, argType, function3Type,
                composerType, int.class, int.class};
        Method found = null;
        for (Method candidate : (ArrayList<Method>) HookUtils.getAllDeclaredMethods(owner)) {
            // Arrays.equals compares Class objects by identity, so a type loaded by a different
            // class loader never matches.
            if (methodName.equals(candidate.getName()) && Modifier.isStatic(candidate.getModifiers())
                    && candidate.getReturnType() == void.class
                    && Arrays.equals(candidate.getParameterTypes(), expected)) {
                // Ambiguous match: refuse to guess
                if (found != null) {
                    return null;
                }
                found = candidate;
            }
        }
        if (found != null) {
            return found;
        }
        // Only a zero-match result reaches this point; an ambiguous ten-parameter result already
        // returned null.
        return findStaticMethod(owner, iconType, callbackType, modifierType, argType, composerType, methodName);
    }

    /**
     * Looks for the nine-parameter static void shape (String, icon, callback, modifier, boolean,
     * arg, composer, int, int) with an exact name. It returns the single match, or null on no
     * match, ambiguity or a null name.
     */
    public static Method findStaticMethod(Class owner, Class iconType, Class callbackType, Class modifierType,
            Class argType, Class composerType, String methodName) {
        if (methodName != null) {
            Class[] expected = {String.class, iconType, callbackType, modifierType, boolean.class, argType,
                    composerType, int.class, int.class};
            Method found = null;
            for (Method candidate : (ArrayList<Method>) HookUtils.getAllDeclaredMethods(owner)) {
                if (methodName.equals(candidate.getName()) && Modifier.isStatic(candidate.getModifiers())
                        && candidate.getReturnType() == void.class
                        && Arrays.equals(candidate.getParameterTypes(), expected)) {
                    // A second exact match makes the choice ambiguous, so null is returned rather
                    // than picking one.
                    if (found != null) {
                        return null;
                    }
                    found = candidate;
                }
            }
            return found;
        }
        return null;
    }

    /**
     * Finds the single instance method with the given name, no parameters and exactly the given
     * return type. Two such methods, for example in a class and its superclass, give null, as does
     * no match.
     */
    public static Method findNoArgGetter(Class owner, Class returnType, String methodName) {
        Method found = null;
        for (Method candidate : (ArrayList<Method>) HookUtils.getAllDeclaredMethods(owner)) {
            if (methodName.equals(candidate.getName()) && !Modifier.isStatic(candidate.getModifiers())
                    && candidate.getParameterTypes().length == 0 && candidate.getReturnType() == returnType) {
                if (found != null) {
                    return null;
                }
                found = candidate;
            }
        }
        return found;
    }

    /**
     * For modern builds it installs the full-text hook when a probe matches, then the post and
     * media recording hooks. Otherwise it tries the modern history shape with modernLayout true,
     * then false, then two older shapes in turn. Each attempt logs its own outcome, so failed
     * attempts appear in the log before a later one succeeds.
     */
    public static void installHooks(HookConfig config, ClassLoader loader, SharedPreferences preferences,
            String cloudControlVersion) {
        if (BuildProbe.isModernBuild(loader)) {
            // The full-text hook is attempted only when at least one of these ten probes matches;
            // recording below runs either way.
            if (ComposeVersionProbe.matches(loader) || ComposeEarlyProbe.matches(loader)
                    || ComposeMidProbe.matches(loader) || ComposeLateProbe.matches(loader)
                    || ComposeNewestProbe.matches(loader) || LoaderFlagA.matches(loader)
                    || LegacyUiProbe.matches(loader) || MaterialProbe.matches(loader) || RuntimeProbe.matches(loader)
                    || FoundationProbe.matches(loader)) {
                try {
                    boolean composeVersion = ComposeVersionProbe.matches(loader);
                    String containerName;
                    // Container choice: a ComposeVersion, Early or Mid match uses key 957..., a
                    // Late match uses 1544..., and otherwise Newest uses 5623..., Material
                    // 1544..., and any other probe 4505....
                    if (!composeVersion && (!ComposeEarlyProbe.matches(loader) && !ComposeMidProbe.matches(loader))) {
                        if (!ComposeVersionProbe.matches(loader) && (!ComposeEarlyProbe.matches(loader)
                                && (!ComposeMidProbe.matches(loader) && !ComposeLateProbe.matches(loader)))) {
                            containerName = ComposeNewestProbe.matches(loader)
                                    ? NativeBridge.text(5623330745399589550L, 1012770127382484247L)
                                    : MaterialProbe.matches(loader)
                                    ? NativeBridge.text(1544605318925262494L, 1012770127382484247L)
                                    : NativeBridge.text(4505208486091853860L, 1012770127382484247L);
                        } else {
                            containerName = NativeBridge.text(1544605318925262494L, 1012770127382484247L);
                        }
                    } else {
                        containerName = NativeBridge.text(957808661752043418L, 1012770127382484247L);
                    }
                    Class containerType = findClass(loader, containerName);
                    Class bodyType = findClass(loader, NativeBridge.text(471299991220279668L, 1012770127382484247L));
                    Class textHolderType = findClass(loader,
                            NativeBridge.text(7585947461632303462L, 1012770127382484247L));
                    boolean composeVersionAgain = ComposeVersionProbe.matches(loader);
                    String bodyGetterName;
                    // Since composeVersionAgain repeats the ComposeVersion test, this means: no
                    // ComposeVersion match, and at least one of Early, Mid, Late, Newest,
                    // LoaderFlagA or LegacyUi matches. Loaders matched only by Material, Runtime
                    // or Foundation, and any ComposeVersion loader, use the second getter name.
                    if (!composeVersionAgain && (ComposeVersionProbe.matches(loader)
                            || (ComposeEarlyProbe.matches(loader) || (ComposeMidProbe.matches(loader)
                            || (ComposeLateProbe.matches(loader) || (ComposeNewestProbe.matches(loader)
                            || (LoaderFlagA.matches(loader) || LegacyUiProbe.matches(loader)))))))) {
                        bodyGetterName = NativeBridge.text(8148973706532376261L, 1012770127382484247L);
                    } else {
                        bodyGetterName = NativeBridge.text(1200467659977160127L, 1012770127382484247L);
                    }
                    // getMethod sees only public methods, including inherited ones; a missing
                    // getter throws and is caught below.
                    Method bodyGetter = containerType.getMethod(bodyGetterName);
                    Field bodyField = NativeBridge.field(bodyType, 7019817073296792420L, 1012770127382484247L);
                    Field textField = NativeBridge.field(textHolderType, 8374415185337482025L, 1012770127382484247L);
                    // Contract check: the getter returns exactly bodyType, the body field can hold
                    // a textHolderType, and the text field is a String. Any difference aborts
                    // before any hook is placed.
                    if (bodyGetter.getReturnType() != bodyType || !bodyField.getType().isAssignableFrom(textHolderType)
                            || textField.getType() != String.class) {
                        throw new NoSuchFieldException("12.32 long-post body contract");
                    }
                    FieldPair bodyBinding = new FieldPair(bodyGetter, bodyField, textHolderType, textField);
                    Class rendererHostType = findClass(loader,
                            NativeBridge.text(2599984428400792306L, 1012770127382484247L));
                    Field modelField = NativeBridge.field(rendererHostType, 2714480782009475997L, 1012770127382484247L);
                    // The readers are built from the declared type of the renderer host's model
                    // field, not from a fixed class name.
                    ModelReaders modelReaders = ModelReaders.create(modelField.getType());
                    Class composerType = findClass(loader, "androidx.compose.runtime.Composer");
                    Method renderMethod = NativeBridge.method(rendererHostType, 2714480782009475997L,
                            1012770127382484247L, new Class[]{composerType});
                    // The render method must return exactly the class named by key 107..., or the
                    // install stops.
                    if (renderMethod.getReturnType()
                            != findClass(loader, NativeBridge.text(10714480975427000L, 1012770127382484247L))) {
                        throw new NoSuchMethodException("12.32 long-post renderer");
                    }
                    modelField.setAccessible(true);
                    // The binding is published before the hook is placed, and stays published even
                    // if hookExecutable then reports failure.
                    activeHooks = bodyBinding;
                    DiagnosticLog.log(config, "history.full-text",
                            HookUtils.hookExecutable(config, renderMethod,
                                    new CapturingHooker(preferences, modelField, bodyBinding, modelReaders),
                                    "history.full-text", cloudControlVersion),
                            cloudControlVersion, null);
                } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                    DiagnosticLog.log(config, "history.full-text", false, cloudControlVersion, e);
                }
            }
            // Recording setup runs whether or not the full-text hook succeeded.
            FieldPair postBinding = null;
            boolean installed;
            Throwable error;
            try {
                try {
                    // The five required classes feed findPostBinding. A missing class leaves
                    // postBinding null, and the check below turns that into a logged failure.
                    postBinding = BuildProbe.findPostBinding(
                            BuildProbe.requireClass(loader, BuildProbe.POST_HOST_CLASS),
                            BuildProbe.requireClass(loader, BuildProbe.POST_OPEN_CLASS),
                            BuildProbe.requireClass(loader, BuildProbe.POST_ITEM_CLASS),
                            BuildProbe.requireClass(loader, BuildProbe.POST_MODEL_CLASS),
                            BuildProbe.requireClass(loader,
                                    NativeBridge.text(7929537233861998778L, 1012770127382484247L)));
                } catch (ClassNotFoundException | LinkageError | SecurityException ignored) {
                    // Missing classes leave the binding unset; reported below
                }
                ComposableHandles mediaHandles = BuildProbe.findMediaHandles(loader);
                // Both the post binding and the media handles are needed. Either missing throws,
                // is caught at the outer catch, and is logged as not installed.
                if (postBinding == null || mediaHandles == null) {
                    throw new NoSuchMethodException("X 12.31 post/media open callback");
                }
                // In this binding the FieldPair slots charArray, wrappers and menuMap hold Field
                // objects, and callback holds the Method to hook.
                Field instanceField = (Field) postBinding.charArray;
                Field itemField = (Field) postBinding.wrappers;
                ((Field) postBinding.menuMap).setAccessible(true);
                itemField.setAccessible(true);
                instanceField.setAccessible(true);
                ((Field) mediaHandles.dataField).setAccessible(true);
                // The aux method and field are optional and made accessible only when present.
                AccessibleObject auxMethod = (Method) mediaHandles.auxMethod;
                if (auxMethod != null) {
                    auxMethod.setAccessible(true);
                }
                AccessibleObject auxField = (Field) mediaHandles.auxField;
                if (auxField != null) {
                    auxField.setAccessible(true);
                }
                // resolveFieldAdapter rejects static fields and unknown types with null; the
                // combined check below catches that.
                ModelReaders postReaders = resolveFieldAdapter(itemField, itemField.getType());
                Field mediaDataField = (Field) mediaHandles.dataField;
                ModelReaders mediaReaders = resolveFieldAdapter(mediaDataField, mediaDataField.getType());
                // The field is read with a null receiver, so it is expected to be static; an
                // instance field would throw here and fail the whole recording install.
                Object postInstance = instanceField.get(null);
                // Both kind objects are public static fields of classes whose names go through
                // RuntimeProbe.resolveClassName; getField sees public members only.
                Object imageKind = findClass(loader,
                        RuntimeProbe.resolveClassName(loader,
                                NativeBridge.text(7348962766752157271L, 1012770127382484247L)))
                        .getField(NativeBridge.text(2714480782009475997L, 1012770127382484247L))
                        .get(null);
                Object gifKind = findClass(loader,
                        RuntimeProbe.resolveClassName(loader,
                                NativeBridge.text(8189147239519014814L, 1012770127382484247L)))
                        .getField(NativeBridge.text(2714480782009475997L, 1012770127382484247L))
                        .get(null);
                Object videoKind;
                // With no probe matching, videoKind stays null. It is not among the required
                // values checked below, so PostEventHandler is then built with a null video kind.
                if (!ComposeVersionProbe.matches(loader) && (!ComposeEarlyProbe.matches(loader)
                        && (!ComposeMidProbe.matches(loader) && (!ComposeLateProbe.matches(loader)
                        && (!ComposeNewestProbe.matches(loader) && (!LoaderFlagA.matches(loader)
                        && (!LegacyUiProbe.matches(loader) && (!MaterialProbe.matches(loader)
                        && (!RuntimeProbe.matches(loader) && !FoundationProbe.matches(loader)))))))))) {
                    videoKind = null;
                } else {
                    // Video kind name: ComposeVersion uses 8539.... Early or Mid uses 2135....
                    // Late uses 4692.... Newest uses 4002.... LoaderFlagA or LegacyUi uses
                    // 4692.... With none of those, Material uses 2135... and Runtime or Foundation
                    // uses 4002....
                    boolean composeVersion = ComposeVersionProbe.matches(loader);
                    String videoKindName;
                    if (composeVersion) {
                        videoKindName = NativeBridge.text(8539922322125516035L, 1012770127382484247L);
                    } else {
                        boolean composeVersionAgain = ComposeVersionProbe.matches(loader);
                        if (!composeVersionAgain && (!ComposeEarlyProbe.matches(loader)
                                && (!ComposeMidProbe.matches(loader) && (!ComposeLateProbe.matches(loader)
                                && (!ComposeNewestProbe.matches(loader) && (!LoaderFlagA.matches(loader)
                                && !LegacyUiProbe.matches(loader))))))) {
                            if (!MaterialProbe.matches(loader)) {
                                videoKindName = NativeBridge.text(4002412034277552989L, 1012770127382484247L);
                            } else {
                                videoKindName = NativeBridge.text(2135696908388342929L, 1012770127382484247L);
                            }
                        } else if (!ComposeVersionProbe.matches(loader) && (!ComposeEarlyProbe.matches(loader)
                                && !ComposeMidProbe.matches(loader))) {
                            if (!ComposeVersionProbe.matches(loader) && (!ComposeEarlyProbe.matches(loader)
                                    && (!ComposeMidProbe.matches(loader) && !ComposeLateProbe.matches(loader)))) {
                                videoKindName = ComposeNewestProbe.matches(loader)
                                        ? NativeBridge.text(4002412034277552989L, 1012770127382484247L)
                                        : NativeBridge.text(4692109592845904680L, 1012770127382484247L);
                            } else {
                                videoKindName = NativeBridge.text(4692109592845904680L, 1012770127382484247L);
                            }
                        } else {
                            videoKindName = NativeBridge.text(2135696908388342929L, 1012770127382484247L);
                        }
                    }
                    Field videoKindField = findClass(loader, videoKindName)
                            .getField(NativeBridge.text(2714480782009475997L, 1012770127382484247L));
                    videoKind = videoKindField.get(null);
                }
                // Everything except videoKind must be present; otherwise a NoSuchFieldException
                // makes the attempt fail as a whole.
                if (postReaders == null || mediaReaders == null || postInstance == null || imageKind == null
                        || gifKind == null) {
                    throw new NoSuchFieldException("X 12.31 post/media data binding");
                }
                // The post hook reuses CapturingHooker with the post binding and the fixed value
                // 3. The media hook gets a PostEventHandler holding all three kinds.
                boolean postHooked = HookUtils.hookExecutable(config, (Method) postBinding.callback,
                        new CapturingHooker(preferences, postInstance, postBinding, postReaders, 3),
                        "history.recording", cloudControlVersion);
                boolean mediaHooked = HookUtils.hookExecutable(config, (Method) mediaHandles.openMethod,
                        new PostEventHandler(preferences, imageKind, gifKind, videoKind, mediaHandles, mediaReaders),
                        "history.recording", cloudControlVersion);
                // Success needs both hooks. If only one was placed, it stays placed; the logged
                // result is still false.
                installed = postHooked && mediaHooked;
                // A false result from either hookExecutable call is turned into an exception so
                // the log line carries a reason.
                error = installed ? null : new IllegalStateException("X 12.31 post/media hook installation failed");
            } catch (Throwable e) {
                installed = false;
                error = e;
            }
            DiagnosticLog.log(config, "history.recording", installed, cloudControlVersion, error);
        } else if (!installModernHistoryHook(config, loader, preferences, cloudControlVersion, true)
                && !installModernHistoryHook(config, loader, preferences, cloudControlVersion, false)) {
            boolean hooked;
            Throwable error;
            try {
                // Second non-modern shape. The item type is not null-checked here because
                // resolveFieldAdapter accepts a null itemType.
                Class hostType = findClass(loader, V12211_HOST_CLASS);
                Class callbackType = findClass(loader, V12211_CALLBACK_CLASS);
                Class pageType = findClass(loader, V12211_PAGE_CLASS);
                Class stateType = findClass(loader, V12211_STATE_CLASS);
                Class stateValueType = findClass(loader, V12211_STATE_VALUE_CLASS);
                Class entryType = findClass(loader, V12211_ENTRY_CLASS);
                Class groupType = findClass(loader, V12211_GROUP_CLASS);
                Class itemType = findClass(loader, V12211_ITEM_CLASS);
                if (hostType == null || callbackType == null || pageType == null || stateType == null
                        || stateValueType == null || entryType == null || groupType == null) {
                    throw new ClassNotFoundException("X 12.21.1 history target unavailable");
                }
                // The callback type must be an interface, matching how the open method's first
                // parameter is used by HistoryHooker.
                if (!callbackType.isInterface()) {
                    throw new NoSuchMethodException("c4 is not an interface");
                }
                // The host's item field must have readers from the registry or be exactly the item
                // type; otherwise the attempt fails.
                Field itemField = NativeBridge.field(hostType, 7019817073296792420L, 1012770127382484247L);
                ModelReaders itemReaders = resolveFieldAdapter(itemField, itemType);
                if (itemReaders == null) {
                    throw new NoSuchFieldException("u4.b is not exact m1");
                }
                Method openMethod = null;
                // The open method must be a non-static void method whose name matches the key and
                // whose first parameter is exactly the callback type.
                for (Method candidate : (ArrayList<Method>) HookUtils.getAllDeclaredMethods(hostType)) {
                    Class[] parameterTypes = candidate.getParameterTypes();
                    if (!NativeBridge.matches(3361597833722345544L, 1012770127382484247L, candidate.getName())
                            || Modifier.isStatic(candidate.getModifiers())
                            || candidate.getReturnType() != void.class || parameterTypes.length == 0
                            || parameterTypes[0] != callbackType) {
                        continue;
                    }
                    // A second candidate clears the result and stops the scan, so ambiguity falls
                    // through to the shape-mismatch exception.
                    if (openMethod != null) {
                        openMethod = null;
                        break;
                    }
                    openMethod = candidate;
                }
                // The state getter must return exactly the state-value type; the same name key is
                // used for every history shape.
                Method stateGetter = findNoArgGetter(stateType, stateValueType,
                        NativeBridge.text(2714480782009475997L, 1012770127382484247L));
                if (openMethod == null || stateGetter == null) {
                    throw new NoSuchMethodException("X 12.21.1 history shape mismatch");
                }
                itemField.setAccessible(true);
                stateGetter.setAccessible(true);
                // HistoryHooker gets the shape marker 0 here; the modern shape passes 1 and the
                // oldest passes 2.
                hooked = HookUtils.hookExecutable(config, openMethod,
                        new HistoryHooker(preferences, pageType, stateType, stateValueType, entryType, groupType,
                                stateGetter, itemField, itemReaders, 0),
                        "history.recording", cloudControlVersion);
                error = null;
            } catch (Throwable e) {
                error = e;
                hooked = false;
            }
            DiagnosticLog.log(config, "history.recording", hooked, cloudControlVersion, error);
            // The oldest shape is tried only when the previous hook was not placed; both outcomes
            // are logged.
            if (!hooked) {
                boolean legacyHooked;
                Throwable legacyError;
                try {
                    Class hostType = findClass(loader, HookInstaller.V12205_HOST_CLASS);
                    Class callbackType = findClass(loader, HookInstaller.V12205_CALLBACK_CLASS);
                    Class pageType = findClass(loader, HookInstaller.V12205_PAGE_CLASS);
                    Class stateType = findClass(loader, HookInstaller.V12205_STATE_CLASS);
                    Class stateValueType = findClass(loader, HookInstaller.V12205_STATE_VALUE_CLASS);
                    Class entryType = findClass(loader, V12205_ENTRY_CLASS);
                    Class groupType = findClass(loader, V12205_GROUP_CLASS);
                    Class itemType = findClass(loader, V12205_ITEM_CLASS);
                    // This shape has no interface check on the callback type, unlike the other two
                    // history shapes.
                    if (hostType == null || callbackType == null || pageType == null || stateType == null
                            || stateValueType == null || entryType == null || groupType == null) {
                        throw new ClassNotFoundException("X 12.20.5 history target unavailable");
                    }
                    Field itemField = NativeBridge.field(hostType, 7019817073296792420L, 1012770127382484247L);
                    ModelReaders itemReaders = resolveFieldAdapter(itemField, itemType);
                    if (itemReaders == null) {
                        throw new NoSuchFieldException("w4.b is not exact j1");
                    }
                    Method openMethod = null;
                    for (Method candidate : (ArrayList<Method>) HookUtils.getAllDeclaredMethods(hostType)) {
                        Class[] parameterTypes = candidate.getParameterTypes();
                        // The name key differs from the previous shape's, while the rest of the
                        // candidate filter is the same.
                        if (NativeBridge.matches(1102178317705346403L, 1012770127382484247L, candidate.getName())
                                && (!Modifier.isStatic(candidate.getModifiers())
                                && (candidate.getReturnType() == void.class
                                && (parameterTypes.length != 0 && parameterTypes[0] == callbackType)))) {
                            // As before, two matches clear openMethod, which then throws the
                            // shape-mismatch exception below.
                            if (openMethod != null) {
                                openMethod = null;
                                break;
                            }
                            openMethod = candidate;
                        }
                    }
                    Method stateGetter = findNoArgGetter(stateType, stateValueType,
                            NativeBridge.text(2714480782009475997L, 1012770127382484247L));
                    if (openMethod == null || stateGetter == null) {
                        throw new NoSuchMethodException("X 12.20.5 history shape mismatch");
                    }
                    itemField.setAccessible(true);
                    stateGetter.setAccessible(true);
                    legacyHooked = HookUtils.hookExecutable(config, openMethod,
                            new HistoryHooker(preferences, pageType, stateType, stateValueType, entryType,
                                    groupType, stateGetter, itemField, itemReaders, 2),
                            "history.recording", cloudControlVersion);
                    legacyError = null;
                } catch (Throwable e) {
                    legacyError = e;
                    legacyHooked = false;
                }
                DiagnosticLog.log(config, "history.recording", legacyHooked, cloudControlVersion, legacyError);
            }
        }
        // These two calls run after whichever history branch was taken, as long as nothing above
        // escaped its catch blocks.
        HookState.install(config, loader, cloudControlVersion);
        installDrawerHook(config, loader, preferences, cloudControlVersion);
    }

    /**
     * Resolves the drawer owner class and method, the two static icons and a singleton, wraps the
     * singleton in a callback proxy, and hooks the drawer method with BrowsingHistoryHooker. Every
     * failure, with diagnostics, is logged as a single drawer failure.
     */
    public static void installDrawerHook(HookConfig config, ClassLoader loader, SharedPreferences preferences,
            String cloudControlVersion) {
        Throwable error = null;
        boolean installed;
        try {
            boolean modernBuild = BuildProbe.isModernBuild(loader);
            boolean composeLayout = ComposerDetector.isComposerPresent(loader);
            Class holderType = findClass(loader, HookInstaller.DRAWER_ICON_HOLDER_CLASS);
            Class iconType = findClass(loader, DRAWER_ICON_CLASS);
            Class callbackType = findClass(loader, DRAWER_CALLBACK_CLASS);
            Class argType = findClass(loader, DRAWER_ARG_CLASS);
            Class function3Type = findClass(loader, DRAWER_FUNCTION3_CLASS);
            Class composerType = findClass(loader, "androidx.compose.runtime.Composer");
            Class modifierType = findClass(loader, "androidx.compose.ui.Modifier");
            // Modern owner name: ComposeVersion or Early uses key 7497.... A modern build or
            // Compose layout uses 9061.... Otherwise a ClassLoaderGuard match uses 630777... and
            // anything else 1690.... The last three are the names findDrawerMethod recognizes when
            // choosing the method name.
            Class modernType = findClass(loader,
                    !ComposeVersionProbe.matches(loader) && !ComposeEarlyProbe.matches(loader)
                    ? !modernBuild && !composeLayout
                    ? ClassLoaderGuard.matches(loader) ? NativeBridge.text(630777413566071099L, 1012770127382484247L)
                    : NativeBridge.text(1690396538788933423L, 1012770127382484247L)
                    : NativeBridge.text(9061070524612656517L, 1012770127382484247L)
                    : NativeBridge.text(7497715428082228854L, 1012770127382484247L));
            Class drawerType;
            // Outside modern builds, the modern owner is kept only if it actually has a drawer
            // method; otherwise the legacy class is tried.
            if (!modernBuild) {
                if (modernType != null) {
                    Method modernMethod = findDrawerMethod(modernType, iconType, callbackType, modifierType, argType,
                            composerType, function3Type);
                    if (modernMethod != null) {
                        drawerType = modernType;
                    } else {
                        drawerType = findClass(loader, DRAWER_LEGACY_CLASS);
                    }
                } else {
                    drawerType = findClass(loader, DRAWER_LEGACY_CLASS);
                }
            } else {
                drawerType = modernType;
            }
            // If the legacy class is missing or also lacks the method, the fallback class is taken
            // without a method check here. A null method is reported by the shape check below.
            if (!modernBuild && (drawerType == null || findDrawerMethod(drawerType, iconType, callbackType,
                    modifierType, argType, composerType, function3Type) == null)) {
                drawerType = findClass(loader, DRAWER_FALLBACK_CLASS);
            }
            if (drawerType == null || holderType == null || iconType == null || callbackType == null || argType == null
                    || composerType == null || modifierType == null) {
                throw new ClassNotFoundException("X drawer target unavailable");
            }
            Method drawerMethod;
            // When none of these seven probes match, the local shape search is used; otherwise
            // BuildProbe supplies the method.
            if (!ComposeVersionProbe.matches(loader) && !ComposeEarlyProbe.matches(loader)
                    && !ComposeMidProbe.matches(loader) && !ComposeLateProbe.matches(loader)
                    && !ComposeNewestProbe.matches(loader) && !LoaderFlagA.matches(loader)
                    && !LegacyUiProbe.matches(loader)) {
                drawerMethod = findDrawerMethod(drawerType, iconType, callbackType, modifierType, argType,
                        composerType, function3Type);
            } else {
                drawerMethod = BuildProbe.findDrawerMethod(loader);
            }
            // composeRows and newerRows only steer the icon field names. RuntimeProbe is not part
            // of newerRows.
            boolean composeRows = modernBuild || composeLayout;
            boolean newerRows = ComposeVersionProbe.matches(loader) || ComposeEarlyProbe.matches(loader)
                    || ComposeMidProbe.matches(loader) || ComposeLateProbe.matches(loader)
                    || ComposeNewestProbe.matches(loader) || LoaderFlagA.matches(loader)
                    || LegacyUiProbe.matches(loader) || MaterialProbe.matches(loader)
                    || FoundationProbe.matches(loader);
            // The icon field names differ per app build
            Field firstIconField = holderType.getDeclaredField(!ComposeVersionProbe.matches(loader)
                    && !ComposeEarlyProbe.matches(loader) && !ComposeMidProbe.matches(loader)
                    ? !ComposeVersionProbe.matches(loader) && !ComposeEarlyProbe.matches(loader)
                    && !ComposeMidProbe.matches(loader) && !ComposeLateProbe.matches(loader)
                    && !ComposeNewestProbe.matches(loader)
                    ? newerRows ? "q0" : composeRows ? "p0" : "o0" : "s0" : "t0");
            // Second icon field: "O1" for ComposeVersion, Early or Mid, "M1" for Late, "L1" for
            // Newest, and "I1" for LoaderFlagA or LegacyUi. Otherwise it is "G1", "E1" or "D1" by
            // the same rule as the first field, so a Foundation-only loader gets "q0" and "G1".
            Field secondIconField = holderType.getDeclaredField(!ComposeVersionProbe.matches(loader)
                    && !ComposeEarlyProbe.matches(loader) && !ComposeMidProbe.matches(loader)
                    ? !ComposeVersionProbe.matches(loader) && !ComposeEarlyProbe.matches(loader)
                    && !ComposeMidProbe.matches(loader) && !ComposeLateProbe.matches(loader)
                    ? ComposeNewestProbe.matches(loader) ? "L1"
                    : !LoaderFlagA.matches(loader) && !LegacyUiProbe.matches(loader)
                    ? newerRows ? "G1" : composeRows ? "E1" : "D1" : "I1" : "M1" : "O1");
            // Both icon fields must be static and exactly of the icon type, because they are read
            // with a null receiver below.
            if (drawerMethod == null || !Modifier.isStatic(firstIconField.getModifiers())
                    || firstIconField.getType() != iconType || !Modifier.isStatic(secondIconField.getModifiers())
                    || secondIconField.getType() != iconType) {
                // The message lists the chosen and modern owners with their matching method
                // signatures, making a shape mismatch diagnosable from the log alone.
                throw new NoSuchMethodException(new StringBuilder("X drawer shape mismatch drawer=")
                        .append(drawerType.getName()).append(" modern=")
                        .append(modernType == null ? "null" : modernType.getName())
                        .append(" modernQP=").append(modernType == null ? "[]" : describeMethods(modernType))
                        .append(" finalQP=").append(describeMethods(drawerType))
                        .append(" function3=").append(function3Type != null ? function3Type.getName() : "null")
                        .append(" icon=").append(iconType.getName()).toString());
            }
            // The parameter count is taken before hooking and given to BrowsingHistoryHooker,
            // since the nine- and ten-parameter shapes differ.
            int parameterCount = drawerMethod.getParameterCount();
            drawerMethod.setAccessible(true);
            firstIconField.setAccessible(true);
            secondIconField.setAccessible(true);
            Object firstIcon = firstIconField.get(null);
            Object secondIcon = secondIconField.get(null);
            // Modern builds also need the drawer row caller. If it is missing the install fails,
            // and failures of deoptimize itself are ignored.
            if (modernBuild) {
                Method rowCaller;
                try {
                    rowCaller = BuildProbe.findDrawerRowCaller(
                            BuildProbe.requireClass(loader, BuildProbe.DRAWER_ROW_CLASS),
                            BuildProbe.requireClass(loader,
                                    NativeBridge.text(730806501074377855L, 1012770127382484247L)));
                } catch (ClassNotFoundException | LinkageError | SecurityException e) {
                    rowCaller = null;
                }
                if (rowCaller == null) {
                    throw new NoSuchMethodException("X 12.31 drawer row caller");
                }
                // Inlined callers would bypass the drawer hook
                try {
                    ((XposedModule) config).deoptimize(rowCaller);
                } catch (Throwable e) {}
            }
            // The first static field whose type is the class itself is taken as its instance.
            // getDeclaredFields has no fixed order, so with several such fields the choice is not
            // defined.
            Class singletonType = NativeBridge.type(7248355580790084241L, 1012770127382484247L, false, loader);
            Object singleton = null;
            for (Field field : singletonType.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == singletonType) {
                    field.setAccessible(true);
                    singleton = field.get(null);
                    break;
                }
            }
            Object callback;
            if (singleton == null) {
                callback = null;
            } else {
                // The proxy is defined in the host loader and implements only the callback
                // interface; every call goes to HistoryDrawerHandler with the singleton.
                callback = Proxy.newProxyInstance(loader, new Class[]{callbackType},
                        new HistoryDrawerHandler(config, preferences, singleton, cloudControlVersion));
            }
            // Both icons and the callback must exist before the hook is placed, since
            // BrowsingHistoryHooker receives them directly.
            if (firstIcon == null || secondIcon == null || callback == null) {
                throw new IllegalStateException("X drawer callback unavailable");
            }
            installed = HookUtils.hookExecutable(config, drawerMethod,
                    new BrowsingHistoryHooker(parameterCount, firstIcon, secondIcon, callback, drawerMethod), "history.drawer",
                    cloudControlVersion);
        } catch (Throwable e) {
            error = e;
            installed = false;
        }
        DiagnosticLog.log(config, "history.drawer", installed, cloudControlVersion, error);
    }

    /**
     * Tries one history shape and returns whether its hook was placed, logging the outcome either
     * way. modernLayout true selects the compose, guarded or plain modern class set. With false,
     * every name comes from the MODERN_ constants.
     */
    public static boolean installModernHistoryHook(HookConfig config, ClassLoader loader,
            SharedPreferences preferences, String cloudControlVersion, boolean modernLayout) {
        // The compose layout needs modernLayout and a Composer. The guarded layout applies only
        // when that fails and ClassLoaderGuard matches, so the two are never both true.
        boolean composeLayout = modernLayout && ComposerDetector.isComposerPresent(loader);
        boolean guardedLayout = !composeLayout && modernLayout && ClassLoaderGuard.matches(loader);
        boolean hooked;
        Throwable error;
        try {
            // Host: compose uses 8827..., guarded 2692..., plain modern 1455..., and modernLayout
            // false uses MODERN_HOST_CLASS.
            Class hostType = findClass(loader,
                    composeLayout ? NativeBridge.text(8827836815835099701L, 1012770127382484247L)
                    : guardedLayout ? NativeBridge.text(2692195955227657515L, 1012770127382484247L)
                    : modernLayout ? NativeBridge.text(1455851627125568018L, 1012770127382484247L)
                    : MODERN_HOST_CLASS);
            // Callback and page have no plain-modern name, so the plain modern layout shares the
            // MODERN_ constants with the false call.
            Class callbackType = findClass(loader,
                    composeLayout ? NativeBridge.text(3156874832294250133L, 1012770127382484247L)
                    : guardedLayout ? NativeBridge.text(5720179077858641554L, 1012770127382484247L)
                    : HookInstaller.MODERN_CALLBACK_CLASS);
            Class pageType = findClass(loader,
                    composeLayout ? NativeBridge.text(6693185472335771175L, 1012770127382484247L)
                    : guardedLayout ? NativeBridge.text(2880771772962071661L, 1012770127382484247L)
                    : HookInstaller.MODERN_PAGE_CLASS);
            Class stateType = findClass(loader,
                    composeLayout ? NativeBridge.text(9138028667046556562L, 1012770127382484247L)
                    : guardedLayout ? NativeBridge.text(90299809305125284L, 1012770127382484247L)
                    : MODERN_STATE_CLASS);
            // Only the compose layout changes the state-value and entry types; the group type is
            // the same in every layout.
            Class stateValueType = findClass(loader,
                    composeLayout ? NativeBridge.text(5746085102664847850L, 1012770127382484247L)
                    : MODERN_STATE_VALUE_CLASS);
            Class entryType = findClass(loader,
                    composeLayout ? NativeBridge.text(3625631589016877372L, 1012770127382484247L)
                    : MODERN_ENTRY_CLASS);
            Class groupType = findClass(loader, MODERN_GROUP_CLASS);
            // Item: the compose and guarded layouts use the V12205_ITEM_CLASS key, plain modern
            // uses 6524..., and modernLayout false uses MODERN_ITEM_CLASS.
            Class itemType = findClass(loader,
                    !composeLayout && !guardedLayout
                    ? modernLayout ? NativeBridge.text(6524767663085607506L, 1012770127382484247L) : MODERN_ITEM_CLASS
                    : NativeBridge.text(6950357880111602938L, 1012770127382484247L));
            if (hostType == null || callbackType == null || pageType == null || stateType == null
                    || stateValueType == null || entryType == null || groupType == null) {
                throw new ClassNotFoundException("Modern X history target unavailable");
            }
            if (!callbackType.isInterface()) {
                throw new NoSuchMethodException("e4 is not an interface");
            }
            Field itemField = NativeBridge.field(hostType, 7019817073296792420L, 1012770127382484247L);
            ModelReaders itemReaders = resolveFieldAdapter(itemField, itemType);
            if (itemReaders == null) {
                throw new NoSuchFieldException("Post host b has an unexpected timeline item type");
            }
            // Open method name: a ModernFlagProbe match uses 508.... Otherwise MediaRoot uses
            // 3361..., ComposeHookHelper uses 4467..., a plain modern layout uses 5942..., and the
            // rest use 508....
            boolean modernFlag = ModernFlagProbe.matches(loader);
            String openMethodName;
            if (!modernFlag) {
                if (MediaRootProbe.matches(loader)) {
                    openMethodName = NativeBridge.text(3361597833722345544L, 1012770127382484247L);
                } else if (ComposeHookHelper.matches(loader)) {
                    openMethodName = NativeBridge.text(4467962697489330620L, 1012770127382484247L);
                } else if (!composeLayout && modernLayout) {
                    openMethodName = NativeBridge.text(5942468412840160515L, 1012770127382484247L);
                } else {
                    openMethodName = NativeBridge.text(508296754559092768L, 1012770127382484247L);
                }
            } else {
                openMethodName = NativeBridge.text(508296754559092768L, 1012770127382484247L);
            }
            Method openMethod = null;
            // Unlike the older shapes, the name here is compared with equals against a resolved
            // string instead of NativeBridge.matches.
            for (Method candidate : (ArrayList<Method>) HookUtils.getAllDeclaredMethods(hostType)) {
                Class[] parameterTypes = candidate.getParameterTypes();
                if (!openMethodName.equals(candidate.getName()) || Modifier.isStatic(candidate.getModifiers())
                        || candidate.getReturnType() != void.class || parameterTypes.length == 0
                        || parameterTypes[0] != callbackType) {
                    continue;
                }
                // An ambiguous match clears the method, and the shape-mismatch exception below
                // follows.
                if (openMethod != null) {
                    openMethod = null;
                    break;
                }
                openMethod = candidate;
            }
            Method stateGetter = findNoArgGetter(stateType, stateValueType,
                    NativeBridge.text(2714480782009475997L, 1012770127382484247L));
            if (openMethod == null || stateGetter == null) {
                throw new NoSuchMethodException("Modern X history shape mismatch");
            }
            itemField.setAccessible(true);
            stateGetter.setAccessible(true);
            hooked = HookUtils.hookExecutable(config, openMethod,
                    new HistoryHooker(preferences, pageType, stateType, stateValueType, entryType, groupType,
                            stateGetter, itemField, itemReaders, 1),
                    "history.recording", cloudControlVersion);
            error = null;
        } catch (Throwable e) {
            error = e;
            hooked = false;
        }
        // Every attempt logs under the same feature tag, so a failed true attempt followed by a
        // successful false one shows both results.
        DiagnosticLog.log(config, "history.recording", hooked, cloudControlVersion, error);
        return hooked;
    }

    /**
     * The name passes through LoaderNameMapper.map first, then ComposeHookHelper.map, and is
     * loaded as a one-element list. Any result other than exactly one class gives null, so callers
     * check for null.
     */
    public static Class findClass(ClassLoader loader, String className) {
        ArrayList classes = HookUtils.loadClasses(loader,
                Collections.singletonList(ComposeHookHelper.map(loader, LoaderNameMapper.map(loader, className))));
        if (classes.size() == 1) {
            return (Class) classes.get(0);
        }
        return null;
    }

    /**
     * The UI action label comes from the type: 1 is "post.open", 3 is "gif.open", and any other
     * value, for example 2, is "video.open".
     */
    public static void onPostOpened(Object post, int type, ModelReaders readers) {
        boolean stored = true;
        PerformanceMonitor.recordUiAction(type == 1 ? "post.open" : type == 3 ? "gif.open" : "video.open");
        // Counted before parsing, so openCount minus eventCount gives the opens that produced no
        // entry.
        openCount.incrementAndGet();
        HistoryEntry item = readHistoryItem(post, type, readers);
        if (item == null) {
            return;
        }
        eventCount.incrementAndGet();
        // A resumed activity is preferred and the application context is the fallback; with
        // neither, the event counts as a failed store.
        Context context = ActivityProvider.getResumedActivity();
        if (context == null) {
            context = ActivityProvider.getApplication();
        }
        // Mode 0 is Context.MODE_PRIVATE. A false return from saveHistoryRecord is also counted as
        // a failed store.
        if (context == null || !AppHelpers.saveHistoryRecord(context.getSharedPreferences("xtq_history", 0), item)) {
            stored = false;
        }
        if (stored) {
            storedCount.incrementAndGet();
        } else {
            failedStoreCount.incrementAndGet();
        }
        // Each parsed event logs its store result, post id and type name under the XTQ-HISTORY
        // tag.
        Log.i("XTQ-HISTORY", "operation=event_store ok=" + stored + " post_id=" + item.id + " type="
                + HookLogCode.typeName(item.type));
    }

    /**
     * Static fields are rejected at once. A registry entry for the field's declared type is used
     * even if it differs from itemType. Otherwise readers are built only when the declared type
     * equals itemType exactly, and construction failures give null.
     */
    public static ModelReaders resolveFieldAdapter(Field field, Class itemType) {
        if (Modifier.isStatic(field.getModifiers())) {
            return null;
        }
        ModelReaders readers = BindingRegistry.findFor(field.getType());
        if (readers != null) {
            return readers;
        }
        if (itemType != null && field.getType() == itemType) {
            try {
                return ModelReaders.create(itemType);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                return null;
            }
        }
        return null;
    }

    /**
     * null and non-String values give "", so callers can test isEmpty without a null check.
     */
    public static String trimmedString(Object value) {
        if (value instanceof String) {
            return ((String) value).trim();
        }
        return "";
    }
}
