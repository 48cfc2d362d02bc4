package unnamed;

import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.luckypray.dexkit.DexKitBridge;

/**
 * Grab-bag of static helpers (module gate, caches, dex and profile helpers) and the base of a few
 * merged builder classes.
 */
public class DexKitUtils {
    public DexKitUtils() {
    }

    public DexKitUtils(int kind) {
    }

    /** The module gate: true whenever the framework has handed in a module instance. */
    public static boolean isActive(HookConfig module, String version) {
        // The version plays no part; only a non-null module passes the gate.
        return module != null;
    }

    /** Path of the native DexKit library, or null; the plain-Java bridge stand-in does not load it. */
    public static volatile String nativeLibrary;

    /** A null path keeps the library already chosen, so a bridge still gets the bundled one. */
    public static void setNativeLibrary(String path) {
        if (path != null) nativeLibrary = path;
    }

    /** SHA-256 over the contract tag and each APK's path, size and modification time. */
    public static String computeCacheKey(List<File> apks, String contract) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The contract tag goes in first, so changing it changes every key even for the same
            // APKs.
            digest.update(contract.getBytes(StandardCharsets.UTF_8));
            for (File apk : apks) {
                // Only path, size and modification time are hashed, not the bytes, so a file with
                // the same three values keeps its key. The order of apks changes the key. The
                // newline and "|" separators keep one field from running into the next.
                digest.update(("\n" + apk.getAbsolutePath() + "|" + apk.length() + "|" + apk.lastModified())
                        .getBytes(StandardCharsets.UTF_8));
            }
            return hex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /** Anchor strings of the modern feature-switch configs; this source does not hold them. */
    public static final String[] modernAnchors = {};

    /**
     * Adds to out, keyed by class descriptor, every class with a method that loads one of the
     * anchor strings: all of its methods with the methods each invokes, tagged with rule.
     */
    public static void collectConfigs(DexKitBridge bridge, String apkPath, String rule, String[] anchors,
            java.util.LinkedHashMap<String, BooleanReaderResolver> out) {
        // Each anchor is queried on its own. A class hit by several anchors or methods is built
        // once, and each later hit only adds rule again.
        for (String anchor : anchors) {
            FlatBufferEncoder query = new FlatBufferEncoder();
            StringItems literals = new StringItems();
            literals.setStrings(anchor);
            query.table = literals;
            for (MethodRecord found : bridge.findMethod(query)) {
                // The owner is the descriptor text before "->", e.g. "La/b;" from "La/b;->c()V".
                String owner = found.descriptor.substring(0, found.descriptor.indexOf("->"));
                BooleanReaderResolver resolver = out.get(owner);
                // Only a class's first hit reads its methods; later hits reuse the stored
                // resolver.
                if (resolver == null) {
                    ArrayList<MethodInfo> methods = new ArrayList<>();
                    for (DexMethod method : bridge.classOf(found).getMethods()) {
                        List<String> invoked = new ArrayList<>();
                        CodeItem code = method.getCodeItem();
                        // A method with no code item gets an empty invoked list.
                        if (code != null) {
                            for (Translatable insn : code.getInstructions()) {
                                if (((Instruction) insn).opcode.referenceType == 3) {
                                    invoked.add(((Instruction) insn).getReference().toString());
                                }
                            }
                        }
                        methods.add(new MethodInfo(method.toString(), method.extraOffset, invoked));
                    }
                    // Only the APK's file name is kept, without its directory.
                    resolver = new BooleanReaderResolver(new File(apkPath).getName(), owner, methods);
                    out.put(owner, resolver);
                }
                resolver.anchorRules.add(rule);
            }
        }
    }

    /** Hex SHA-256 of a file's bytes (reported with each scanned APK). */
    public static String sha256(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            // The loop stops at end of stream, where read returns -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex of a digest. */
    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x keeps the leading zero and prints a negative byte as two digits (-1 as ff).
            // Each byte gives two characters, so a SHA-256 digest gives 64.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The properties stored under {@code key}, or null when the file is missing or holds another key. */
    public static Properties readProperties(File file, String key) throws IOException {
        // A missing file is a plain cache miss, not an error.
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        // A file stored under any other identity reads as a miss, not as stale data.
        return key.equals(properties.getProperty("identity")) ? properties : null;
    }

    public static void writeProperties(File file, String key, Properties properties) throws IOException {
        // The key is written into the caller's properties, so readProperties can match it later.
        properties.setProperty("identity", key);
        File dir = file.getParentFile();
        // An existing directory is fine; only a failed creation is an error.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cache_directory");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        }
    }

    /**
     * The media-variant scan: finds the one class whose code loads the MediaVariant toString
     * labels, checks its shape in the dex code (AppHelpers.findModelDefinition) and caches its
     * url, bitrate and content-type fields for HookUtils' media readers.
     */
    public static void installAccessors(HookConfig module, ClassLoader loader, ApplicationInfo info, String version) {
        // Any failure is caught and reported once through DiagnosticLog, so nothing propagates. It
        // stays null only if every step succeeded.
        Throwable failure = null;
        try {
            List<File> apks = new ArrayList<>();
            apks.add(new File(info.sourceDir));
            // splitSourceDirs is null for an app with no split APKs.
            if (info.splitSourceDirs != null) {
                for (String split : info.splitSourceDirs) {
                    apks.add(new File(split));
                }
            }
            File home = null;
            String className = null;
            // Every APK is scanned even after a match, so a second class that loads the labels is
            // caught as ambiguous.
            for (File apk : apks) {
                try (DexKitBridge bridge = new DexKitBridge(apk.getPath())) {
                    FlatBufferEncoder query = new FlatBufferEncoder();
                    query.table = new StringItems();
                    query.table.setStrings(AppHelpers.mediaVariantLabels);
                    for (MethodRecord method : bridge.findMethod(query)) {
                        // Several matching methods in one class are fine; only a second class
                        // fails.
                        if (className != null && !className.equals(method.className)) {
                            throw new ModelFormatException("ambiguous_model");
                        }
                        className = method.className;
                        home = apk;
                    }
                }
            }
            if (className == null) {
                throw new ModelFormatException("model_not_found");
            }
            // The dotted name becomes a descriptor, e.g. a.b.C becomes La/b/C;.
            ModelDefinition definition = AppHelpers.findModelDefinition(home, "L" + className.replace('.', '/') + ";");
            ModelInfo model = new ModelInfo();
            // false: the class is loaded but not initialized just to read its fields.
            model.modelClass = Class.forName(className, false, loader);
            model.urlField = declaredField(model.modelClass, definition.urlField);
            model.bitrateField = declaredField(model.modelClass, definition.bitrateField);
            model.contentTypeField = declaredField(model.modelClass, definition.contentTypeField);
            // The cache is replaced only after all three fields resolve, so a failure leaves the
            // earlier map in place.
            ModelInfoCache.classCache = Collections.singletonMap(model.modelClass, model);
        } catch (Exception | LinkageError e) {
            failure = e;
        }
        DiagnosticLog.log(module, "media.variant-accessors", failure == null, version, failure);
    }

    /** The accessible field of a signature such as {@code La;->b:Ljava/lang/String;}. */
    public static Field declaredField(Class<?> type, String signature) throws NoSuchFieldException {
        // The field name lies between "->" and the last ':', e.g. b in La;->b:Ljava/lang/String;.
        // Only fields declared on type itself are found, not inherited ones.
        Field field = type.getDeclaredField(signature.substring(signature.indexOf("->") + 2, signature.lastIndexOf(':')));
        field.setAccessible(true);
        return field;
    }

    /** Magic of a baseline profile ("pro") and of its metadata file ("prm"). */
    public static final byte[] PROFILE_MAGIC = {'p', 'r', 'o', 0};
    public static final byte[] PROFILE_META_MAGIC = {'p', 'r', 'm', 0};
    /** The profile layout packaged in apps (version 010, Android P). */
    public static final byte[] PROFILE_VERSION_P = {'0', '1', '0', 0};

    /**
     * Reads a packaged profile after its magic: only the P layout is packaged (u8 dex count, u32
     * uncompressed size, u32 compressed size, deflated body), anything else is unsupported.
     */
    public static ProfileClassEntry[] readProfileEntries(FileInputStream in, byte[] version, String apkName) throws IOException {
        if (!java.util.Arrays.equals(version, PROFILE_VERSION_P)) {
            throw new IllegalStateException("Unsupported version");
        }
        // All sizes are little-endian. The dex count is a single byte, so it ranges over 0 to 255.
        int dexCount = (int) HookUtils.readLongLe(in, 1);
        int uncompressed = (int) HookUtils.readLongLe(in, 4);
        int compressed = (int) HookUtils.readLongLe(in, 4);
        byte[] body = HookUtils.inflateExact(in, compressed, uncompressed);
        // At end of file read returns -1, which passes.
        if (in.read() > 0) {
            throw new IllegalStateException("Content found after the end of file");
        }
        // The whole body is kept as one entry, so writeProfileBody can write it back as it was
        // read.
        return new ProfileClassEntry[]{new ProfileClassEntry(dexCount, body)};
    }

    /**
     * The metadata file only matters when transcoding to the S layout, which writeProfileBody
     * does not do; the entries stay as read.
     */
    public static ProfileClassEntry[] readMetadataProfile(FileInputStream in, byte[] metaVersion, byte[] desiredVersion, ProfileClassEntry[] entries) {
        return entries;
    }

    /**
     * Writes the body for the device's profile version after magic and version. Only the P layout
     * is written (as read); for any other version it returns false (format unsupported).
     */
    public static boolean writeProfileBody(java.io.ByteArrayOutputStream out, byte[] desiredVersion, ProfileClassEntry[] entries) throws IOException {
        // Only a single entry, as readProfileEntries makes, can be written.
        if (!java.util.Arrays.equals(desiredVersion, PROFILE_VERSION_P) || entries.length != 1) {
            return false;
        }
        // The inflated body is deflated again, and both sizes are written in the order
        // readProfileEntries reads them.
        byte[] compressed = HookUtils.deflate(entries[0].body);
        HookUtils.writeLongLe(out, entries[0].dexCount, 1);
        HookUtils.writeLongLe(out, entries[0].body.length, 4);
        HookUtils.writeLongLe(out, compressed.length, 4);
        out.write(compressed);
        return true;
    }

    /** Certificate sets from a string-array resource of base64 certificates, or of such arrays; none for id 0. */
    public static List<List<byte[]>> readCertificates(android.content.res.Resources resources, int certsId) {
        List<List<byte[]>> result = new ArrayList<>();
        if (certsId == 0) {
            return result;
        }
        android.content.res.TypedArray array = resources.obtainTypedArray(certsId);
        try {
            // If the first item is a reference, the resource is an array of arrays. Otherwise
            // certsId is itself one array of base64 strings.
            boolean nested = array.length() > 0 && array.getType(0) == android.util.TypedValue.TYPE_REFERENCE;
            // A flat array is read once as a single set, since the bound is 1 then. An empty array
            // yields no sets.
            for (int i = 0; i < (nested || array.length() == 0 ? array.length() : 1); i++) {
                int id = nested ? array.getResourceId(i, 0) : certsId;
                // A nested item with no resource id is skipped; it does not add an empty set.
                if (id == 0) continue;
                List<byte[]> set = new ArrayList<>();
                for (String cert : resources.getStringArray(id)) {
                    set.add(android.util.Base64.decode(cert, android.util.Base64.DEFAULT));
                }
                result.add(set);
            }
        } finally {
            // recycle runs even when a decode throws on bad base64.
            array.recycle();
        }
        return result;
    }
}
