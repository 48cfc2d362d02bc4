/*
 * Finds and binds the reader methods of the host app's post model, turns media model objects into
 * playable media candidates, and installs hooks that rewrite shared links, alongside
 * status-report, locale, theme, font-provider and binary-format helpers. initPostAccessors first
 * tries the known candidate classes by reflection. If none loads, it calls scanAndResolve, which
 * reads cached handles or uses DexKit to locate the URL-building interface method, checks that
 * method's bytecode with findUrlAccessor, and turns the resulting method keys into live Methods
 * through buildAccessor. The result is published to BindingRegistry. The static fields
 * lastFailure, cacheFile and appInfo are shared between these entry points, and cacheFile is only
 * set once initPostAccessors has run.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;

import com.tianqianguai.xtq.protection.NativeBridge;
import com.tianqianguai.xtq.ui.SettingsActivity;

import dalvik.system.DexFile;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;
import org.luckypray.dexkit.DexKitBridge;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Abstract base that pairs the abstract applyScale with overridable result-contract methods, all
 * defaulting to null, and hosts every static helper in this file.
 */
public abstract class HookUtils {
    public abstract void applyScale(PathBuilder target, float zoom, float focalFraction);
    // A corner treatment such as ArcShape is no result contract; a contract subclass overrides
    // these two.
    public Object onIntentResult(int resultCode, Intent data) {
        return null;
    }
    public Intent buildIntent(Context host, Serializable input) {
        return null;
    }
    /**
     * Returns null by default, like the two contract methods above, so callers get no
     * DownloadSettings unless a subclass overrides it.
     */
    public DownloadSettings fallback(Context host, Serializable input) {
        return null;
    }

    /**
     * Model classes initPostAccessors tries in this order. Each one that loads and links adds one
     * binding, and failures are skipped silently.
     */
    public static final String[] candidateClassNames = {
            "com.x.models.timelines.items.j1",
            "com.x.models.timelines.items.k1",
            "com.x.models.timelines.items.l1",
            "com.x.models.timelines.items.m1"
    };
    /**
     * Compact-dex header template checked by parseDexVersion: the first four bytes and the last
     * byte must match exactly, while bytes 4 to 6 are placeholders where three ASCII version
     * digits are expected.
     */
    public static final byte[] cdexMagic = {'c', 'd', 'e', 'x', 0, 0, 0, 0};
    public static final int[] singleEntry = {1};
    /**
     * Shared comparator that queryFontFamily uses to sort both the provider's signatures and each
     * requested certificate set into one order, so the two lists can be compared position by
     * position.
     */
    public static final MultiComparator signatureComparator = new MultiComparator(1);
    public static final String[] postFieldNames = {
            "post", "id", "text", "author", "url",
            "id_value", "screen_name", "name"
    };
    /**
     * Reason for the last failed accessor setup: the IllegalStateException message when one was
     * thrown, otherwise the failing exception's simple class name. Each initPostAccessors call
     * resets it to empty first. It is volatile so readers on other threads see the newest value.
     */
    public static volatile String lastFailure = "";
    public static final IndexedAction action22 = new IndexedAction(22);
    public static final IndexedAction action23 = new IndexedAction(23);
    public static final IndexedAction action21 = new IndexedAction(21);

    /**
     * Per-process properties file where resolved accessor handles are cached. It is null when no
     * data directory was known at the last initPostAccessors call, and scanAndResolve then neither
     * reads nor writes a cache.
     */
    public static volatile File cacheFile;
    /**
     * Application info that scanForClass reads to find the base and split APK paths. While it is
     * null, the DEX fallback there finds no classes.
     */
    public static volatile ApplicationInfo appInfo;

    /**
     * Builds the list of post-model readers for this process and publishes it to BindingRegistry.
     * The cheap reflective path over candidateClassNames runs first, and the DEX scan runs only
     * when it yields nothing. The outcome is logged once through DiagnosticLog, with an
     * IllegalStateException carrying lastFailure when no binding was found.
     */
    public static void initPostAccessors(final HookConfig config, final ClassLoader loader, final ApplicationInfo info, final String moduleName) {
        final long started = System.nanoTime();
        lastFailure = "";
        final String processName = Application.getProcessName();
        // A null process name falls back to the key main. Every character outside letters, digits,
        // dot, underscore and hyphen becomes an underscore, so a process named a:b gets the file
        // post-accessor-a_b.properties, and separate processes never share one cache file.
        final String processKey = processName == null ? "main" : processName;
        cacheFile = info != null && info.dataDir != null
                ? new File(info.dataDir, "cache/xtq/post-accessor-" + processKey.replaceAll("[^a-zA-Z0-9._-]", "_") + ".properties")
                : null;
        List<ModelReaders> bindings = new ArrayList<>();
        for (final String name : candidateClassNames) {
            // Class.forName with initialize false loads and links without running static
            // initialisers. Reflection, runtime and linkage errors all skip the candidate, so a
            // class missing from this app version only shrinks the list.
            try {
                final Class<?> modelClass = Class.forName(name, false, loader);
                // Prefers an interface in the class's interface graph that declares a non-abstract
                // getUrl. Only when none exists is the reader built from the candidate class
                // itself.
                ModelReaders accessor = findAccessorInHierarchy(modelClass, new HashSet<>());
                if (accessor == null) accessor = ModelReaders.create(modelClass);
                bindings.add(accessor);
            } catch (final ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            }
        }
        // The DEX scan is the slower path and runs only when no candidate class produced a
        // binding.
        if (bindings.isEmpty()) {
            try {
                // Thrown as IllegalStateException so the catch below stores this exact message,
                // missing_apks, as lastFailure rather than a class name.
                if (info == null || info.sourceDir == null) throw new IllegalStateException("missing_apks");
                final ArrayList<File> sources = new ArrayList<>();
                sources.add(new File(info.sourceDir));
                // Split APKs are scanned along with the base APK, because the post model may live
                // in any of them.
                if (info.splitSourceDirs != null)
                    for (final String split : info.splitSourceDirs) sources.add(new File(split));
                final DownloadSettings result = scanAndResolve(sources, cacheFile, loader, new ModuleHolder(config));
                // A successful scan yields exactly one binding, taken from
                // DownloadSettings.binding.
                bindings = Collections.singletonList((ModelReaders) result.binding);
            } catch (final Exception | LinkageError error) {
                // For an IllegalStateException, including the status:detail messages that
                // scanAndResolve throws, lastFailure gets the message. Any other failure gets only
                // its simple class name.
                if (bindings.isEmpty()) {
                    lastFailure = error instanceof IllegalStateException
                            ? error.getMessage()
                            : error.getClass().getSimpleName();
                }
            }
        }
        // Keyed by model class in insertion order: when two bindings share a class, the later
        // value replaces the earlier one but keeps the first position.
        final LinkedHashMap<Class<?>, ModelReaders> merged = new LinkedHashMap<>();
        for (final ModelReaders binding : bindings) merged.put(binding.modelClass, binding);
        // Publishes an unmodifiable copy, so later changes to the local lists cannot reach readers
        // of BindingRegistry.
        BindingRegistry.bindings =
                Collections.unmodifiableList(new ArrayList<>(merged.values()));
        // Lookup and failure counters restart at zero whenever a new binding list is published, so
        // they always describe the current list.
        BindingRegistry.lookupCount.set(0L);
        BindingRegistry.failureCount.set(0L);
        final long elapsed = System.nanoTime() - started;
        // Reports success exactly when at least one binding was found. On failure, the logged
        // exception carries lastFailure as its message.
        DiagnosticLog.log(config, "post.accessors", !bindings.isEmpty(), moduleName, bindings.isEmpty() ? new IllegalStateException(lastFailure) : null);
    }

    /**
     * Reads extraOffset as the method's access flags and accepts only public, non-static,
     * non-native methods. For example, public static or public native methods are rejected.
     */
    public static boolean isPublicInstanceMethod(final DexMethod method) {
        return Modifier.isPublic(method.extraOffset) && !Modifier.isStatic(method.extraOffset) && !Modifier.isNative(method.extraOffset);
    }

    /**
     * Depth-first search over the interface graph of type, returning a reader for the first
     * interface that declares a concrete getUrl. Superclasses are not walked, only getInterfaces
     * at each level.
     */
    public static ModelReaders findAccessorInHierarchy(final Class<?> type, final HashSet<Class<?>> seen) {
        // Each type is visited at most once per search, which also stops revisits when an
        // interface is reachable along two routes.
        if (!seen.add(type)) return null;
        if (type.isInterface()) {
            try {
                // Only a declared, non-abstract getUrl qualifies, meaning an interface method with
                // a body. A missing method or a reflection failure makes this type not match, and
                // the search goes on to its superinterfaces.
                if (!Modifier.isAbstract(type.getDeclaredMethod("getUrl").getModifiers())) {
                    return ModelReaders.create(type);
                }
            } catch (final ReflectiveOperationException | RuntimeException ignored) {
            }
        }
        // The first match in getInterfaces order wins, and deeper matches under an earlier
        // interface beat shallower ones under a later interface.
        for (final Class<?> parent : type.getInterfaces()) {
            final ModelReaders found = findAccessorInHierarchy(parent, seen);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Calls a no-argument method by name on instance. It tries public lookup first, then declared
     * methods up the superclass chain, stopping below Object. It returns null for a null or
     * CharSequence receiver, when nothing is found, or when the getter itself returns null, so
     * null does not tell these cases apart.
     */
    public static Object invokeGetter(final Object instance, final String name) {
        if (instance == null || instance instanceof CharSequence) return null;
        Class<?> type = instance.getClass();
        try {
            // getMethod also finds inherited public methods. Any Throwable, including an exception
            // thrown by the getter itself, falls through to the declared-method walk.
            return type.getMethod(name).invoke(instance);
        } catch (final Throwable ignored) {
        }
        // Declared lookup reaches non-public methods. setAccessible is needed before invoke, and a
        // failure at one level moves on to the superclass.
        for (; type != null && type != Object.class; type = type.getSuperclass()) {
            try {
                final Method method = type.getDeclaredMethod(name);
                method.setAccessible(true);
                return method.invoke(instance);
            } catch (final Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Accepts only absolute http or https URLs on the two media hosts named below, comparing host
     * and scheme case-insensitively. Paths ending in .m3u8, which are HLS playlists, are rejected.
     * A null or empty value or a malformed URI gives false.
     */
    public static boolean isDirectMediaUrl(final String value) {
        if (value == null || value.isEmpty()) return false;
        try {
            final URI uri = new URI(value);
            final String scheme = uri.getScheme();
            final String host = uri.getHost();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) return false;
            if (host == null) return false;
            final String normalizedHost = host.toLowerCase(Locale.ROOT);
            final String path = uri.getPath();
            // The two host branches apply the same rule: a null path is accepted, and otherwise
            // only a playlist extension rejects the URL.
            if (normalizedHost.equals("pbs.twimg.com"))
                return path == null
                        || !path.toLowerCase(Locale.ROOT).endsWith(".m3u8");
            if (normalizedHost.equals("video.twimg.com"))
                return path == null
                        || !path.toLowerCase(Locale.ROOT).endsWith(".m3u8");
            // Any other host is rejected, even when the URL is otherwise well formed.
            return false;
        } catch (final URISyntaxException ignored) {
            return false;
        }
    }

    /**
     * Decides whether one media variant can be offered as a direct file. Example: bitrate 832000
     * with type video/mp4 on an allowed host returns true, while the same URL typed as HLS returns
     * false before the bitrate is ever checked.
     */
    public static boolean isPlayableVariant(final int bitrate, final String url, final String contentType, final boolean allowCompactMedia) {
        if (!isDirectMediaUrl(url)) return false;
        final String normalizedType = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        // HLS streams are excluded by type even when the URL itself passed the host check, whether
        // the type is given as a short name or as either MPEG-URL media type.
        if ("hls".equals(normalizedType)
                || normalizedType.contains("x-mpegurl")
                || normalizedType.contains("vnd.apple.mpegurl")) {
            return false;
        }
        // Any positive bitrate is enough. Zero is allowed only by the compact-media case below,
        // and negative bitrates always fail.
        if (bitrate > 0) return true;
        // With compact media allowed, a zero-bitrate video/mp4 variant still qualifies when its
        // host is the video host and its path contains the specific path segment checked below and
        // ends in .mp4.
        if (allowCompactMedia
                && bitrate == 0
                && "video/mp4".equalsIgnoreCase(contentType)) {
            try {
                final URI uri = new URI(url);
                final String path = uri.getPath();
                return "video.twimg.com".equalsIgnoreCase(uri.getHost()) && path != null
                        && path.toLowerCase(Locale.ROOT).contains("/tweet_video/")
                        && path.toLowerCase(Locale.ROOT).endsWith(".mp4");
            } catch (final URISyntaxException ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * Appends type unless an equal entry is present, keeping first-seen order. The linear contains
     * check is cheap only because the lists here stay small.
     */
    public static void addUnique(final Class<?> type, final ArrayList<Class<?>> values) {
        if (!values.contains(type)) values.add(type);
    }

    /**
     * Loads the class named by a type descriptor of the form Lpkg/Name; without initialising it.
     * Example: La/b/C; becomes a.b.C. A null or malformed descriptor is reported through
     * Logger.fail and yields null.
     */
    public static Class<?> resolveReader(final String descriptor, final ClassLoader loader) {
        try {
            if (descriptor == null || !descriptor.startsWith("L") || !descriptor.endsWith(";")) {
                Logger.fail("class_descriptor");
                return null;
            }
            // Drops the leading L and trailing semicolon, then swaps slashes for dots to get the
            // binary class name.
            final String className = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
            return Class.forName(className, false, loader);
        } catch (final Throwable error) {
            // Any load failure, including checked ClassNotFoundException, is rethrown unchanged
            // through sneakyThrow, so callers see the original exception type.
            throw sneakyThrow(error);
        }
    }

    /**
     * Resolves a no-argument method from a key such as La/B;->name()Ljava/lang/String;. This is
     * the shape methodKey produces for zero-parameter methods. The method must be declared
     * directly on that class, and its actual return type must match the suffix, otherwise null is
     * returned after Logger.fail.
     */
    public static Method resolveMethod(final ClassLoader loader, final String descriptor) {
        try {
            if (descriptor == null) {
                Logger.fail("method_descriptor");
                return null;
            }
            final int separator = descriptor.indexOf("->");
            final int signatureIndex = descriptor.indexOf("()");
            // The name must be at least one character long, so the empty parentheses must start
            // more than two characters after the arrow. A key with parameters fails here, because
            // its parentheses are not empty.
            if (separator < 0 || signatureIndex <= separator + 2) {
                Logger.fail("method_descriptor");
                return null;
            }
            final Class<?> declaringClass =
                    resolveReader(descriptor.substring(0, separator), loader);
            // getDeclaredMethod with no parameter types looks only at this class and only at the
            // zero-argument overload.
            final Method method = declaringClass.getDeclaredMethod(
                    descriptor.substring(separator + 2, signatureIndex));
            // Rebuilds the descriptor of the real return type. Only long, as J, and class types,
            // as L...;, are produced, so any other primitive or an array return type can never
            // match the key.
            final String expectedType =
                    method.getReturnType() == long.class
                            ? "J"
                            : "L" + method.getReturnType().getName().replace('.', '/') + ";";
            if (!descriptor.substring(signatureIndex + 2).equals(expectedType)) {
                Logger.fail("method_return_type");
                return null;
            }
            return method;
        } catch (final Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Builds the reference object for a reference type code. Codes 0 to 6 each wrap the same dex
     * buffer and index in a different reference class, and any other code raises
     * FormattedException with the bad code in its message.
     */
    public static Object createReference(final DexBuffer dex, final int referenceType, final int index) {
        switch (referenceType) {
            case 0:
                return new StringReference(dex, index);
            case 1:
                return new DexTypeRef(dex, index);
            case 2:
                return new TableStringReader(dex, index);
            case 3:
                return new DexMethodRef(dex, index);
            case 4:
                return new DexProtoRef(dex, index);
            case 5:
                return new DexCallSiteRef(dex, index);
            case 6:
                return new DexMethodHandleRef(dex, index);
            default:
                throw new FormattedException(null, "Invalid reference type: %d", referenceType);
        }
    }

    /**
     * Proves by walking its bytecode that postClass has exactly one URL-building default method of
     * the expected shape, then derives the getters that method relies on and returns their method
     * keys. Every mismatch throws DexScanException with a short reason code, which scanAndResolve
     * reports as contract_mismatch.
     */
    public static ComposableHandles findUrlAccessor(final DexClassDef postClass, final GalleryFallbackHandler index) throws IOException, DexScanException {
        // The int at class-def offset plus 4 is the access_flags word of a dex class_def_item. The
        // class must be an interface for its URL method to be a default method.
        if (!Modifier.isInterface(postClass.reader.data.readInt(postClass.offset + 4)))
            throw new DexScanException("post_interface");
        final ArrayList<DexMethod> urlMethods = new ArrayList<>();
        // A URL method candidate is a public, no-argument instance method that returns String and
        // has a body.
        for (final DexMethod method : postClass.getMethods()) {
            if (!isPublicInstanceMethod(method)
                    || !method.getParameterTypes().isEmpty()
                    || !"Ljava/lang/String;".equals(method.getReturnType())
                    || method.getCodeItem() == null) {
                continue;
            }
            // Collects every const-string and const-string/jumbo literal in the candidate, whether
            // or not it is reachable.
            final HashSet<String> literals = new HashSet<>();
            for (final Translatable insn : method.getCodeItem().getInstructions()) {
                if (((Instruction) insn).opcode == Opcode.CONST_STRING
                        || ((Instruction) insn).opcode == Opcode.CONST_STRING_JUMBO) {
                    literals.add(
                            ((StringReference) ((ReferenceInstruction) insn).getReference()).getText());
                }
            }
            // The candidate must contain all three URL fragment literals: the base, the status
            // segment and the unavailable-status prefix.
            if (literals.containsAll(Arrays.asList(
                    "https://x.com/",
                    "/status/",
                    "https://x.com/unavailable/status/"))) urlMethods.add(method);
        }
        // Zero or several matches both fail, so the walk below never has to choose between
        // methods.
        if (urlMethods.size() != 1) throw new DexScanException("url_method_count");
        final DexMethod getUrl = urlMethods.get(0);
        if (getUrl.getCodeItem() == null) throw new DexScanException("url_body_missing");
        // Without try blocks, the walk needs no exception edges. Every path ends in a return, a
        // throw or a call to a helper that only throws.
        if (!getUrl.getCodeItem().getTryBlocks().isEmpty())
            throw new DexScanException("url_try_blocks");
        final int registers = getUrl.getCodeItem().getRegisterCount();
        // 1 to 64 registers keeps the per-path register copies small. Zero registers would leave
        // no slot for this.
        if (registers < 1 || registers > 64) throw new DexScanException("url_registers");
        // Maps each instruction's code-unit address to the instruction. Example: a 2-unit
        // const-string at 0 puts the next instruction at 2. More than 128 instructions aborts the
        // scan with url_size.
        final HashMap<Integer, Translatable> instructions = new HashMap<>();
        int offset = 0;
        for (final Translatable instruction : getUrl.getCodeItem().getInstructions()) {
            if (instructions.size() >= 128) throw new DexScanException("url_size");
            instructions.put(offset, instruction);
            offset += instruction.getCodeUnits();
        }
        // Dex passes parameters in the highest registers, and a no-argument instance method has
        // only this, so the last register starts as this and all others as unknown.
        final RegisterState[] initialRegisters = new RegisterState[registers];
        Arrays.fill(initialRegisters, new RegisterState("unknown", null, null, null, null));
        initialRegisters[registers - 1] = new RegisterState("this", null, null, null, null);
        // Worklist of pending paths, each with its own address, register states and pending call
        // result. Branches add to it, and each path runs until it returns or throws.
        final ArrayDeque<PathState> paths = new ArrayDeque<>();
        paths.add(new PathState(0, initialRegisters));
        // authorBranches counts returns that used the author getter chain, and restBranches counts
        // returns that used the id alone. Both must end above zero.
        int authorBranches = 0, restBranches = 0;
        MethodRef idAccessor = null, authorAccessor = null, screenNameAccessor = null;
        FieldRef idField = null;
        int steps = 0;
        // Walks every branch of the getUrl body symbolically.
        while (!paths.isEmpty()) {
            final PathState path = paths.remove();
            // Follows one path instruction by instruction. The cases below either update
            // registerStates, fork a path, or end the path with break.
            while (true) {
                // The step budget of 512 is shared by all paths, so a large or branching body
                // fails with url_paths instead of running long.
                if (++steps > 512) throw new DexScanException("url_paths");
                final Translatable instruction = instructions.get(path.address);
                // Reaching an address with no instruction, such as falling off the end of the
                // body, is treated as malformed.
                if (instruction == null)
                    throw new DexScanException("url_fallthrough");
                final Opcode opcode = ((Instruction) instruction).opcode;
                // The default successor is the next instruction in sequence. Only a goto replaces
                // it, while a conditional branch queues its target as a separate path.
                int nextAddress = path.address + instruction.getCodeUnits();
                final RegisterState[] registerStates = path.registers;
                // A call result must be taken by the instruction right after the call. Any other
                // instruction while a result is pending fails with unused_call_result.
                if (opcode != Opcode.MOVE_RESULT_OBJECT && path.pendingResult != null)
                    throw new DexScanException("unused_call_result");
                if (opcode == Opcode.NOP) {
                } else if (opcode == Opcode.MOVE_OBJECT
                        || opcode == Opcode.MOVE_OBJECT_FROM16
                        || opcode == Opcode.MOVE_OBJECT_16) {
                    // Object moves copy the symbolic state, so a value keeps its meaning through
                    // any number of register moves.
                    final TwoRegInstruction move = (TwoRegInstruction) instruction;
                    registerStates[move.getRegisterA()] = registerStates[move.getRegisterB()];
                } else if (opcode == Opcode.CONST_STRING
                        || opcode == Opcode.CONST_STRING_JUMBO) {
                    final int dest = ((OneRegInstruction) instruction).getRegisterA();
                    final String text =
                            ((StringReference) ((ReferenceInstruction) instruction).getReference()).getText();
                    // Keeps the literal text, so the builder checks below can compare arguments
                    // against the expected fragments.
                    registerStates[dest] = new RegisterState("string", text, null, null, null);
                } else if (opcode == Opcode.INVOKE_INTERFACE || opcode == Opcode.INVOKE_INTERFACE_RANGE) {
                    final MethodRef method =
                            (MethodRef) ((ReferenceInstruction) instruction).getReference();
                    final int[] arguments = collectRegisters(instruction);
                    // Only getter calls are allowed: exactly one register argument, no declared
                    // parameters, and an object return type.
                    if (arguments.length != 1
                            || !method.getParameterTypes().isEmpty()
                            || !method.getReturnType().startsWith("L"))
                        throw new DexScanException("getter_call");
                    final RegisterState receiver = registerStates[arguments[0]];
                    // A getter on this marks the result as root_call and remembers which getter
                    // produced it.
                    if ("this".equals(receiver.kind)) {
                        path.pendingResult =
                                new RegisterState("root_call", null, method, null, null);
                    } else if ("root_call".equals(receiver.kind)
                            && "Ljava/lang/String;".equals(method.getReturnType())) {
                        path.pendingResult =
                                new RegisterState(
                                        "account",
                                        null,
                                        receiver.method,
                                        method,
                                        null);
                    } else {
                        // Getter calls on any other kind of value fail with getter_receiver.
                        throw new DexScanException("getter_receiver");
                    }
                } else if (opcode == Opcode.MOVE_RESULT_OBJECT) {
                    if (path.pendingResult == null) throw new DexScanException("missing_call_result");
                    registerStates[((OneRegInstruction) instruction).getRegisterA()] = path.pendingResult;
                    path.pendingResult = null;
                } else if (opcode == Opcode.IGET_WIDE) {
                    final TwoRegInstruction get =
                            (TwoRegInstruction) instruction;
                    final FieldRef field =
                            (FieldRef) ((ReferenceInstruction) instruction).getReference();
                    final RegisterState receiver = registerStates[get.getRegisterB()];
                    // The id must be a long field read from a root_call value whose getter returns
                    // exactly the field's defining class.
                    if (!"J".equals(field.getType())
                            || !"root_call".equals(receiver.kind)
                            || !receiver.method.getReturnType().equals(field.getDefiningClass())) {
                        throw new DexScanException("id_field_receiver");
                    }
                    registerStates[get.getRegisterA()] = new RegisterState("id", null, receiver.method, null, field);
                    // A long occupies a register pair, so the high register is marked wide_tail.
                    // The builder checks later require this pair to be passed intact.
                    registerStates[get.getRegisterA() + 1] = new RegisterState("wide_tail", null, null, null, null);
                } else if (opcode == Opcode.INSTANCE_OF) {
                    final TwoRegInstruction typeCheck =
                            (TwoRegInstruction) instruction;
                    // An instance-of check is allowed only on the root value, and its boolean
                    // result is marked condition.
                    if (!"root_call".equals(registerStates[typeCheck.getRegisterB()].kind))
                        throw new DexScanException("author_type_test");
                    registerStates[typeCheck.getRegisterA()] =
                            new RegisterState("condition", null, null, null, null);
                } else if (opcode == Opcode.IF_EQZ || opcode == Opcode.IF_NEZ) {
                    // Conditional branches may only test a condition value. The fall-through keeps
                    // running on the current path.
                    if (!"condition".equals(registerStates[((OneRegInstruction) instruction).getRegisterA()].kind))
                        throw new DexScanException("url_branch");
                    final int branchTarget =
                            path.address + ((OffsetInstruction) instruction).getCodeOffset();
                    // Branch targets must lie strictly ahead and at a known instruction.
                    // Forward-only jumps, together with the step budget, keep the walk finite.
                    if (branchTarget <= path.address || !instructions.containsKey(branchTarget))
                        throw new DexScanException("url_branch_target");
                    // The register array is cloned for the forked path so its later writes stay
                    // separate. The state objects themselves are shared but are only ever
                    // replaced, never changed.
                    paths.add(
                            new PathState(branchTarget, registerStates.clone()));
                } else if (opcode == Opcode.GOTO
                        || opcode == Opcode.GOTO_16
                        || opcode == Opcode.GOTO_32) {
                    final int branchTarget =
                            path.address + ((OffsetInstruction) instruction).getCodeOffset();
                    if (branchTarget <= path.address || !instructions.containsKey(branchTarget))
                        throw new DexScanException("url_branch_target");
                    // A forward goto changes this path's next address instead of adding a new
                    // path.
                    nextAddress = branchTarget;
                } else if (opcode == Opcode.NEW_INSTANCE) {
                    final ReferenceInstruction allocation =
                            (ReferenceInstruction) instruction;
                    // The only allocation allowed is Kotlin's NoWhenBranchMatchedException, the
                    // exception thrown when a when expression matches no branch.
                    if (!"Lkotlin/NoWhenBranchMatchedException;".equals(
                            ((TextBase) allocation.getReference())
                                    .getName())) throw new DexScanException("url_allocation");
                    registerStates[((OneRegInstruction) instruction).getRegisterA()] =
                            new RegisterState("exception", null, null, null, null);
                } else if (opcode == Opcode.INVOKE_DIRECT || opcode == Opcode.INVOKE_DIRECT_RANGE) {
                    final MethodRef constructor =
                            (MethodRef) ((ReferenceInstruction) instruction).getReference();
                    final int[] arguments = collectRegisters(instruction);
                    // The only direct call allowed is that exception's no-argument constructor,
                    // applied to the register the allocation marked.
                    if (!"Lkotlin/NoWhenBranchMatchedException;".equals(constructor.getDefiningClass())
                            || !"<init>".equals(constructor.getName())
                            || !constructor.getParameterTypes().isEmpty()
                            || !"V".equals(constructor.getReturnType())
                            || arguments.length != 1
                            || !"exception".equals(registerStates[arguments[0]].kind)) {
                        throw new DexScanException("url_constructor");
                    }
                } else if (opcode == Opcode.INVOKE_STATIC || opcode == Opcode.INVOKE_STATIC_RANGE) {
                    final MethodRef method =
                            (MethodRef) ((ReferenceInstruction) instruction).getReference();
                    final int[] arguments = collectRegisters(instruction);
                    boolean whenFailure = false;
                    // A no-argument void static call may be a helper that only throws. If so it
                    // ends the path, like an inline throw.
                    if (arguments.length == 0
                            && method.getParameterTypes().isEmpty()
                            && "V".equals(method.getReturnType())) {
                        try {
                            // Any failure to find or inspect the helper leaves whenFailure false,
                            // so the call is then checked as a URL builder and most likely
                            // rejected.
                            final DexMethod helper = findMethodDefinition(method, index);
                            if (Modifier.isStatic(helper.extraOffset)
                                    && helper.getCodeItem() != null
                                    && helper.getCodeItem().getTryBlocks().isEmpty()) {
                                final ArrayList<Translatable> helperInstructions = new ArrayList<>();
                                for (final Translatable helperInstruction : helper.getCodeItem().getInstructions())
                                    helperInstructions.add(helperInstruction);
                                // The helper qualifies only when its whole body is exactly
                                // allocate, construct and throw, all on one register holding
                                // NoWhenBranchMatchedException.
                                if (helperInstructions.size() == 3
                                        && ((Instruction) helperInstructions.get(0)).opcode
                                        == Opcode.NEW_INSTANCE
                                        && ((Instruction) helperInstructions.get(1)).opcode
                                        == Opcode.INVOKE_DIRECT
                                        && ((Instruction) helperInstructions.get(2)).opcode
                                        == Opcode.THROW) {
                                    final Translatable allocation = helperInstructions.get(0);
                                    final Translatable constructorInsn = helperInstructions.get(1);
                                    final Translatable throwInsn = helperInstructions.get(2);
                                    final int exceptionRegister =
                                            ((OneRegInstruction) allocation).getRegisterA();
                                    final MethodRef constructor =
                                            (MethodRef) ((ReferenceInstruction) constructorInsn).getReference();
                                    final int[] constructorArguments = collectRegisters(constructorInsn);
                                    if ("Lkotlin/NoWhenBranchMatchedException;".equals(
                                            ((TextBase) ((ReferenceInstruction) allocation).getReference())
                                                    .getName())
                                            && "Lkotlin/NoWhenBranchMatchedException;".equals(constructor.getDefiningClass())
                                            && "<init>".equals(constructor.getName())
                                            && constructor.getParameterTypes().isEmpty()
                                            && "V".equals(constructor.getReturnType())
                                            && constructorArguments.length == 1
                                            && constructorArguments[0] == exceptionRegister
                                            && ((OneRegInstruction) throwInsn).getRegisterA() == exceptionRegister) {
                                        whenFailure = true;
                                    }
                                }
                            }
                        } catch (final Exception | LinkageError ignored) {
                        }
                    }
                    // A helper that only throws NoWhenBranchMatchedException ends this path.
                    if (whenFailure) break;
                    // Any other static call must be a String builder that takes the id register
                    // pair first. Example: id in v2 and v3 means the first two arguments are 2 and
                    // 3.
                    if (!"Ljava/lang/String;".equals(method.getReturnType())
                            || arguments.length < 3
                            || !"id".equals(registerStates[arguments[0]].kind)
                            || arguments[1] != arguments[0] + 1
                            || !"wide_tail".equals(registerStates[arguments[1]].kind)) {
                        throw new DexScanException("url_builder");
                    }
                    // Short form: a long id plus the unavailable-status literal. Argument
                    // registers count a long twice, so this signature uses 3 registers. The result
                    // is a url without an account.
                    if (method.getParameterTypes().equals(Arrays.asList("J", "Ljava/lang/String;"))
                            && arguments.length == 3
                            && "https://x.com/unavailable/status/".equals(
                            registerStates[arguments[2]].text)) {
                        final RegisterState id = registerStates[arguments[0]];
                        path.pendingResult = new RegisterState("url", null, null, null, null, id, null);
                    } else {
                        // Long form: id, base literal, account value and status literal, which is
                        // 5 registers because of the long. Anything else fails with
                        // url_builder_arguments.
                        if (!method.getParameterTypes().equals(
                                Arrays.asList(
                                        "J", "Ljava/lang/String;", "Ljava/lang/String;", "Ljava/lang/String;"))
                                || arguments.length != 5
                                || !"https://x.com/".equals(
                                registerStates[arguments[2]].text)
                                || !"account".equals(registerStates[arguments[3]].kind)
                                || !"/status/".equals(registerStates[arguments[4]].text)) {
                            throw new DexScanException("url_builder_arguments");
                        }
                        final RegisterState id = registerStates[arguments[0]];
                        final RegisterState account = registerStates[arguments[3]];
                        path.pendingResult =
                                new RegisterState(
                                        "url",
                                        null,
                                        null,
                                        null,
                                        null,
                                        id,
                                        account);
                    }
                } else if (opcode == Opcode.RETURN_OBJECT) {
                    final RegisterState urlRegister =
                            registerStates[((OneRegInstruction) instruction).getRegisterA()];
                    // Only a url value built by one of the two builder forms may be returned.
                    if (!"url".equals(urlRegister.kind))
                        throw new DexScanException("url_return");
                    final RegisterState id = urlRegister.id;
                    final RegisterState account = urlRegister.account;
                    // Every returning path must use the same id getter and the same id field. The
                    // first return records them, and later returns are compared against that.
                    if (idAccessor != null && (!methodKey(idAccessor).equals(methodKey(id.method))
                            || !idField.equals(id.field))) {
                        throw new DexScanException("inconsistent_id");
                    }
                    idAccessor = id.method;
                    idField = id.field;
                    // A url without an account counts as the id-only branch and ends this path.
                    if (account == null) {
                        restBranches++;
                        break;
                    }
                    final MethodRef nameGetter = account.getter;
                    final MethodRef authorGetter = account.method;
                    // Branches that return an account-based url must all agree on the author
                    // getter and the screen-name getter.
                    if (authorAccessor != null
                            && (!methodKey(authorAccessor).equals(methodKey(authorGetter))
                            || !methodKey(screenNameAccessor).equals(
                            methodKey(nameGetter)))) {
                        throw new DexScanException("inconsistent_author");
                    }
                    authorBranches++;
                    authorAccessor = authorGetter;
                    screenNameAccessor = nameGetter;
                    break;
                } else if (opcode == Opcode.THROW) {
                    final int exceptionRegister =
                            ((OneRegInstruction) instruction).getRegisterA();
                    // Only the marked when-failure exception may be thrown, and throwing it ends
                    // the path without a result.
                    if (!"exception".equals(registerStates[exceptionRegister].kind))
                        throw new DexScanException("url_throw");
                    break;
                } else {
                    // The reason code names the opcode that was met, which shows what the target
                    // method contained.
                    throw new DexScanException("unsupported_url_opcode_" + opcode.name());
                }
                // Reached only by cases that did not break out, and moves the path to the address
                // chosen above.
                path.address = nextAddress;
            }
        }
        // Both the author-linked link branch and the id-only branch must have been seen at least
        // once.
        if (authorBranches == 0 || restBranches == 0)
            throw new DexScanException("url_branches_missing");
        // Turns the recorded references into definitions by matching full method keys, so
        // overloads cannot be confused.
        final DexMethod idGetter = findMethodDefinition(idAccessor, index);
        final DexMethod authorGetter = findMethodDefinition(authorAccessor, index);
        final DexMethod screenNameGetter = findMethodDefinition(screenNameAccessor, index);
        // The id and author getters must be public no-argument instance methods returning their
        // own declared type. The screen-name getter must also return String.
        checkReader(idGetter, idGetter.getReturnType());
        checkReader(authorGetter, authorGetter.getReturnType());
        checkReader(screenNameGetter, "Ljava/lang/String;");
        // The id getter's return type must declare the id field. The id and author getters must be
        // reachable from the post interface, and the screen-name getter from the author type,
        // through getChildren links in the class index.
        if (!idAccessor.getReturnType().equals(idField.getDefiningClass())
                || !hasAncestor(postClass.getName(), idGetter.owner.getName(), index, new HashSet<>())
                || !hasAncestor(postClass.getName(), authorGetter.owner.getName(), index, new HashSet<>())
                || !hasAncestor(authorGetter.getReturnType(), screenNameGetter.owner.getName(), index, new HashSet<>())) {
            throw new DexScanException("reader_owners");
        }
        final ClassIndex dex = (ClassIndex) index.classIndex;
        // The class the id getter returns is searched for the single method that reads the id
        // field directly.
        final DexClassDef idHolder =
                dex.findClass(idGetter.getReturnType());
        final ArrayList<DexMethod> idReaders = new ArrayList<>();
        // Only public, no-argument, long-returning instance methods with a body are considered.
        for (final DexMethod method : idHolder.getMethods()) {
            if (!isPublicInstanceMethod(method)
                    || !method.getParameterTypes().isEmpty()
                    || !"J".equals(method.getReturnType())
                    || method.getCodeItem() == null) {
                continue;
            }
            // NOP instructions are dropped first, so padding does not change the two-instruction
            // match below.
            final ArrayList<Translatable> body = new ArrayList<>();
            for (final Translatable instruction : method.getCodeItem().getInstructions()) {
                if (((Instruction) instruction).opcode
                        != Opcode.NOP) {
                    body.add(instruction);
                }
            }
            if (body.size() == 2
                    && ((Instruction) body.get(0)).opcode == Opcode.IGET_WIDE
                    && ((Instruction) body.get(1)).opcode == Opcode.RETURN_WIDE) {
                final TwoRegInstruction get =
                        (TwoRegInstruction) body.get(0);
                // The field read must come from this, which is the last register, into the same
                // register that is returned, and its field reference must match the recorded id
                // field as text.
                if (get.getRegisterB() == method.getCodeItem().getRegisterCount() - 1
                        && get.getRegisterA() == ((OneRegInstruction) body.get(1)).getRegisterA()
                        && idField.toString().equals(((ReferenceInstruction) get).getReference().toString()))
                    idReaders.add(method);
            }
        }
        // Zero or several such readers both fail, because the id value reader must be unambiguous.
        if (idReaders.size() != 1) throw new DexScanException("id_reader_count");
        // Text and display-name readers are found by exact name on the post and author types, or
        // on their ancestors when not declared there.
        final DexMethod textGetter = findNamedReader(postClass.getName(), "getText", index, new HashSet<>());
        final DexMethod nameGetter = findNamedReader(authorGetter.getReturnType(), "getName", index, new HashSet<>());
        // Every handle is kept as a method key string, which buildAccessor and the properties
        // cache use later.
        return new ComposableHandles(postClass.getName(), methodKey(idGetter), methodKey(textGetter), methodKey(authorGetter),
                methodKey(getUrl), methodKey(idReaders.get(0)), methodKey(screenNameGetter), methodKey(nameGetter));
    }

    /**
     * Builds a dex-style method key, for example La/B;->c(JLjava/lang/String;)Ljava/lang/String;.
     * Parameter descriptors are joined with no separator, so two keys match only when class, name,
     * parameter list and return type all agree.
     */
    public static String methodKey(final MethodRef method) {
        return new StringBuilder(method.getDefiningClass())
                .append("->")
                .append(method.getName())
                .append('(')
                .append(String.join("", method.getParameterTypes()))
                .append(')')
                .append(method.getReturnType())
                .toString();
    }

    /**
     * Throws reader_signature unless reader is a public no-argument instance method whose return
     * descriptor equals returnType exactly.
     */
    public static void checkReader(final DexMethod reader, final String returnType) throws DexScanException {
        if (!isPublicInstanceMethod(reader)
                || !reader.getParameterTypes().isEmpty()
                || !returnType.equals(reader.getReturnType()))
            throw new DexScanException("reader_signature");
    }

    /**
     * Finds the definition of reference among the methods of its defining class. A method
     * inherited rather than declared there is not found, and a missing one throws
     * method_definition_missing.
     */
    public static DexMethod findMethodDefinition(final MethodRef reference, final GalleryFallbackHandler index) throws IOException, DexScanException {
        final ClassIndex dex = (ClassIndex) index.classIndex;
        final DexClassDef owner = dex.findClass(reference.getDefiningClass());
        for (final DexMethod method : owner.getMethods()) {
            if (methodKey(method).equals(methodKey(reference)))
                return method;
        }
        throw new DexScanException("method_definition_missing");
    }

    /**
     * Reports whether expected is actual itself or can be reached from it through getChildren
     * links. The seen set stops the walk at types it has visited before, so cycles end with false.
     */
    public static boolean hasAncestor(final String actual, final String expected, final GalleryFallbackHandler index, final HashSet<String> seen) throws IOException, DexScanException {
        if (actual.equals(expected)) return true;
        if (!seen.add(actual)) return false;
        final ClassIndex dex = (ClassIndex) index.classIndex;
        final DexClassDef classDef = dex.findClass(actual);
        for (final String parent : classDef.getChildren())
            if (hasAncestor(parent, expected, index, seen)) return true;
        return false;
    }

    /**
     * Finds the public no-argument String method called name on descriptor, or, failing that, on
     * the types reached through getChildren. The lookup must give one unique method.
     */
    public static DexMethod findNamedReader(final String descriptor, final String name, final GalleryFallbackHandler index, final HashSet<String> seen) throws IOException, DexScanException {
        // Arriving at a type already on the current route means the links loop, which fails with
        // interface_cycle.
        if (!seen.add(descriptor)) throw new DexScanException("interface_cycle");
        final ClassIndex dex = (ClassIndex) index.classIndex;
        final DexClassDef classDef = dex.findClass(descriptor);
        final ArrayList<DexMethod> readers = new ArrayList<>();
        for (final DexMethod method : classDef.getMethods()) {
            if (name.equals(method.getName())
                    && method.getParameterTypes().isEmpty()
                    && "Ljava/lang/String;".equals(method.getReturnType())
                    && isPublicInstanceMethod(method)) {
                readers.add(method);
            }
        }
        // A match declared on the type itself wins over ancestors, but two such matches there are
        // ambiguous.
        if (readers.size() == 1) return readers.get(0);
        if (readers.size() > 1) throw new DexScanException("ambiguous_named_reader");
        for (final String parent : classDef.getChildren()) {
            try {
                // Each branch gets its own copy of seen, so a type reachable along two routes is
                // not mistaken for a cycle. A branch with no reader is skipped.
                readers.add(findNamedReader(parent, name, index, new HashSet<>(seen)));
            } catch (final ReaderNotFoundException ignored) {
            }
        }
        // Several routes may reach the same inherited method, and that counts as one. Two
        // different method keys are ambiguous, and none throws ReaderNotFoundException, which a
        // calling level skips.
        final HashSet<String> signatures = new HashSet<>();
        for (final DexMethod reader : readers) signatures.add(methodKey(reader));
        if (signatures.size() == 1) return readers.get(0);
        if (signatures.isEmpty()) throw new ReaderNotFoundException("named_reader_missing");
        throw new DexScanException("ambiguous_named_reader");
    }

    /**
     * Lists the argument registers of an invoke instruction in order. Example: a range form
     * starting at register 4 with count 3 gives 4, 5, 6.
     */
    public static int[] collectRegisters(final Translatable insn) {
        if (insn instanceof RangeInstruction) {
            final RangeInstruction range = (RangeInstruction) insn;
            final int[] registers = new int[range.getRegisterCount()];
            for (int i = 0; i < registers.length; i++)
                registers[i] = range.getStartRegister() + i;
            return registers;
        }
        // The non-range form encodes up to five registers in slots C to G. Only the first
        // register-count entries are real, so the copy trims the rest.
        final int[] buffer = new int[5];
        final FiveRegInstruction fiveReg = (FiveRegInstruction) insn;
        buffer[0] = fiveReg.getRegisterC();
        buffer[1] = fiveReg.getRegisterD();
        buffer[2] = fiveReg.getRegisterE();
        buffer[3] = fiveReg.getRegisterF();
        buffer[4] = fiveReg.getRegisterG();
        return Arrays.copyOf(buffer, fiveReg.getRegisterCount());
    }

    /**
     * Turns cached or freshly scanned method keys into a ModelReaders over live reflective
     * Methods. It gives null, after Logger.fail, when the post type is not an interface or its URL
     * method is abstract.
     */
    public static ModelReaders buildAccessor(
            final ComposableHandles accessor,
            final ClassLoader loader) {
        final Class<?> modelClass =
                HookUtils.resolveReader((String) accessor.post, loader);
        if (!modelClass.isInterface()) {
            Logger.fail("post_interface");
            return null;
        }
        final Method urlMethod =
                HookUtils.resolveMethod(loader, (String) accessor.url);
        // The URL method must have a body in this runtime too, matching the shape findUrlAccessor
        // checked in the bytecode.
        if (Modifier.isAbstract(urlMethod.getModifiers())) {
            Logger.fail("url_body_missing");
            return null;
        }
        // Every other handle is resolved with resolveMethod, so a missing class or method escapes
        // as the original exception, while a return-type mismatch becomes null for that slot.
        return new ModelReaders(
                modelClass,
                HookUtils.resolveMethod(loader, (String) accessor.id),
                HookUtils.resolveMethod(loader, (String) accessor.text),
                HookUtils.resolveMethod(loader, (String) accessor.author),
                urlMethod,
                HookUtils.resolveMethod(loader, (String) accessor.idValue),
                null,
                HookUtils.resolveMethod(loader, (String) accessor.screenName),
                HookUtils.resolveMethod(loader, (String) accessor.displayName));
    }

    /**
     * Resolves post accessors for the given APKs. It returns cached handles when present.
     * Otherwise it scans once with DexKit and findUrlAccessor, then tries to cache the result.
     * Failures surface as an IllegalStateException of the form status:detail, or as the original
     * exception through sneakyThrow.
     */
    public static DownloadSettings scanAndResolve(
            final ArrayList<File> apks,
            final File directory,
            final ClassLoader loader,
            final ModuleHolder holder) {
        try {
            // The cache key covers the APK list and a contract tag, so changed APKs or a changed
            // contract miss the cache.
            final String contract = DexKitUtils.computeCacheKey(apks, "post-read-accessors/v2");
            CacheKeyPair outcome;
            String cache = "miss";
            if (directory != null) {
                try {
                    // A readable cache entry skips scanning entirely. The returned state records
                    // source cache and result hit.
                    final ComposableHandles cached = ComposableHandles.fromProperties(
                            DexKitUtils.readProperties(directory, contract));
                    if (cached != null) {
                        return new DownloadSettings(
                                "cache",
                                contract,
                                "hit",
                                buildAccessor(cached, loader));
                    }
                } catch (final Exception | LinkageError ignored) {
                    // An unreadable or unusable cache entry is not fatal. The scan still runs, and
                    // the final state begins with invalid instead of miss.
                    cache = "invalid";
                }
            }
            // Points DexKit at the libdexkit.so in the module's native library directory when that
            // file exists, and passes null otherwise.
            final String nativeDir = ((XposedModule) holder.value).getModuleApplicationInfo().nativeLibraryDir;
            final File library = new File(nativeDir, "libdexkit.so");
            DexKitUtils.setNativeLibrary(library.isFile() ? library.getAbsolutePath() : null);
            // Scans are serialised on the class monitor, so concurrent callers never run DexKit at
            // the same time.
            synchronized (HookUtils.class) {
                final long started = System.nanoTime();
                final List<String> claims = new ArrayList<>();
                try {
                    DexKitUtils.computeCacheKey(apks, "post-read-accessors/v2");
                    int dexCount = 0;
                    final HashSet<String> seenPaths = new HashSet<>();
                    for (final File apk : apks) {
                        // Canonical paths drop duplicate APK entries, so each file is counted and
                        // scanned once.
                        if (!seenPaths.add(apk.getCanonicalPath())) continue;
                        final int entryCount;
                        try (final ZipFile zip = new ZipFile(apk)) {
                            // The number of zip entries accepted by MatchPredicate(1) is later
                            // compared with DexKit's loaded dex count. APKs with none are skipped.
                            entryCount = (int) zip.stream()
                                    .filter(new MatchPredicate(1))
                                    .count();
                        }
                        if (entryCount == 0) continue;
                        DexKitUtils.setNativeLibrary(null);
                        final String path = apk.getCanonicalPath();
                        // try-with-resources closes the native bridge after each APK, even when
                        // the checks below throw.
                        try (final DexKitBridge bridge = new DexKitBridge(path)) {
                            // The token is read under the bridge's read lock, and a token of zero
                            // means the bridge is not usable.
                            final ReentrantReadWriteLock.ReadLock lock = bridge.lock.readLock();
                            lock.lock();
                            final int loadedCount;
                            try {
                                final long token = bridge.token;
                                if (token == 0L) throw new IllegalStateException(
                                        "DexKitBridge is not valid");
                                loadedCount = DexKitBridge.nativeGetDexNum(token);
                            } finally {
                                lock.unlock();
                            }
                            // If DexKit loaded fewer or more dex files than the archive holds, the
                            // scan would be partial, so it fails with incomplete_dex.
                            if (loadedCount != entryCount)
                                throw new IOException("incomplete_dex");
                            dexCount += entryCount;
                            final FlatBufferEncoder query =
                                    new FlatBufferEncoder();
                            final StringItems literals =
                                    new StringItems();
                            // Asks DexKit for methods that use the same three URL literals
                            // findUrlAccessor requires. Each hit adds its declaring class name.
                            literals.setStrings("https://x.com/", "/status/", "https://x.com/unavailable/status/");
                            query.table =
                                    literals;
                            for (final MethodRecord method : bridge.findMethod(query))
                                claims.add(method.className);
                        }
                    }
                    // No dex file in any APK is an I/O-level failure, reported as scan_failed.
                    if (dexCount == 0) throw new IOException("no_dex");
                    // Exactly one hit is required. Two hits count as ambiguous even when both name
                    // the same class.
                    if (claims.size() != 1) {
                        outcome = new CacheKeyPair(
                                claims.isEmpty() ? "not_found" : "ambiguous", "", null);
                    } else {
                        // The single claimed class is converted from dotted form to a descriptor
                        // and checked in full by findUrlAccessor.
                        final ClassIndex dex = new ClassIndex(apks);
                        final ComposableHandles accessor =
                                findUrlAccessor(
                                        dex.findClass("L" + claims.get(0).replace('.', '/') + ";"),
                                        new GalleryFallbackHandler(dex));
                        outcome = new CacheKeyPair("resolved", "", accessor);
                    }
                } catch (final DexScanException error) {
                    // DexScanException means the code did not have the expected shape, and its
                    // reason code is kept as the detail.
                    outcome = new CacheKeyPair("contract_mismatch", error.getMessage(), null);
                } catch (final Exception | LinkageError error) {
                    // Any other failure keeps only the exception's simple class name as detail.
                    outcome = new CacheKeyPair(
                            "scan_failed",
                            error.getClass().getSimpleName(),
                            null);
                }
            }
            // Any status other than resolved becomes an IllegalStateException message such as
            // not_found: or contract_mismatch:url_branches_missing.
            if (!"resolved".equals((String) outcome.first))
                throw new IllegalStateException(
                        (String) outcome.first + ":" + (String) outcome.second);
            final ComposableHandles accessor = (ComposableHandles) outcome.third;
            final ModelReaders binding =
                    buildAccessor(accessor, loader);
            String state;
            // A write failure does not undo the result. The state records it, for example
            // miss:write_failed or invalid:stored.
            if (directory != null) {
                try {
                    DexKitUtils.writeProperties(
                            directory,
                            contract,
                            accessor.toProperties());
                    state = cache + ":stored";
                } catch (final Exception e) {
                    state = cache.concat(":write_failed");
                }
            } else {
                state = "no_cache_directory";
            }
            // The returned source is fingerprint, which tells scan results apart from cache hits.
            return new DownloadSettings("fingerprint", contract, state, binding);
        } catch (final Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Builds a media candidate from many model shapes: a URL string, a class with cached field
     * info, one of three known classes, or any object with a getUrl getter or a URL-like String
     * field. Unlike the field-based readers, the generic path checks only isDirectMediaUrl and not
     * playability, and uses bitrate -1 when none is known.
     */
    public static MediaCandidate toMediaSource(final Object media, final String contentType) {
        if (media == null) return null;
        // A bare URL keeps the caller's content type and an unknown bitrate of -1.
        if (media instanceof CharSequence) {
            final String url = media.toString();
            return isDirectMediaUrl(url)
                    ? new MediaCandidate(-1, url, contentType)
                    : null;
        }
        final ModelInfo accessor =
                ModelInfoCache.getInfo(media.getClass());
        // Cached field info takes precedence and is read without the compact-media allowance.
        if (accessor != null) return fromAccessor(media, accessor, false);
        // These three class names go through the fixed-field reader, again without the
        // compact-media allowance.
        if ("com.x.models.media.v2".equals(media.getClass().getName())
                || "com.x.models.media.u2".equals(
                media.getClass().getName())
                || "com.x.models.media.x2".equals(
                        media.getClass().getName())) {
            return mediaFromKnownFields(media, false);
        }
        // A getUrl result is used only if it is a CharSequence. Otherwise the String instance
        // fields are searched, subclass first, for the first value that passes isDirectMediaUrl.
        final Object value = invokeGetter(media, "getUrl");
        String url = value instanceof CharSequence ? value.toString() : null;
        if (url == null) {
            for (Class<?> type = media.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                try {
                    for (final Field field : type.getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers())
                                || field.getType() != String.class) continue;
                        field.setAccessible(true);
                        final String candidate = (String) field.get(media);
                        if (isDirectMediaUrl(candidate)) {
                            url = candidate;
                            break;
                        }
                    }
                } catch (final Throwable ignored) {
                }
                if (url != null) break;
            }
        }
        // Covers both a getUrl value that is not a direct media URL and an object with no usable
        // field.
        if (!isDirectMediaUrl(url)) return null;
        final Object type = invokeGetter(media, "getContentType");
        final String resolvedType =
                type instanceof CharSequence ? type.toString() : null;
        // The object's own content type overrides the caller's when getContentType returns text.
        final String effectiveType = resolvedType != null ? resolvedType : contentType;
        final Object bitrate = invokeGetter(media, "getBitRate");
        // Any Number from getBitRate is narrowed with intValue, and anything else leaves -1.
        return new MediaCandidate(
                bitrate instanceof Number ? ((Number) bitrate).intValue() : -1,
                url,
                effectiveType);
    }

    public static boolean isKnownStatusModel(final String model) {
        return "com.x.models.q4".equals(model)
                || "com.x.models.r4".equals(model)
                || "com.x.models.p4".equals(model)
                || "com.x.models.s4".equals(model)
                || "com.x.models.t4".equals(model);
    }

    /**
     * Requires a known class name, and also either variant "d" or an interface accepted by
     * MatchPredicate(0).
     */
    public static boolean isPostWrapperModel(final Object value) {
        final String name = value.getClass().getName();
        return ("com.x.models.v4".equals(name)
                || "com.x.models.p4".equals(name))
                && ("d".equals(findModelVariant(value.getClass()))
                || Arrays.stream(value.getClass().getInterfaces())
                .anyMatch(new MatchPredicate(0)));
    }

    /**
     * True only for one of four exact class names that implements the named interface whose e
     * method returns the immutable list type checked here.
     */
    public static boolean isImmutableListHolder(final Object value) {
        final String name = value.getClass().getName();
        if (!"com.x.models.y4".equals(name)
                && !"com.x.models.s4".equals(name)
                && !"com.x.models.z4".equals(name)
                && !"com.x.models.t4".equals(name)) return false;
        // Other interfaces are skipped, and a matching interface without method e counts as no
        // match.
        for (final Class<?> type : value.getClass().getInterfaces()) {
            if (!"com.x.models.media.k3".equals(type.getName())) continue;
            try {
                return "kotlinx.collections.immutable.b".equals(
                        type.getMethod("e").getReturnType().getName());
            } catch (final NoSuchMethodException ignored) {
            }
        }
        return false;
    }

    /**
     * Checks the exact class name, the exact superclass name, and three declared fields: c as
     * String, and d and e as primitive long.
     */
    public static boolean isLongPairModel(final Object value) {
        final Class<?> type = value.getClass();
        final Class<?> parent = type.getSuperclass();
        if (!"com.x.models.w4".equals(type.getName())
                || parent == null
                || !"com.x.models.d5".equals(parent.getName())) return false;
        try {
            return type.getDeclaredField("c").getType() == String.class
                    && type.getDeclaredField("d").getType() == long.class
                    && type.getDeclaredField("e").getType() == long.class;
        } catch (final NoSuchFieldException | SecurityException ignored) {
        }
        return false;
    }

    /**
     * Returns d only when a matching interface declares d returning the immutable list type. Every
     * other case, including the explicit e match, gives e.
     */
    public static String findModelVariant(final Class<?> type) {
        for (final Class<?> parent : type.getInterfaces()) {
            if ("com.x.models.media.n3".equals(parent.getName())) {
                try {
                    if ("kotlinx.collections.immutable.b".equals(
                            parent.getMethod("e").getReturnType().getName())) {
                        return "e";
                    }
                } catch (final NoSuchMethodException ignored) {
                }
            }
            if ("com.x.models.media.k3".equals(parent.getName())
                    || "com.x.models.media.l3".equals(parent.getName())) {
                try {
                    if ("kotlinx.collections.immutable.b".equals(
                            parent.getMethod("d").getReturnType().getName())) {
                        return "d";
                    }
                } catch (final NoSuchMethodException ignored) {
                }
            }
        }
        // With no matching interface, the result is e.
        return "e";
    }

    /**
     * Returns the first method, subclass first, that NativeBridge.matchesVariants accepts for its
     * name, modifiers and parameter count, and for whether it returns an Iterable or an array. It
     * returns null if none is accepted.
     */
    public static Method findVariantMethod(
            final Class<?> type) {
        for (final Method method : getAllDeclaredMethods(type)) {
            if (NativeBridge.matchesVariants(
                    method.getName(),
                    method.getModifiers(),
                    method.getParameterTypes().length,
                    Iterable.class.isAssignableFrom(
                            method.getReturnType())
                            || method.getReturnType().isArray())) {
                return method;
            }
        }
        return null;
    }

    /**
     * Loads each name without initialising it, skips names that fail to load, and drops duplicates
     * while keeping first-seen order. A null list gives an empty result.
     */
    public static ArrayList<Class<?>> loadClasses(
            final ClassLoader loader,
            final List<String> names) {
        final ArrayList<Class<?>> result = new ArrayList<>();
        if (names != null) {
            for (final String name : names) {
                final Class<?> value =
                        loadClassOrNull(loader, name);
                if (value != null) addUnique(value, result);
            }
        }
        return result;
    }

    /**
     * Any Throwable from loading, including linkage errors, becomes null, so one bad class name
     * cannot abort a batch.
     */
    public static Class<?> loadClassOrNull(final ClassLoader loader, final String name) {
        try {
            return Class.forName(name, false, loader);
        } catch (final Throwable ignored) {
            return null;
        }
    }

    /**
     * Walks the object graph from root with ContentCollector starting at depth 0, and returns the
     * collected values in the order they were first cached.
     */
    public static List extractNestedMedia(final Object root) {
        if (root == null) return Collections.emptyList();
        final ContentCollector collector =
                new ContentCollector();
        collector.collect(root, 0, null);
        // The cache is a LinkedHashMap, so its values keep the order in which the collector found
        // them.
        return new ArrayList<Object>(((LinkedHashMap<?, ?>) collector.cache).values());
    }

    /**
     * Same walk as extractNestedMedia, but with skipFields set before collecting, which changes
     * what the collector visits.
     */
    public static List<Object> extractMedia(final Object root) {
        if (root == null) return Collections.emptyList();
        final ContentCollector collector =
                new ContentCollector();
        collector.skipFields = true;
        collector.collect(root, 0, null);
        return new ArrayList<Object>(((LinkedHashMap<?, ?>) collector.cache).values());
    }

    /**
     * Finds the single class, within the given name prefixes, that the predicate accepts. If
     * several match, it logs a warning through the module and returns null instead of choosing
     * one. Loading uses the app loader without initialising classes.
     */
    public static Class<?> scanForClass(final ClassLoader loader, final String[] classPrefixes, final ClassPredicate isModel, final HookConfig module, final String methodName) {
        final List<String> fastCandidates = Collections.emptyList();
        final ArrayList<Class<?>> fromDex = new ArrayList<>();
        for (final String className : fastCandidates) {
            final Class<?> type = loadClassOrNull(loader, className);
            if (type != null && isModel.matches(type)) addUnique(type, fromDex);
        }
        if (fromDex.size() == 1) return fromDex.get(0);
        if (fromDex.size() > 1) {
            final String message = methodName.concat(" fast candidates ambiguous");
            try {
                ((XposedModule) module).log(
                        5,
                        NativeBridge.text(4798126780313366995L, 1012770127382484247L),
                        message, null);
            } catch (Throwable ignored) {
            }
            return null;
        }
        // Falls back to listing class names straight from the base and split APKs in appInfo.
        final ArrayList<Class<?>> fromDexFallback = new ArrayList<>();
        final List<String> fallbackClasses;
        final ApplicationInfo info = appInfo;
        // No app info, no source path or no prefixes means nothing is listed, so the method ends
        // with null.
        if (info == null || info.sourceDir == null
                || classPrefixes.length == 0) {
            fallbackClasses = Collections.emptyList();
        } else {
            fallbackClasses = new ArrayList<>();
            final HashSet<String> prefixes = new HashSet<>();
            Collections.addAll(prefixes, classPrefixes);
            final ArrayList<String> apkFiles = new ArrayList<>();
            apkFiles.add(info.sourceDir);
            if (info.splitSourceDirs != null)
                Collections.addAll(apkFiles, info.splitSourceDirs);
            int total = 0;
            // At most 18000 class names are read across all APKs together. The post-increment in
            // the loop condition also counts the check that stops the loop.
            final int bound = 18_000;
            for (final String path : apkFiles) {
                if (total >= bound) break;
                try {
                    final DexFile dex = new DexFile(path);
                    try {
                        for (final Enumeration<String> entries = dex.entries();
                             entries.hasMoreElements() && total++ < bound;) {
                            final String name = entries.nextElement();
                            for (final String prefix : prefixes) {
                                if (name.startsWith(prefix)) {
                                    fallbackClasses.add(name);
                                    break;
                                }
                            }
                        }
                    } finally {
                        // Each DexFile is closed even when iterating its entries fails. A file
                        // that cannot be opened is skipped silently.
                        dex.close();
                    }
                } catch (final Throwable ignored) {
                }
            }
        }
        for (final String className : fallbackClasses) {
            final Class<?> type = loadClassOrNull(loader, className);
            if (type != null && isModel.matches(type)) {
                addUnique(type, fromDexFallback);
                // Scanning stops after 13 matches, since anything above one is already ambiguous.
                if (fromDexFallback.size() > 12) break;
            }
        }
        // Exactly one match is the only success. Several matches are logged and yield null.
        if (fromDexFallback.size() == 1) return fromDexFallback.get(0);
        if (fromDexFallback.size() > 1) {
            final String message = methodName.concat(" DEX fallback ambiguous; refusing arbitrary target");
            try {
                ((XposedModule) module).log(
                        5,
                        NativeBridge.text(4798126780313366995L, 1012770127382484247L),
                        message, null);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Collects declared methods from start up to but not including Object, subclass first. A
     * name-and-parameter key keeps only the first, most derived, version of an overridden method.
     */
    public static ArrayList<Method> getAllDeclaredMethods(final Class<?> start) {
        final ArrayList<Method> result = new ArrayList<>();
        final HashSet<String> seen = new HashSet<>();
        Class<?> c = start;
        while (c != null && c != Object.class) {
            Method[] methods;
            // A class whose declared methods cannot be listed, for example because of a linkage
            // error, is skipped, and the walk continues with its superclass.
            try {
                methods = c.getDeclaredMethods();
            } catch (final Throwable ignored) {
                c = c.getSuperclass();
                continue;
            }
            for (final Method method : methods) {
                // Return types are not part of the key, so two methods differing only in return
                // type count as one.
                String key =
                        method.getName()
                                + Arrays.toString(method.getParameterTypes());
                if (seen.add(key)) result.add(method);
            }
            c = c.getSuperclass();
        }
        return result;
    }

    /**
     * Installs one link-rewriting hooker on each clipboard, intent and activity entry point. Each
     * hook is attempted separately, so one missing method does not stop the others. The final log
     * reports success if any hook was installed.
     */
    public static void hookClipboardAndIntentLinks(final HookConfig module, final SharedPreferences prefs, final String version) {
        boolean installed = false;
        // LinkHooker's integer selects which entry point it is handling. The onNewIntent hook uses
        // the constructor that also takes the module and version.
        try {
            installed |= hookExecutable(
                    module,
                    ClipData.class.getDeclaredMethod(
                            "newPlainText", CharSequence.class, CharSequence.class),
                    new LinkHooker(prefs, 3),
                    "links.clipboard",
                    version);
        } catch (Throwable e) {
            DiagnosticLog.log(module, "links.clipboard", false, version, e);
        }
        try {
            installed |= hookExecutable(
                    module,
                    ClipData.class.getDeclaredMethod(
                            "newHtmlText", CharSequence.class, CharSequence.class,
                            String.class),
                    new LinkHooker(prefs, 4),
                    "links.clipboard-html",
                    version);
        } catch (Throwable ignored) {
        }
        try {
            installed |= hookExecutable(
                    module,
                    Intent.class.getDeclaredMethod(
                            "replaceExtras", Bundle.class),
                    new LinkHooker(prefs, 5),
                    "links.intent-bundle",
                    version);
        } catch (Throwable e) {
            DiagnosticLog.log(module, "links.intent-bundle", false, version, e);
        }
        try {
            installed |= hookExecutable(
                    module,
                    Intent.class.getDeclaredMethod(
                            "replaceExtras", Intent.class),
                    new LinkHooker(prefs, 6),
                    "links.intent",
                    version);
        } catch (Throwable e) {
            DiagnosticLog.log(module, "links.intent", false, version, e);
        }
        try {
            installed |= hookExecutable(
                    module,
                    Intent.class.getDeclaredMethod(
                            "createChooser", Intent.class, CharSequence.class,
                            IntentSender.class),
                    new LinkHooker(prefs, 7),
                    "links.chooser",
                    version);
        } catch (Throwable ignored) {
        }
        try {
            installed |= hookExecutable(
                    module,
                    Activity.class.getDeclaredMethod(
                            "setIntent", Intent.class),
                    new LinkHooker(prefs, 8),
                    "links.activity-intent",
                    version);
        } catch (Throwable e) {
            DiagnosticLog.log(module, "links.activity-intent", false, version, e);
        }
        try {
            installed |= hookExecutable(
                    module,
                    Activity.class.getDeclaredMethod("onNewIntent", Intent.class),
                    new LinkHooker(module, prefs, version),
                    "links.deep-link",
                    version);
        } catch (Throwable e) {
            DiagnosticLog.log(module, "links.deep-link", false, version, e);
        }
        try {
            installed |= hookExecutable(
                    module,
                    Activity.class.getDeclaredMethod(
                            "onCreate", Bundle.class),
                    new LinkHooker(prefs, 10),
                    "links.deep-link-create",
                    version);
        } catch (Throwable e) {
            DiagnosticLog.log(module, "links.deep-link-create", false, version, e);
        }
        // installed is the OR of all results, so the summary shows true as soon as a single hook
        // was installed.
        DiagnosticLog.log(module, "links", installed, version, null);
    }

    /**
     * Hooks executable with the framework's PROTECTIVE exception mode, wrapping hooker in a
     * HookDispatcher tied to a per-hook metric. It returns false, after logging, if hooking fails.
     */
    public static boolean hookExecutable(final HookConfig module, final Executable executable, final XposedInterface.Hooker hooker, final String name, final String version) {
        try {
            final XposedInterface.HookBuilder builder = ((XposedModule) module).hook(executable)
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE);
            // The metric label joins the hook name with the declaring class and method name, so
            // hooks on different targets get separate metrics.
            final LabelMetrics record = PerformanceMonitor.metricFor(
                    name + "@" + executable.getDeclaringClass().getName() + "." + executable.getName());
            builder.intercept(new HookDispatcher(record, 2, hooker));
            return true;
        } catch (Throwable e) {
            DiagnosticLog.log(module, name, false, version, e);
            return false;
        }
    }

    /**
     * Same as hookExecutable, except that it accepts only a Method and sets priority 51 on the
     * hook.
     */
    public static boolean installEventHook(final HookConfig module, final Method method, final XposedInterface.Hooker hooker, final String name, final String version) {
        try {
            final XposedInterface.HookBuilder builder = ((XposedModule) module).hook(method).setPriority(51)
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE);
            final LabelMetrics record = PerformanceMonitor.metricFor(
                    name + "@" + method.getDeclaringClass().getName() + "." + method.getName());
            builder.intercept(new HookDispatcher(record, 2, hooker));
            return true;
        } catch (Throwable e) {
            DiagnosticLog.log(module, name, false, version, e);
            return false;
        }
    }

    /**
     * Normalises a shared URL. With prefer_rex enabled, the share_host preference is ignored and a
     * different flag set is used. Otherwise the URL is normalised toward share_host, which
     * defaults to x.com when unset or when prefs is null.
     */
    public static String rewriteUrl(final SharedPreferences prefs, final String value) {
        String host = "x.com";
        if (prefs != null) {
            host = prefs.getString("share_host", "x.com");
        }
        if (PrefReader.isEnabled(prefs, "prefer_rex")) {
            return UrlNormalizer.normalize(value, null, false, true);
        }
        return UrlNormalizer.normalize(value, host, true, false);
    }

    /**
     * Rewrites only the intent's data URI, and only when normalisation changes it. Extras are left
     * alone, and a null intent or data URI means nothing is done.
     */
    public static void rewriteIntentUrl(final Intent intent, final SharedPreferences prefs) {
        if (intent == null) return;
        final Uri uri = intent.getData();
        if (uri == null) return;
        final String normalized = UrlNormalizer.normalize(
                uri.toString(), null, false, PrefReader.isEnabled(prefs, "prefer_rex"));
        // Comparing strings first avoids setting data when nothing changed.
        if (!uri.toString().equals(normalized))
            intent.setData(Uri.parse(normalized));
    }

    /**
     * Returns bits 4 to 7 of value. Example: 0xAB gives 0xA, which is 10.
     */
    public static int highNibble(final int value) {
        return (value & 0xf0) >>> 4;
    }

    /**
     * Runs each String or CharSequence value in bundle through rewriteUrl in place. Other value
     * types are left unchanged.
     */
    public static void rewriteBundle(
            final Bundle bundle, final SharedPreferences prefs) {
        // The keys are copied into an array first, because putting values while iterating the live
        // key set could invalidate the iteration.
        for (final String key : bundle.keySet().toArray(new String[0])) {
            final Object value = bundle.get(key);
            // String is checked before CharSequence because String is also a CharSequence.
            if (value instanceof String) {
                bundle.putString(
                        key,
                        rewriteUrl(prefs, (String) value));
            } else if (value instanceof CharSequence) {
                // A styled CharSequence is stored back as plain text, because toString drops any
                // spans.
                bundle.putCharSequence(
                        key,
                        rewriteUrl(prefs, value.toString()));
            }
        }
    }

    /**
     * Like mediaFromKnownFields, but it accepts a different first class name. It uses cached field
     * info when present and otherwise the fixed fields of the three accepted classes. It passes
     * compactMedia on to the playability check.
     */
    public static MediaCandidate toMediaFromFields(final Object media, final boolean compactMedia) {
        final ModelInfo accessor =
                media == null ? null : ModelInfoCache.getInfo(media.getClass());
        if (accessor != null) {
            return fromAccessor(media, accessor, compactMedia);
        }
        if (media == null
                || !("com.x.models.media.w2".equals(
                media.getClass().getName())
                || "com.x.models.media.u2".equals(
                media.getClass().getName())
                || "com.x.models.media.x2".equals(
                        media.getClass().getName()))) return null;
        return readKnownFields(media, compactMedia);
    }

    /**
     * Uses cached field info first, then the fixed fields for its three accepted class names. Any
     * other class, or null, gives null.
     */
    public static MediaCandidate mediaFromKnownFields(final Object media, final boolean compactMedia) {
        final ModelInfo accessor =
                media == null ? null : ModelInfoCache.getInfo(media.getClass());
        if (accessor != null) {
            return fromAccessor(media, accessor, compactMedia);
        }
        if (media == null
                || !("com.x.models.media.v2".equals(
                media.getClass().getName())
                || "com.x.models.media.u2".equals(
                media.getClass().getName())
                || "com.x.models.media.x2".equals(
                        media.getClass().getName()))) return null;
        return readKnownFields(media, compactMedia);
    }

    /**
     * Reads fields a, b and c as URL, bitrate and content type. Their declared types must be
     * String, boxed Integer and String, and all three values must be present and pass
     * isPlayableVariant. Any reflection failure gives null.
     */
    private static MediaCandidate readKnownFields(final Object media, final boolean compactMedia) {
        try {
            final Field urlField =
                    media.getClass().getDeclaredField("a");
            final Field bitrateField =
                    media.getClass().getDeclaredField("b");
            final Field typeField =
                    media.getClass().getDeclaredField("c");
            // Declared types are checked before setAccessible, so a same-named field of another
            // type is never read.
            if (urlField.getType() != String.class
                    || bitrateField.getType() != Integer.class
                    || typeField.getType() != String.class) return null;
            urlField.setAccessible(true);
            bitrateField.setAccessible(true);
            typeField.setAccessible(true);
            final Object url = urlField.get(media);
            final Object bitrate = bitrateField.get(media);
            final Object type = typeField.get(media);
            return url instanceof String
                    && bitrate instanceof Integer
                    && type instanceof String
                    && isPlayableVariant(
                            (Integer) bitrate,
                    (String) url,
                    (String) type,
                    compactMedia)
                    ? new MediaCandidate(
                    (Integer) bitrate,
                    (String) url,
                    (String) type)
                    : null;
        } catch (final Throwable ignored) {
            return null;
        }
    }

    /**
     * Reads URL, bitrate and content type through the cached Field objects and returns a candidate
     * only if all three are present and playable. It updates the cache's hit and miss counters.
     */
    public static MediaCandidate fromAccessor(final Object value, final ModelInfo accessor, final boolean compactMedia) {
        CacheKeyPair fields;
        // The class must match exactly, so a subclass of the cached model class is rejected
        // without a read.
        if (value != null && value.getClass() == accessor.modelClass) {
            try {
                fields = new CacheKeyPair(
                        (String) accessor.urlField.get(value),
                        (Integer) accessor.bitrateField.get(value),
                        (String) accessor.contentTypeField.get(value));
                ModelInfoCache.hits.incrementAndGet();
            } catch (final ReflectiveOperationException | RuntimeException ignored) {
                // A failed read, including a ClassCastException from an unexpected value type,
                // counts as a miss and gives null.
                ModelInfoCache.misses.incrementAndGet();
                fields = null;
            }
        } else {
            fields = null;
        }
        if (fields == null) return null;
        final String type = (String) fields.third;
        final Integer bitrate = (Integer) fields.second;
        final String url = (String) fields.first;
        return url != null
                && bitrate != null
                && type != null
                && isPlayableVariant(
                bitrate,
                url,
                type,
                compactMedia)
                ? new MediaCandidate(bitrate, url, type)
                : null;
    }

    /**
     * True when the content type mentions video or gif, or, separately, when the URL mentions the
     * video host. A null type is treated as empty, so the URL alone can decide.
     */
    public static boolean isVideoMedia(final String contentType, final String url) {
        final String type =
                contentType == null
                        ? ""
                        : contentType.toLowerCase(Locale.ROOT);
        return type.contains("video")
                || type.contains("gif")
                || url != null
                && url.toLowerCase(Locale.ROOT)
                .contains("video.twimg.com");
    }

    /**
     * Trims value and gives unknown for null or blank input. Example: a value of two spaces
     * returns unknown.
     */
    public static String orUnknown(final String value) {
        final String trimmed = value == null ? "" : value.trim();
        return trimmed.isEmpty() ? "unknown" : trimmed;
    }

    /**
     * Returns the JSON line with key equal to value and the highest wall_time_ms, taken from the
     * section after startMarker and up to endMarker. Lines that are not JSON are skipped.
     */
    public static JSONObject findLatestRecord(final String text, final String startMarker, final String endMarker, final String key, final String value) {
        final String[] lines;
        final int start = text.indexOf(startMarker);
        // A missing start marker gives no lines, so the result is null.
        if (start < 0) {
            lines = new String[0];
        } else {
            final int from = startMarker.length() + start;
            // A null or missing end marker extends the section to the end of the text.
            final int end = endMarker == null ? text.length() : text.indexOf(endMarker, from);
            String section = text.substring(from, end < 0 ? text.length() : end);
            // For the lifecycle section only, everything from the coverage heading on is cut off
            // before parsing.
            if ("XTQ-LIFECYCLE\n".equals(startMarker)) {
                final int coverage = section.indexOf("Framework coverage:");
                if (coverage >= 0) section = section.substring(0, coverage);
            }
            // Splits on both Unix and Windows line endings.
            lines = section.split("\\r?\\n");
        }
        JSONObject latest = null;
        long latestTime = Long.MIN_VALUE;
        for (final String line : lines) {
            final JSONObject candidate;
            try {
                candidate = new JSONObject(line);
            } catch (final JSONException ignored) {
                continue;
            }
            if (!value.equals(candidate.optString(key))) continue;
            final Long time = readLong(candidate, "wall_time_ms");
            // A candidate is skipped only if an earlier pick exists and the candidate's time is
            // missing or older. Equal times go to the later line. An untimed record is kept only
            // until a timed one appears, because its time is stored as Long.MIN_VALUE.
            if (latest != null && (time == null || time < latestTime)) continue;
            latestTime = time == null ? Long.MIN_VALUE : time;
            latest = candidate;
        }
        return latest;
    }

    /**
     * Gives JSONObject.NULL instead of null, so the key is still written with an explicit JSON
     * null.
     */
    public static Object jsonLongOrNull(final JSONObject object, final String key) {
        final Long value = readLong(object, key);
        return value == null ? JSONObject.NULL : value;
    }

    /**
     * Returns null for a null object or a missing or null key. Numbers are truncated with
     * longValue, and other values are parsed as text. Example: 12.9 gives 12, text 42 gives 42,
     * and text abc gives null.
     */
    public static Long readLong(final JSONObject object, final String key) {
        if (object == null || !object.has(key) || object.isNull(key)) return null;
        final Object value = object.opt(key);
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (final NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Sums up loss and backlog counters from record. Any positive drop counter sets dropped, and
     * any positive pending counter sets pending. A missing counter only spoils the no-issues
     * result. Example: persist_dropped_bytes of 5 with other keys missing still gives
     * reported_drops.
     */
    public static String captureState(final JSONObject record) {
        if (record == null) return "unknown";
        final String[] dropKeys = {"detail_events_dropped", "local_file_dropped_bytes", "persist_dropped_bytes",
                "module_copy_dropped_bytes", "metric_reports_lost", "window_metric_reports_lost"};
        final String[] pendingKeys = {"persist_pending_bytes", "persist_pending_lines", "detail_events_pending",
                "module_copy_pending_bytes", "module_copy_pending_batches"};
        boolean complete = true;
        boolean dropped = false;
        for (final String key : dropKeys) {
            final Long value = readLong(record, key);
            if (value == null) {
                complete = false;
            } else if (value > 0L) {
                dropped = true;
            }
        }
        boolean pending = false;
        for (final String key : pendingKeys) {
            final Long value = readLong(record, key);
            if (value == null) {
                complete = false;
            } else if (value > 0L) {
                pending = true;
            }
        }
        // Drops and pending work are reported in preference to completeness, and unknown is the
        // result only when neither shows and some counter was absent.
        if (dropped && pending) return "reported_drops_and_pending_sync";
        if (dropped) return "reported_drops";
        if (pending) return "pending_sync";
        if (complete) return "no_reported_pending_or_drops";
        return "unknown";
    }

    /**
     * Builds the status JSON for one record. Every field is always present, with explicit JSON
     * nulls or unknown when the record or a value is missing. summaryOnly replaces the loss and
     * pending sections with installation_status.
     */
    public static JSONObject buildStatus(final JSONObject record, final long now, final boolean summaryOnly) throws JSONException {
        final JSONObject status = new JSONObject();
        // A missing record still gets the full field set, so consumers can read fixed keys.
        if (record == null) {
            final Object none = JSONObject.NULL;
            status.put("status", "missing").put("freshness", "missing").put("session_id", "unknown")
                    .put("wall_time_ms", none).put("age_ms", none).put("clock_skew_ms", none)
                    .put("module_version", "unknown").put("module_version_code", none);
            if (summaryOnly) {
                status.put("installation_status", "unknown");
                return status;
            }
            status.put("loss",
                    new JSONObject().put("status", "unknown").put("detail_events_dropped", none)
                            .put("dropped_bytes", new JSONObject().put("local_file", none).put("persist", none).put("module_copy", none))
                            .put("frame_reports_lost", new JSONObject().put("total", none).put("window", none)))
                    .put("pending_sync",
                            new JSONObject().put("status", "unknown").put("module_copy_state", "unknown")
                                    .put("writer_active", none).put("persist_pending_bytes", none).put("persist_pending_lines", none)
                                    .put("detail_events_pending", none).put("module_copy_pending_bytes", none)
                                    .put("module_copy_pending_batches", none).put("module_copy_failures", none).put("observer_errors", none)
                                    .put("local_file_ready", none))
                    .put("stored_capture_state", "unknown");
            return status;
        }
        final Long wallTime = readLong(record, "wall_time_ms");
        status.put("status", "available").put("session_id", orUnknown(record.optString("session_id", "")))
                .put("wall_time_ms", wallTime == null ? JSONObject.NULL : wallTime)
                .put("module_version", orUnknown(record.optString("xtq_version", "")))
                .put("module_version_code", readLong(record, "xtq") == null ? JSONObject.NULL : readLong(record, "xtq"))
                .put("target_x_version", orUnknown(record.optString("x", "")));
        if (wallTime == null) {
            final Object none = JSONObject.NULL;
            status.put("freshness", "unknown").put("age_ms", none).put("clock_skew_ms", none);
        } else {
            // Example: now 100000 with wall time 30000 gives age 70000, which is stale. Wall time
            // 110000 gives age -10000, which reports clock_skew with a skew of 10000. Ages from 0
            // to 60000 count as fresh.
            final long age = now - wallTime;
            status.put("age_ms", age).put("clock_skew_ms", Math.max(0L, -age))
                    .put("freshness", age < 0L ? "clock_skew" : age > 60000L ? "stale" : "fresh");
        }
        // The installation status comes from the nested detail object's status, and unknown is
        // used when detail is absent.
        if (summaryOnly) {
            final JSONObject detail = record.optJSONObject("detail");
            status.put("installation_status", detail != null ? orUnknown(detail.optString("status", "")) : "unknown");
            return status;
        }
        // Loss and pending sections copy the counters as longs or JSON nulls. captureState sums
        // them up in stored_capture_state.
        status.put("loss",
                        new JSONObject().put("status", "available")
                                .put("detail_events_dropped", jsonLongOrNull(record, "detail_events_dropped"))
                                .put("dropped_bytes",
                                        new JSONObject().put("local_file", jsonLongOrNull(record, "local_file_dropped_bytes"))
                                                .put("persist", jsonLongOrNull(record, "persist_dropped_bytes"))
                                                .put("module_copy", jsonLongOrNull(record, "module_copy_dropped_bytes")))
                                .put("frame_reports_lost",
                                        new JSONObject().put("total", jsonLongOrNull(record, "metric_reports_lost"))
                                                .put("window", jsonLongOrNull(record, "window_metric_reports_lost"))))
                .put("pending_sync",
                        new JSONObject().put("status", "available")
                                .put("module_copy_state", orUnknown(record.optString("module_copy_state", "")))
                                .put("writer_active",
                                        record.has("writer_active") && !record.isNull("writer_active")
                                                ? Boolean.valueOf(record.optBoolean("writer_active")) : JSONObject.NULL)
                                .put("persist_pending_bytes", jsonLongOrNull(record, "persist_pending_bytes"))
                                .put("persist_pending_lines", jsonLongOrNull(record, "persist_pending_lines"))
                                .put("detail_events_pending", jsonLongOrNull(record, "detail_events_pending"))
                                .put("module_copy_pending_bytes", jsonLongOrNull(record, "module_copy_pending_bytes"))
                                .put("module_copy_pending_batches", jsonLongOrNull(record, "module_copy_pending_batches"))
                                .put("module_copy_failures", jsonLongOrNull(record, "module_copy_failures"))
                                .put("observer_errors", jsonLongOrNull(record, "observer_errors"))
                                .put("local_file_ready",
                                        record.has("local_file_ready") && !record.isNull("local_file_ready")
                                                ? Boolean.valueOf(record.optBoolean("local_file_ready")) : JSONObject.NULL))
                .put("stored_capture_state", captureState(record));
        return status;
    }

    /**
     * Forces the name query parameter to orig unless original is set. The first name parameter is
     * replaced, later ones are dropped, and the parameter is appended when absent. Example:
     * /p?format=jpg&name=small#f becomes /p?format=jpg&name=orig#f.
     */
    public static String normalizeQueryName(
            final String url, final boolean original) {
        if (url == null || original) return url;
        try {
            final URI uri = new URI(url);
            final String query = uri.getRawQuery();
            final StringBuilder value = new StringBuilder();
            boolean sized = false, wrote = false;
            if (query != null && !query.isEmpty()) {
                // The limit of -1 keeps empty parts, so doubled ampersands survive the rebuild.
                for (String part : query.split("&", -1)) {
                    // A bare name with no equals sign also counts as the name parameter.
                    if (part.startsWith("name=") || part.equals("name")) {
                        if (sized) continue;
                        sized = true;
                        part = "name=orig";
                    }
                    if (wrote) value.append('&');
                    value.append(part);
                    wrote = true;
                }
            }
            // With no existing name parameter, name=orig is appended, and it becomes the whole
            // query if the URL had none.
            if (!sized) {
                if (wrote) value.append('&');
                value.append("name=orig");
            }
            // The rebuild splits the raw string rather than using the URI parts. A question mark
            // after the fragment is ignored, and the fragment is put back unchanged.
            final int fragment = url.indexOf('#');
            final int marker = url.indexOf('?');
            final int end = fragment < 0 ? url.length() : fragment;
            final int start = marker < 0 || marker >= end ? end : marker;
            return url.substring(0, start) + '?' + value +
                    (fragment < 0 ? "" : url.substring(fragment));
        } catch (final URISyntaxException ignored) {
            return url;
        }
    }

    /**
     * Returns 2 for dark and 1 for light, but only when following the app's theme is enabled and a
     * dark value was stored. Otherwise it returns -1.
     */
    public static int themeModeFor(final SettingsActivity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("xtq_x_theme", 0);
        final boolean followX = PrefReader.isEnabled(activity.settingsPrefs, "follow_x_theme");
        final Boolean dark = prefs.contains("dark") ? prefs.getBoolean("dark", false) : null;
        if (followX && dark != null) {
            return dark ? 2 : 1;
        }
        return -1;
    }

    /**
     * Maps the whole content at uri read-only. It returns null if the resolver gives no descriptor
     * or any I/O step fails.
     */
    public static MappedByteBuffer mapReadOnly(final Context context, final Uri uri) {
        final ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor descriptor = ContentFileOpener.openFile(resolver, uri, "r", null)) {
            if (descriptor == null) return null;
            try (FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
                final FileChannel channel = stream.getChannel();
                final long size = channel.size();
                // The mapping stays valid after the channel and descriptor close at the end of the
                // try blocks, because a MappedByteBuffer does not depend on its channel.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (final IOException ignored) {
            return null;
        }
    }

    /**
     * Reads the application_locales attribute from the stored locales record. It returns empty
     * when the file is missing or cannot be parsed, and it deletes the file when the value read is
     * empty.
     */
    public static String readAppLocales(final Context context) {
        String appLocales = "";
        final FileInputStream file;
        try {
            file = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
        } catch (FileNotFoundException e) {
            Log.w("AppLocalesStorageHelper", "Reading app Locales : Locales record file not found: androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            return "";
        }
        try {
            final XmlPullParser localesData = Xml.newPullParser();
            localesData.setInput(file, "UTF-8");
            final int outerDepth = localesData.getDepth();

            int type;
            // Parser event 1 is END_DOCUMENT and 3 is END_TAG. Reading stops at the end of the
            // document or at an end tag at the starting depth.
            while ((type = localesData.next()) != 1 && (type != 3 || localesData.getDepth() > outerDepth)) {
                // Skips end tags and text (event 4) and takes the attribute from the first locales
                // element.
                if (type != 3 && type != 4 && localesData.getName().equals("locales")) {
                    appLocales = localesData.getAttributeValue(null, "application_locales");
                    break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.w("AppLocalesStorageHelper", "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                }
            }
        }

        // An empty result also deletes the record, so an empty or unreadable file does not stay
        // behind.
        if (!appLocales.isEmpty()) {
            Log.d("AppLocalesStorageHelper", "Reading app Locales : Locales read from file: androidx.appcompat.app.AppCompatDelegate.application_locales_record_file , " + "appLocales: " + appLocales);
        } else {
            context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
        }

        return appLocales;
    }

    /**
     * Stores appLocales as a single locales element. An empty string deletes the record instead of
     * writing an empty value.
     */
    public static void storeAppLocales(final Context context, final String appLocales) {
        if (appLocales.equals("")) {
            context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
        } else {
            FileOutputStream fos;
            try {
                // Mode 0 is MODE_PRIVATE, which replaces any earlier record with this one.
                fos = context.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", 0);
            } catch (FileNotFoundException e) {
                Log.w("AppLocalesStorageHelper", "Storing App Locales : FileNotFoundException: Cannot open file androidx.appcompat.app.AppCompatDelegate.application_locales_record_file for writing ");
                return;
            }

            XmlSerializer xmlSerializer = Xml.newSerializer();

            try {
                // A null encoding in setOutput uses the serializer's default, while the
                // declaration names UTF-8. A write failure is logged and the stream is still
                // closed.
                xmlSerializer.setOutput(fos, null);
                xmlSerializer.startDocument("UTF-8", true);
                xmlSerializer.startTag(null, "locales");
                xmlSerializer.attribute(null, "application_locales", appLocales);
                xmlSerializer.endTag(null, "locales");
                xmlSerializer.endDocument();
                Log.d("AppLocalesStorageHelper", "Storing App Locales : app-locales: " + appLocales + " persisted successfully.");
            } catch (Exception e) {
                Log.w("AppLocalesStorageHelper", "Storing App Locales : Failed to persist app-locales: " + appLocales, e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }

        }
    }

    /**
     * Resolves a color theme attribute. A resource reference is looked up as a color, and an
     * inline value is returned as is. A missing attribute is reported through Logger.failFormat
     * and gives 0.
     */
    public static int resolveThemeColor(final View view, final int attrResId) {
        final Context context = view.getContext();
        final String debugString = view.getClass().getCanonicalName();
        TypedValue value = AppHelpers.resolveThemeAttribute(context, attrResId);
        if (value == null) {
            Logger.failFormat("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", new Object[]{debugString, context.getResources().getResourceName(attrResId)});
            return 0;
        } else {
            // A non-zero resourceId means the attribute points to a color resource, and otherwise
            // data holds the color directly.
            return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
        }
    }

    /**
     * Scales the foreground's alpha by alphaMultiplier and composites it over background. Example:
     * alpha 255 with multiplier 0.5 rounds 127.5 up to 128.
     */
    public static int blendAlpha(final int background, final int foreground, final float alphaMultiplier) {
        return ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(foreground, Math.round((float) Color.alpha(foreground) * alphaMultiplier)),
                background);
    }

    /**
     * Queries a font provider for entry's query after checking that the provider's authority
     * belongs to the expected package and that its signing certificates match one requested set. A
     * signature mismatch gives status 1 with no fonts, and a query gives status 0 with the rows
     * read.
     */
    public static FontFamilyResult queryFontFamily(final Context ctx, final ProbeConfig entry) throws PackageManager.NameNotFoundException {
        final PackageManager packageManager = ctx.getPackageManager();
        final Resources resources = ctx.getResources();
        final String authority = entry.authority;
        final String providerPackage = entry.providerPackage;
        ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, 0);
        if (providerInfo == null) {
            throw new PackageManager.NameNotFoundException("No package found for authority: " + authority);
        }
        // The authority must resolve to exactly the package named in entry, otherwise
        // NameNotFoundException is thrown.
        if (!providerInfo.packageName.equals(providerPackage)) {
            throw new PackageManager.NameNotFoundException("Found content provider " + authority + ", but package was not " + providerPackage);
        }
        // Flag 64 is GET_SIGNATURES, which fills the signatures array checked below.
        final Signature[] signaturesArray = packageManager.getPackageInfo(providerInfo.packageName, 64).signatures;
        final List<byte[]> signatures = new ArrayList<>();
        for (final Signature signature : signaturesArray) {
            signatures.add(signature.toByteArray());
        }

        final MultiComparator comparator = signatureComparator;
        // Both sides are sorted with the same comparator, so matching does not depend on the order
        // certificates were listed.
        Collections.sort(signatures, comparator);
        List<List<byte[]>> requestCertificatesList = entry.certificates;
        // Without certificates in entry, the requested sets come from resources via
        // DexKitUtils.readCertificates.
        if (requestCertificatesList == null) {
            requestCertificatesList = DexKitUtils.readCertificates(resources, 0);
        }

        int i = 0;
        while (true) {
            // providerInfo is set to null to signal that no requested set matched. A match breaks
            // out with providerInfo still set.
            if (i >= requestCertificatesList.size()) {
                providerInfo = null;
                break;
            }

            final List<byte[]> requestSignatures = new ArrayList<>(requestCertificatesList.get(i));
            Collections.sort(requestSignatures, comparator);
            // A set matches only if it has the same number of certificates and identical bytes at
            // each sorted position.
            if (signatures.size() == requestSignatures.size()) {
                boolean match = true;
                for (int j = 0; j < signatures.size(); ++j) {
                    if (!Arrays.equals(signatures.get(j), requestSignatures.get(j))) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    break;
                }
            }

            ++i;
        }

        if (providerInfo == null) {
            return new FontFamilyResult(1, null);
        }
        final String providerAuthority = providerInfo.authority;
        List<FontEntry> result = new ArrayList<>();
        // Rows with a file_id column are addressed under the provider's file path, and rows
        // without one are addressed by _id under the base URI.
        final Uri uri = new Uri.Builder().scheme("content").authority(providerAuthority).build();
        final Uri fileBaseUri = new Uri.Builder().scheme("content").authority(providerAuthority).appendPath("file").build();
        Cursor cursor = null;
        try {
            final String[] projection = {"_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic", "result_code"};
            cursor = ContentQueryCompat.queryCompat(ctx.getContentResolver(), uri, projection, "query = ?", new String[]{entry.query}, null, null);
            // A null or empty cursor leaves the list empty, so the result is status 0 with no
            // entries.
            if (cursor != null && cursor.getCount() > 0) {
                final int resultCodeColumnIndex = cursor.getColumnIndex("result_code");
                result = new ArrayList<>();
                final int idColumnIndex = cursor.getColumnIndex("_id");
                final int fileIdColumnIndex = cursor.getColumnIndex("file_id");
                final int ttcIndexColumnIndex = cursor.getColumnIndex("font_ttc_index");
                final int weightColumnIndex = cursor.getColumnIndex("font_weight");
                final int italicColumnIndex = cursor.getColumnIndex("font_italic");
                while (cursor.moveToNext()) {
                    // Missing columns fall back to result code 0, TTC index 0, weight 400 and not
                    // italic. Italic is true only for the value 1.
                    final int resultCode = resultCodeColumnIndex != -1 ? cursor.getInt(resultCodeColumnIndex) : 0;
                    final int ttcIndex = ttcIndexColumnIndex != -1 ? cursor.getInt(ttcIndexColumnIndex) : 0;
                    final Uri fontUri = fileIdColumnIndex == -1
                            ? ContentUris.withAppendedId(uri, cursor.getLong(idColumnIndex))
                            : ContentUris.withAppendedId(fileBaseUri, cursor.getLong(fileIdColumnIndex));
                    final int weight = weightColumnIndex != -1 ? cursor.getInt(weightColumnIndex) : 400;
                    final boolean italic = italicColumnIndex != -1 && cursor.getInt(italicColumnIndex) == 1;
                    result.add(new FontEntry(fontUri, ttcIndex, weight, italic, resultCode));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Status 0 reports that the query ran, even if it returned no fonts.
        return new FontFamilyResult(0, result.toArray(new FontEntry[0]));
    }

    /**
     * Decodes one method record from a FlatBuffers table. Field offsets 4 to 16 are the table's
     * vtable slots, and an offset of 0 means the field is absent, which gives 0, an empty
     * descriptor or no parameters.
     */
    public static MethodRecord readMethodData(final DexKitBridge bridge, final FlatTable table) {
        final int modifiersOffset = table.fieldOffset(10);
        // Dex marks declared synchronization with 0x20000, while Java reflection uses 0x20 for
        // synchronized, so the dex bit is cleared and the Java bit set.
        final int rawModifiers = modifiersOffset != 0 ? table.buffer.getInt(modifiersOffset + table.position) : 0;
        // Flag 0x20000 is replaced by 0x20.
        final int modifiers = (rawModifiers & 0x20000) > 0 ? rawModifiers ^ 0x20000 | 0x20 : rawModifiers;
        final int idOffset = table.fieldOffset(4);
        final int id = idOffset != 0 ? table.buffer.getInt(idOffset + table.position) : 0;
        final int dexIdOffset = table.fieldOffset(6);
        final int dexId = dexIdOffset != 0 ? table.buffer.getInt(dexIdOffset + table.position) : 0;
        final int classIdOffset = table.fieldOffset(8);
        final int classId = classIdOffset != 0 ? table.buffer.getInt(classIdOffset + table.position) : 0;
        final int descriptorOffset = table.fieldOffset(12);
        final String descriptor = descriptorOffset != 0 ? table.readString(descriptorOffset + table.position) : null;
        final int returnTypeOffset = table.fieldOffset(14);
        final int returnTypeId = returnTypeOffset != 0 ? table.buffer.getInt(returnTypeOffset + table.position) : 0;
        final ArrayList<Integer> parameterTypeIds = new ArrayList<>();
        final int parametersOffset = table.fieldOffset(16);
        // Parameter types are a vector of 4-byte ints. Each entry is read at its index times 4
        // from the vector's start.
        final int parameterCount = parametersOffset != 0 ? table.vectorLength(parametersOffset) : 0;
        for (int i = 0; i < parameterCount; i++) {
            final int vectorOffset = table.fieldOffset(16);
            parameterTypeIds.add(vectorOffset != 0 ? table.buffer.getInt(i * 4 + table.vectorStart(vectorOffset)) : 0);
        }
        return new MethodRecord(bridge, id, dexId, classId, modifiers, descriptor == null ? "" : descriptor, returnTypeId, parameterTypeIds);
    }

    /**
     * Chunk size in bytes for each compressed read in inflateExact.
     */
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    /**
     * Fills exactly size bytes, looping because a single read may return fewer. End of stream
     * before that throws IllegalStateException, and a size of 0 returns an empty array without
     * reading.
     */
    public static byte[] readExactly(final InputStream input, final int size) throws IOException {
        byte[] buffer = new byte[size];
        int totalBytesRead = 0;

        while (totalBytesRead < size) {
            int bytesRead = input.read(buffer, totalBytesRead, size - totalBytesRead);
            if (bytesRead < 0) {
                throw new IllegalStateException("Not enough bytes to read: " + size);
            }
            totalBytesRead += bytesRead;
        }

        return buffer;
    }

    /**
     * Reads length bytes as an unsigned little-endian number. Example: bytes 0x34 and 0x12 with
     * length 2 give 0x1234. Lengths above 8 shift bits off the top.
     */
    public static long readLongLe(final InputStream input, final int length) throws IOException {
        byte[] buffer = readExactly(input, length);

        long value = 0;
        for (int i = 0; i < length; i++) {
            // Masking with 0xFF stops sign extension, so a byte 0xFF adds 255 rather than -1.
            value += (buffer[i] & 0xFFL) << (8 * i);
        }

        return value;
    }

    /**
     * Writes the low length bytes of data, least significant first. Example: 0x1234 with length 2
     * writes 0x34 then 0x12.
     */
    public static void writeLongLe(final OutputStream output, final long data, final int length) throws IOException {
        byte[] buffer = new byte[length];
        for (int i = 0; i < buffer.length; ++i) {
            buffer[i] = (byte) ((data >> (i * 8)) & 0xFF);
        }
        output.write(buffer);
    }

    /**
     * Writes the low 16 bits of value as two little-endian bytes.
     */
    public static void writeShort(final ByteArrayOutputStream output, final int value) throws IOException {
        writeLongLe(output, value, 2);
    }

    /**
     * Inflates exactly compressedSize input bytes into a buffer of decompressedSize. It throws
     * IllegalStateException if the stream ends early, the data is corrupt, the byte count differs,
     * or the inflater did not reach the end of the stream.
     */
    public static byte[] inflateExact(final FileInputStream input, final int compressedSize, final int decompressedSize) throws IOException {
        Inflater inflater = new Inflater();
        byte[] result;
        try {
            result = new byte[decompressedSize];
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int totalBytesRead = 0;
            int totalBytesWritten = 0;
            // The loop also stops if the inflater asks for a preset dictionary, and the checks
            // after it then decide the outcome.
            while (!inflater.finished() && !inflater.needsDictionary() && totalBytesRead < compressedSize) {
                int bytesRead = input.read(buffer);
                if (bytesRead < 0) {
                    throw new IllegalStateException("Invalid zip data. Stream ended after " + totalBytesRead + " bytes. Expected " + compressedSize + " bytes");
                }
                inflater.setInput(buffer, 0, bytesRead);
                try {
                    // Output is written straight into result at the running offset, limited to the
                    // space left.
                    int decompressedBytes = inflater.inflate(result, totalBytesWritten, decompressedSize - totalBytesWritten);
                    totalBytesWritten += decompressedBytes;
                    totalBytesRead += bytesRead;
                } catch (DataFormatException e) {
                    throw new IllegalStateException(e.getMessage());
                }
            }
            // The input count must equal compressedSize exactly, since reading in whole buffer
            // chunks can consume more than that.
            if (totalBytesRead != compressedSize) {
                throw new IllegalStateException("Didn't read enough bytes during decompression. expected=" + compressedSize + " actual=" + totalBytesRead);
            }
            if (!inflater.finished()) {
                throw new IllegalStateException("Inflater did not finish");
            }
        } finally {
            // end releases the inflater's native memory on every path, including the failures
            // above.
            inflater.end();
        }
        return result;
    }

    /**
     * Compresses input at BEST_SPEED and returns the deflate stream bytes.
     */
    public static byte[] deflate(final byte[] input) throws IOException {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            try (DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(output, deflater)) {
                deflaterOutputStream.write(input);
            }
            return output.toByteArray();
        } finally {
            // A Deflater passed in by the caller is not ended when the stream closes, so it is
            // ended here.
            deflater.end();
        }
    }

    /**
     * Reports an encoded_value whose value_arg exceeds maxValueArg through Logger.failFormat. A
     * maximum of 0 uses the message that expects exactly 0.
     */
    public static void checkValueArg(final int valueArg, final int maxValueArg) {
        if (valueArg > maxValueArg) {
            if (maxValueArg == 0) {
                Logger.failFormat("Invalid value_arg value %d for an encoded_value. Expecting 0", new Object[]{valueArg});
            } else {
                Logger.failFormat("Invalid value_arg value %d for an encoded_value. Expecting 0..%d, inclusive", new Object[]{valueArg, maxValueArg});
            }
        }

    }

    /**
     * Deletes a non-directory and returns true without checking the result. For a directory it
     * recurses into each child and returns false only if the listing fails or a child reports
     * false.
     */
    public static boolean deleteRecursively(final File file) {
        if (!file.isDirectory()) {
            file.delete();
            return true;
        } else {
            File[] files = file.listFiles();
            if (files == null) {
                return false;
            } else {
                boolean success = true;
                for (final File sub : files) {
                    // The recursive call comes before the and-check, so every child is still
                    // visited after an earlier failure.
                    success = deleteRecursively(sub) && success;
                }
                return success;
            }
        }
    }

    /**
     * Returns the three-digit version from a compact-dex header at offset, or -1 if fewer than 8
     * bytes remain or any magic or digit byte is wrong. Example: digits 0, 0 and 1 give version 1.
     */
    public static int parseDexVersion(final byte[] data, final int offset) {
        if (data.length - offset < 8) {
            return -1;
        } else {
            int j;
            for (j = 0; j < 4; ++j) {
                if (data[offset + j] != cdexMagic[j]) {
                    return -1;
                }
            }

            // Bytes 4 to 6 must be ASCII digits, and byte 7 must equal the template's last byte.
            for (j = 4; j < 7; ++j) {
                byte c = data[offset + j];
                if (c < '0' || c > '9') {
                    return -1;
                }
            }

            if (data[offset + 7] != cdexMagic[7]) {
                return -1;
            } else {
                return (data[offset + 4] - '0') * 100 + (data[offset + 5] - '0') * 10 + (data[offset + 6] - '0');
            }
        }
    }

    /**
     * Throws thrown as it is, checked exceptions included, without declaring it, since the cast to
     * T is erased at run time. The RuntimeException return type only lets callers write throw
     * sneakyThrow(e). It never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
