package unnamed;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Binder;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public abstract class AppHelpers implements ProfileLoader {
    public static final String[] mediaVariantLabels = {"MediaVariant(url=", ", bitRate=", ", contentType="};
    public static final float[][] lmsFromRgbMatrix = {{0.401288F, 0.650173F, -0.051461F}, {-0.250268F, 1.204414F, 0.045854F}, {-0.002079F, 0.048952F, 0.953127F}};
    public static final float[][] rgbFromLmsMatrix = {{1.8620678F, -1.0112547F, 0.14918678F}, {0.38752654F, 0.62144744F, -0.00897398F}, {-0.0158415F, -0.03412294F, 1.0499644F}};
    public static final float[] whitePointD65 = {95.047F, 100.0F, 108.883F};
    public static final float[][] xyzFromRgbMatrix = {{0.41233894F, 0.35762063F, 0.18051042F}, {0.2126F, 0.7152F, 0.0722F}, {0.01932141F, 0.11916382F, 0.9503448F}};
    public static final int[] emptyIntArray = new int[0];
    public static final Object[] emptyObjectArray = new Object[0];
    public static final byte[] dexMagic = {(byte) 100, (byte) 101, (byte) 121, (byte) 10, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
    public static final int[] pairCodes = new int[] {0x23, 0x24};
    public static final byte[] dexVersion015 = {(byte) '0', (byte) '1', (byte) '5', (byte) 0};
    public static final byte[] dexVersion010 = {(byte) '0', (byte) '1', (byte) '0', (byte) 0};
    public static final byte[] dexVersion009 = {(byte) '0', (byte) '0', (byte) '9', (byte) 0};
    public static final byte[] dexVersion005 = {(byte) '0', (byte) '0', (byte) '5', (byte) 0};
    public static final byte[] dexVersion001 = {(byte) '0', (byte) '0', (byte) '1', (byte) 0};
    public static final byte[] dexVersion001Copy = {(byte) '0', (byte) '0', (byte) '1', (byte) 0};
    public static final byte[] dexVersion002 = {(byte) '0', (byte) '0', (byte) '2', (byte) 0};

    public static int indexOfIgnoreCase(String haystack, String needle) {
        if (haystack == null) {
            return -1;
        }
        for (int i = 0; i <= haystack.length() - needle.length(); i++) {
            if (haystack.regionMatches(true, i, needle, 0, needle.length())) {
                return i;
            }
        }
        return -1;
    }

    public static ModelDefinition findModelDefinition(File path, String modelClass) throws IOException, ModelFormatException {
        DexContainer container = ModuleState.openDexContainer(path);
        ModelDefinition result = null;
        int classCount = 0;
        for (String entryName : (List<String>) container.getItems()) {
            DataSource entry = container.openItem(entryName);
            if (entry == null) {
                throw new IOException("missing_dex_entry");
            }
            DexBuffer reader = entry.open();
            ItemIterator iterator = new ItemIterator(new KeySetView(reader));
            while (iterator.hasNext()) {
                DexClassDef block = (DexClassDef) iterator.next();
                String blockClass = block.getName();
                DexBuffer dex = block.reader;
                ByteReader input = dex.buffer;
                if (!modelClass.equals(blockClass)) {
                    continue;
                }
                classCount++;
                if (classCount > 1) throw new ModelFormatException("duplicate_class_definition");
                IdSection stringTable = dex.stringTable;
                int classDefOffset = block.offset;
                byte[] bytes = (byte[]) input.source;
                int superclassOffset = classDefOffset + 8 + input.offset;
                int superclassIndex = (bytes[superclassOffset + 1] & 0xff) << 8 | (bytes[superclassOffset] & 0xff)
                        | (bytes[superclassOffset + 2] & 0xff) << 16 | bytes[superclassOffset + 3] << 24;
                if (superclassIndex < -1) {
                    throw new DexFormatException(null, "Encountered optional uint that is out of range at offset 0x%x", superclassOffset);
                }
                String superclass = superclassIndex == -1 ? null : stringTable.getString(superclassIndex);
                if (!"Ljava/lang/Object;".equals(superclass)) {
                    throw new ModelFormatException("model_superclass");
                }
                Set<String> fieldSignatures = new LinkedHashSet<>();
                ParentLink parentLink = block.parentLink;
                Iterable declaredFields;
                if (block.headerCount > 0) {
                    int startIndex = block.startIndexRaw;
                    declaredFields = new IndexedIterable(
                            block,
                            block.getTable(),
                            input.readSmallUint(classDefOffset + 28),
                            startIndex,
                            parentLink == null
                                    ? null
                                    : new ParentRangeIterable(parentLink, ((DexClassDef) parentLink.owner).reader.dataBuffer, parentLink.offset, ((DexClassDef) parentLink.owner).headerCount, 0));
                } else {
                    block.cachedStartIndex = block.startIndexRaw;
                    declaredFields = Collections.EMPTY_SET;
                }
                Iterable declaredMethods;
                if (block.pairCount > 0) {
                    int primaryIndex = block.getStartIndex();
                    declaredMethods = new ChildIterable(
                            block,
                            block.getTable(),
                            primaryIndex,
                            parentLink == null ? null : new ParentRangeIterable(parentLink, ((DexClassDef) parentLink.owner).reader.dataBuffer, parentLink.nextOffset(), ((DexClassDef) parentLink.owner).pairCount, 1),
                            0);
                } else {
                    int endIndex = block.cachedStartIndex;
                    if (endIndex > 0) {
                        block.cachedEndIndex = endIndex;
                    }
                    declaredMethods = Collections.EMPTY_SET;
                }
                Iterator fieldIterator = declaredFields.iterator();
                Iterator methodIterator = declaredMethods.iterator();
                while (fieldIterator.hasNext() || methodIterator.hasNext()) {
                    MemberDef member = (MemberDef) (fieldIterator.hasNext() ? fieldIterator.next() : methodIterator.next());
                    if (!Modifier.isStatic(member.accessFlags)) {
                        fieldSignatures.add(methodSignature(member));
                    }
                }
                if (fieldSignatures.size() != 3) {
                    throw new ModelFormatException("model_field_count");
                }
                DexMethod constructor = null;
                DexMethod toStringMethod = null;
                Iterator childIterator = block.getMethods().iterator();
                while (childIterator.hasNext()) {
                    DexMethod method = (DexMethod) childIterator.next();
                    if ("<init>".equals(method.getName()) && "V".equals(method.getReturnType()) && method.getParameterTypes().equals(Arrays.asList("Ljava/lang/String;", "Ljava/lang/Integer;", "Ljava/lang/String;"))) {
                        if (constructor != null) throw new ModelFormatException("ambiguous_constructor");
                        constructor = method;
                    }
                    if ("toString".equals(method.getName()) && method.getParameterTypes().isEmpty() && "Ljava/lang/String;".equals(method.getReturnType()) && !Modifier.isStatic(method.extraOffset)) {
                        toStringMethod = method;
                    }
                }
                if (constructor == null || constructor.getCodeItem() == null || toStringMethod == null || toStringMethod.getCodeItem() == null) {
                    throw new ModelFormatException("model_methods");
                }

                String definingClass = block.getName();
                CodeItem body = constructor.getCodeItem();
                int registerCount = body.getRegisterCount();
                if (registerCount < 4 || registerCount > 256) {
                    throw new ModelFormatException("constructor_registers");
                }
                // -2 marks the "this" register, 0..2 the constructor parameters, -1 anything else
                int[] sourceRegisters = new int[registerCount];
                String[] registerFields = new String[registerCount];
                Arrays.fill(sourceRegisters, -1);
                sourceRegisters[registerCount - 4] = -2;
                for (int i = 0; i < 3; i++) {
                    sourceRegisters[(registerCount - 3) + i] = i;
                }
                String[] parameterFields = new String[3];
                int urlParameter = -1;
                int contentTypeParameter = -1;
                boolean constructorEnded = false;
                int instructionCount = 0;
                int newInstanceCount = 0;
                for (Translatable translatable : body.getInstructions()) {
                    instructionCount++;
                    if (instructionCount > 128) throw new ModelFormatException("constructor_size");
                    Instruction instruction = (Instruction) translatable;
                    Opcode opCode = instruction.opcode;
                    if (opCode == Opcode.NOP) {
                        continue;
                    }
                    if (constructorEnded) throw new ModelFormatException("instructions_after_return");
                    if (opCode == Opcode.MOVE_OBJECT || opCode == Opcode.MOVE_OBJECT_FROM16 || opCode == Opcode.MOVE_OBJECT_16) {
                        TwoRegInstruction move = (TwoRegInstruction) translatable;
                        sourceRegisters[move.getRegisterA()] = sourceRegisters[move.getRegisterB()];
                        registerFields[move.getRegisterA()] = registerFields[move.getRegisterB()];
                        continue;
                    }
                    if (opCode == Opcode.CONST_STRING || opCode == Opcode.CONST_STRING_JUMBO) {
                        int register = ((OneRegInstruction) translatable).getRegisterA();
                        sourceRegisters[register] = -1;
                        registerFields[register] = ((StringReference) ((ReferenceInstruction) translatable).getReference()).getText();
                        continue;
                    }
                    if (opCode == Opcode.INVOKE_DIRECT || opCode == Opcode.INVOKE_DIRECT_RANGE) {
                        MethodRef ref = (MethodRef) ((ReferenceInstruction) translatable).getReference();
                        int[] registers = getRegisterIndexes(translatable);
                        if (!"Ljava/lang/Object;".equals(ref.getDefiningClass()) || !"<init>".equals(ref.getName()) || !ref.getParameterTypes().isEmpty() || !"V".equals(ref.getReturnType()) || registers.length != 1 || sourceRegisters[registers[0]] != -2) {
                            throw new ModelFormatException("constructor_call");
                        }
                        newInstanceCount++;
                        continue;
                    }
                    if (opCode == Opcode.INVOKE_STATIC || opCode == Opcode.INVOKE_STATIC_RANGE) {
                        MethodRef ref = (MethodRef) ((ReferenceInstruction) translatable).getReference();
                        int[] registers = getRegisterIndexes(translatable);
                        if (!"Lkotlin/jvm/internal/Intrinsics;".equals(ref.getDefiningClass()) || !"checkNotNullParameter".equals(ref.getName()) || !"V".equals(ref.getReturnType()) || !ref.getParameterTypes().equals(Arrays.asList("Ljava/lang/Object;", "Ljava/lang/String;")) || registers.length != 2) {
                            throw new ModelFormatException("constructor_call");
                        }
                        int target = sourceRegisters[registers[0]];
                        if (target != 0 && target != 2) {
                            throw new ModelFormatException("checked_parameter");
                        }
                        if ("url".equals(registerFields[registers[1]]) && urlParameter == -1) {
                            urlParameter = target;
                        } else {
                            if (!"contentType".equals(registerFields[registers[1]]) || contentTypeParameter != -1) {
                                throw new ModelFormatException("parameter_label");
                            }
                            contentTypeParameter = target;
                        }
                        continue;
                    }
                    if (opCode == Opcode.IPUT_OBJECT) {
                        TwoRegInstruction write = (TwoRegInstruction) translatable;
                        int source = sourceRegisters[write.getRegisterA()];
                        FieldRef reference = (FieldRef) ((ReferenceInstruction) translatable).getReference();
                        if (source < 0 || source > 2 || sourceRegisters[write.getRegisterB()] != -2 || !definingClass.equals(reference.getDefiningClass()) || parameterFields[source] != null || !(source == 1 ? "Ljava/lang/Integer;" : "Ljava/lang/String;").equals(reference.getType())) {
                            throw new ModelFormatException("field_assignment");
                        }
                        parameterFields[source] = methodSignature(reference);
                        continue;
                    }
                    if (opCode == Opcode.RETURN_VOID) {
                        constructorEnded = true;
                        continue;
                    }
                    throw new ModelFormatException("unsupported_constructor_opcode_" + opCode.name());
                }
                if (!constructorEnded || newInstanceCount != 1 || urlParameter < 0 || contentTypeParameter < 0 || urlParameter == contentTypeParameter || Arrays.asList(parameterFields).contains(null) || new LinkedHashSet<>(Arrays.asList(parameterFields)).size() != 3) {
                    throw new ModelFormatException("incomplete_constructor");
                }
                String urlField = parameterFields[urlParameter];
                String indexField = parameterFields[1];
                String typeField = parameterFields[contentTypeParameter];
                result = new ModelDefinition(definingClass, urlField, indexField, typeField, urlParameter);
                if (!fieldSignatures.equals(new LinkedHashSet<>(Arrays.asList(urlField, indexField, typeField)))) {
                    throw new ModelFormatException("constructor_fields");
                }

                Set<String> formatterLabels = new LinkedHashSet<>();
                Set<String> formatterFields = new LinkedHashSet<>();
                for (Translatable translatable : toStringMethod.getCodeItem().getInstructions()) {
                    if (((Instruction) translatable).opcode == Opcode.CONST_STRING || ((Instruction) translatable).opcode == Opcode.CONST_STRING_JUMBO) {
                        formatterLabels.add(((StringReference) ((ReferenceInstruction) translatable).getReference()).getText());
                        continue;
                    }
                    if (((Instruction) translatable).opcode == Opcode.IGET_OBJECT) {
                        FieldRef reference = (FieldRef) ((ReferenceInstruction) translatable).getReference();
                        if (block.getName().equals(reference.getDefiningClass())) formatterFields.add(methodSignature(reference));
                    }
                }
                if (!formatterLabels.containsAll(Arrays.asList(mediaVariantLabels)) || !formatterFields.equals(fieldSignatures)) {
                    throw new ModelFormatException("formatter_evidence");
                }
            }
        }
        if (result == null) throw new ModelFormatException("definition_missing");
        return result;
    }

    public static int labToArgb(float lightness) {
        if (lightness < 1.0F) {
            return -16777216;
        } else if (lightness > 99.0F) {
            return -1;
        } else {
            float fy = (lightness + 16.0F) / 116.0F;
            float y = lightness > 8.0F ? fy * (fy * fy) : lightness / 903.2963F;
            float cube;
            boolean aboveEpsilon = (cube = fy * (fy * fy)) > 0.008856452F;
            float x = aboveEpsilon ? cube : (fy * 116.0F - 16.0F) / 903.2963F;
            float z = aboveEpsilon ? cube : (fy * 116.0F - 16.0F) / 903.2963F;
            return ColorUtils.argbFromXyz(x * whitePointD65[0], y * whitePointD65[1], z * whitePointD65[2]);
        }
    }

    public static boolean isValidRecord(HistoryEntry record) {
        return record.id != null && !record.id.isEmpty() && !record.url.isEmpty() && record.type != 0;
    }

    public static float linearizeChannel(int value) {
        float normalized;
        return 100.0F * ((normalized = (float) value / 255.0F) <= 0.04045F ? normalized / 12.92F : (float) Math.pow((double) ((normalized + 0.055F) / 1.055F), 2.4000000953674316D));
    }

    public static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        return theme == null ? res.obtainAttributes(set, attrs) : theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    public static PorterDuff.Mode toPorterDuffMode(int value) {
        if (value == 3) {
            return PorterDuff.Mode.SRC_OVER;
        } else if (value != 9) {
            switch(value) {
                case 14:
                    return PorterDuff.Mode.MULTIPLY;
                case 15:
                    return PorterDuff.Mode.SCREEN;
                case 16:
                    return PorterDuff.Mode.ADD;
                default:
                    return PorterDuff.Mode.SRC_IN;
            }
        } else {
            return PorterDuff.Mode.SRC_ATOP;
        }
    }

    public static FlatTable openMetadataSection(MappedByteBuffer mappedBuffer) throws IOException {
        ByteBuffer buffer = mappedBuffer.duplicate();
        buffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).position(buffer.position() + 4);
        int tableCount = buffer.getShort() & '\uffff';
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        } else {
            ((Buffer) buffer).position(buffer.position() + 6);
            long metaOffset = -1L;

            for(int table = 0; table < tableCount; ++table) {
                int tag = buffer.getInt();
                ((Buffer) buffer).position(buffer.position() + 4);
                long tableOffset = (long)buffer.getInt() & 4294967295L;
                ((Buffer) buffer).position(buffer.position() + 4);
                if (1835365473 == tag) {
                    metaOffset = tableOffset;
                    break;
                }
            }

            if (metaOffset != -1L) {
                int skip = (int)(metaOffset - (long)buffer.position());
                ((Buffer) buffer).position(buffer.position() + skip);
                ((Buffer) buffer).position(buffer.position() + 12);
                long dataMapCount = (long)buffer.getInt() & 4294967295L;

                for(int entry = 0; (long)entry < dataMapCount; ++entry) {
                    int tag = buffer.getInt();
                    long dataOffset = (long)buffer.getInt() & 4294967295L;
                    buffer.getInt();
                    if (1164798569 == tag || 1701669481 == tag) {
                        ((Buffer) buffer).position((int)(dataOffset + metaOffset));
                        FlatTable trailer = new FlatTable();
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        int rootOffset = buffer.getInt(buffer.position());
                        int rootPosition = buffer.position() + rootOffset;
                        trailer.reset(rootPosition, buffer);
                        return trailer;
                    }
                }

                throw new IOException("Cannot read metadata.");
            } else {
                throw new IOException("Cannot read metadata.");
            }
        }
    }

    public static List<HistoryEntry> loadHistory(SharedPreferences prefs) {
        if (prefs == null) {
            return Collections.emptyList();
        } else {
            TraceSection scope = PerformanceMonitor.beginScope("history.read_decode");
            try {
                String data = prefs.getString("history_records_v1", "");
                if (data != null && !data.isEmpty()) {
                    List<HistoryEntry> result = new ArrayList<>();
                    LinkedHashMap<String, ContentKind> sources = loadBodySources(prefs);
                    String[] lines = data.split("\\n");
                    int lineIndex = 0;
                    for (; lineIndex < lines.length; lineIndex++) {
                        HistoryEntry parsed = parseHistoryRecord(lines[lineIndex]);
                        if (parsed != null) {
                            result.add(new HistoryEntry(parsed.id, parsed.url, parsed.author, parsed.body, parsed.type, parsed.createdAt, sources.getOrDefault(parsed.id + "\u0000" + sha256Base64(parsed.body), parsed.bodySource)));
                        }
                    }
                    return result;
                } else {
                    return Collections.emptyList();
                }
            } catch (Throwable caught) {
                return Collections.emptyList();
            } finally {
                PerformanceMonitor.closeScope(scope);
            }
        }
    }

    public static LinkedHashMap<String, ContentKind> loadBodySources(SharedPreferences prefs) {
        LinkedHashMap<String, ContentKind> result = new LinkedHashMap<>();
        try {
            String data = prefs.getString("history_body_sources_v1", "");
            if (data != null) {
                String[] lines = data.split("\\n");
                int lineIndex = 0;
                for (; lineIndex < lines.length; lineIndex++) {
                    String[] parts = lines[lineIndex].split("\\t", -1);
                    if (parts.length != 3) {
                        continue;
                    }
                    try {
                        result.put(base64UrlDecode(parts[0]) + "\u0000" + parts[2], ContentKind.valueOf(parts[1]));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
        return result;
    }


    public static Node readEncodedValue(DexBuffer reader, ByteReader input) {
        ByteReader data = (ByteReader) input.source;
        int offset = input.offset;
        try {
            int header = data.readUbyte(offset);
            input.offset = offset + 1;
            int type = header & 0x1f;
            int argument = header >>> 5;
            switch (type) {
                case 0:
                    HookUtils.checkValueArg(argument, 0);
                    int valueOffset = input.offset;
                    int signed = data.readByte(valueOffset);
                    input.offset = valueOffset + 1;
                    return new ByteValue((byte) signed);
                case 2:
                    HookUtils.checkValueArg(argument, 1);
                    int shortValue = input.readSizedInt(argument + 1);
                    return new ShortValue((short) shortValue);
                case 3:
                    HookUtils.checkValueArg(argument, 1);
                    int charValue = input.readSizedUint(argument + 1);
                    return new CharValue((char) charValue);
                case 4:
                    HookUtils.checkValueArg(argument, 3);
                    int intValue = input.readSizedInt(argument + 1);
                    return new IntValueType(intValue);
                case 6:
                    HookUtils.checkValueArg(argument, 7);
                    long longValue = input.readSizedLong(argument + 1);
                    return new LongValue(longValue);
                case 16:
                    HookUtils.checkValueArg(argument, 3);
                    float floatValue = Float.intBitsToFloat(input.readFloatBits(argument + 1));
                    return new FloatValue(floatValue);
                case 17:
                    HookUtils.checkValueArg(argument, 7);
                    double doubleValue = Double.longBitsToDouble(input.readDoubleBits(argument + 1));
                    return new DoubleValue(doubleValue);
                case 21:
                    HookUtils.checkValueArg(argument, 3);
                    return new MethodTypeValue(reader, input, argument);
                case 22:
                    HookUtils.checkValueArg(argument, 3);
                    return new MethodHandleValue(reader, input, argument);
                case 23:
                    HookUtils.checkValueArg(argument, 3);
                    return new StringValue(reader, input, argument);
                case 24:
                    HookUtils.checkValueArg(argument, 3);
                    return new IndexedName(reader, input, argument);
                case 25:
                    HookUtils.checkValueArg(argument, 3);
                    return new FieldValue(reader, input, argument);
                case 26:
                    HookUtils.checkValueArg(argument, 3);
                    return new MethodValue(reader, input, argument);
                case 27:
                    HookUtils.checkValueArg(argument, 3);
                    return new EnumValue(reader, input, argument);
                case 28:
                    HookUtils.checkValueArg(argument, 0);
                    return new SortedItem(reader, input);
                case 29:
                    HookUtils.checkValueArg(argument, 0);
                    return new AnnotationValue(reader, input);
                case 30:
                    HookUtils.checkValueArg(argument, 0);
                    return NullValue.INSTANCE;
                case 31:
                    HookUtils.checkValueArg(argument, 1);
                    return argument == 1 ? BooleanNode.TRUE_VALUE : BooleanNode.FALSE_VALUE;
                default:
                    throw new DexFormatException(null, "Invalid encoded_value type: 0x%x", type);
            }
        } catch (Exception error) {
            throw DexFormatException.withContext(error, "Error while reading encoded value at offset 0x%x", offset);
        }
    }

    public static boolean saveHistoryRecord(SharedPreferences prefs, HistoryEntry record) {
        if (prefs == null || !isValidRecord(record)) {
            return false;
        }
        TraceSection scope = PerformanceMonitor.beginScope("history.record_commit");
        try {
            HistoryEntry normalized = new HistoryEntry(
                    truncateText(record.id, 40),
                    truncateText(record.url, 2048),
                    truncateText(record.author, 160),
                    normalizeWhitespace(record.body),
                    record.type,
                    record.createdAt <= 0L ? System.currentTimeMillis() : record.createdAt,
                    record.bodySource);
            if (!isValidRecord(normalized)) {
                return false;
            }
            LinkedHashMap<String, HistoryEntry> records = new LinkedHashMap<>();
            records.put(normalized.id, normalized);
            List<HistoryEntry> existing = loadHistory(prefs);
            for (HistoryEntry item : existing) {
                String id = item.id;
                ContentKind kind = item.bodySource;
                if (id.equals(normalized.id) && normalized.bodySource == ContentKind.PREVIEW && (kind == ContentKind.COMPLETE || item.body.length() > normalized.body.length())) {
                    records.put(normalized.id, new HistoryEntry(normalized.id, normalized.url, normalized.author, item.body, normalized.type, normalized.createdAt, kind));
                }
                if (!records.containsKey(id) && records.size() < 200) {
                    records.put(id, item);
                }
            }
            StringBuilder serialized = new StringBuilder();
            for (HistoryEntry item : records.values()) {
                if (serialized.length() > 0) {
                    serialized.append('\n');
                }
                serialized.append(serializeRecord(item));
            }
            return prefs.edit()
                    .putString("history_records_v1", serialized.toString())
                    .putString("history_body_sources_v1", serializeBodySources(records.values()))
                    .commit();
        } catch (Throwable caught) {
            return false;
        } finally {
            PerformanceMonitor.closeScope(scope);
        }
    }

    public static String appendLimitedLine(String existing, String entry) {
        if (entry.isEmpty()) {
            return existing;
        }
        Set<String> entries = new LinkedHashSet<>();
        for (String item : existing.split("\n")) {
            if (!item.isEmpty()) {
                entries.add(item);
            }
        }
        entries.add(entry);
        while (entries.size() > 128) {
            entries.remove(entries.iterator().next());
        }
        return String.join("\n", entries);
    }

    public static TypedValue resolveThemeAttribute(Context context, int attribute) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attribute, value, true) ? value : null;
    }

    public static boolean resolveBooleanAttribute(Context context, int attribute, boolean fallback) {
        TypedValue value = resolveThemeAttribute(context, attribute);
        if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return fallback;
    }

    public static TableEntryRecord createRecordWithTime(String key, String value, ModelDefinition definition, long timestampMs) {
        System.nanoTime();
        return new TableEntryRecord(key, value, definition);
    }

    public static ArrayList<HistoryEntry> searchHistory(ArrayList<HistoryEntry> entries, String query) {
        TraceSection scope = PerformanceMonitor.beginScope("history.search");
        try {
            ArrayList<HistoryEntry> results = new ArrayList<>();
            for (HistoryEntry entry : entries) {
                if (entry == null) {
                    continue;
                }
                String text = query == null ? "" : query.trim();
                if (text.isEmpty() || indexOfIgnoreCase(entry.body, text) >= 0 || indexOfIgnoreCase(entry.author, text) >= 0 || indexOfIgnoreCase(entry.id, text) >= 0 || indexOfIgnoreCase(entry.url, text) >= 0) {
                    results.add(entry);
                }
            }
            return results;
        } finally {
            PerformanceMonitor.closeScope(scope);
        }
    }

    public static void skipEncodedValue(ByteReader input) {
        int offset = input.offset;
        try {
            int header = ((ByteReader) input.source).readUbyte(offset);
            input.offset = offset + 1;
            int type = header & 0x1f;
            switch (type) {
                case 0:
                    input.offset = offset + 2;
                    return;
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                    input.offset = input.offset + 1 + (header >>> 5);
                    return;
                case 28:
                    int arraySize = input.readUleb128(false);
                    for (int item = 0; item < arraySize; item++) {
                        skipEncodedValue(input);
                    }
                    return;
                case 29:
                    input.skipUleb128();
                    AnnotationValue.skipElements(input, input.readUleb128(false));
                    return;
                case 30:
                case 31:
                    return;
                default:
                    if (type == 2 || type == 3 || type == 4 || type == 6 || type == 16 || type == 17) {
                        input.offset = input.offset + 1 + (header >>> 5);
                        return;
                    }
                    throw new DexFormatException(null, "Invalid encoded_value type: 0x%x", type);
            }
        } catch (Exception error) {
            throw DexFormatException.withContext(error, "Error while skipping encoded value at offset 0x%x", offset);
        }
    }

    public static SortedSet toSortedUniqueSet(Collection values) {
        boolean isSorted = values instanceof SortedSet;
        IntegerComparator order = IntegerComparator.INSTANCE;
        if (isSorted) {
            Comparator comparator = ((SortedSet) values).comparator();
            if (comparator == null || comparator.equals(order)) {
                return (SortedSet) values;
            }
        }
        List distinct = (List) values.stream().distinct().sorted(order).collect(Collectors.toList());
        return Collections.unmodifiableSortedSet(
                new ImmutableSortedSet(distinct.toArray())
        );
    }

    public static String mergeEventLines(String existing, String incoming) {
        Set<String> ids = new LinkedHashSet<>();
        for (String line : existing.split("\n")) {
            String id = "";
            try {
                id = new JSONObject(line).optString("event_id", "");
            } catch (JSONException ignored) {
            }
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        StringBuilder merged = new StringBuilder();
        for (String line : incoming.split("\n")) {
            if (line.isEmpty()) {
                continue;
            }
            String id = "";
            try {
                id = new JSONObject(line).optString("event_id", "");
            } catch (JSONException ignored) {
            }
            if (id.isEmpty() || ids.add(id)) {
                if (merged.length() > 0) {
                    merged.append('\n');
                }
                merged.append(line);
            }
        }
        return merged.toString();
    }

    public static void updateLongBody(SharedPreferences prefs, String recordId, String fullText) {
        if (prefs == null || recordId == null || fullText == null || fullText.trim().isEmpty()) {
            return;
        }
        TraceSection scope = PerformanceMonitor.beginScope("history.long_body_update");
        try {
            String text = normalizeWhitespace(fullText);
            StringBuilder serialized = new StringBuilder();
            List<HistoryEntry> updated = new ArrayList<>();
            boolean changed = false;
            for (HistoryEntry item : loadHistory(prefs)) {
                if (item.id.equals(recordId)) {
                    ContentKind kind = ContentKind.COMPLETE;
                    if (!item.body.equals(text)) {
                        changed = true;
                        item = new HistoryEntry(item.id, item.url, item.author, text, item.type, item.createdAt, kind);
                    } else if (item.bodySource != kind) {
                        changed = true;
                        item = new HistoryEntry(item.id, item.url, item.author, item.body, item.type, item.createdAt, kind);
                    }
                }
                updated.add(item);
                if (serialized.length() > 0) {
                    serialized.append('\n');
                }
                serialized.append(serializeRecord(item));
            }
            if (changed) {
                prefs.edit()
                        .putString("history_records_v1", serialized.toString())
                        .putString("history_body_sources_v1", serializeBodySources(updated))
                        .commit();
            }
        } catch (Throwable ignored) {
        } finally {
            PerformanceMonitor.closeScope(scope);
        }
    }

    public static String base64UrlDecode(String value) {
        return new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8);
    }

    public static float getLabThreshold() {
        return 100.0F * (float)Math.pow(0.5689655172413793D, 3.0D);
    }

    public static int[] getRegisterIndexes(Translatable instruction) {
        if (instruction instanceof RangeInstruction) {
            RangeInstruction range = (RangeInstruction)instruction;
            int count = range.getRegisterCount();
            int[] registers = new int[count];

            for(int i = 0; i < count; ++i) {
                registers[i] = range.getStartRegister() + i;
            }

            return registers;
        } else {
            FiveRegInstruction fiveRegister = (FiveRegInstruction)instruction;
            int[] registers = new int[]{fiveRegister.getRegisterC(), fiveRegister.getRegisterD(), fiveRegister.getRegisterE(), fiveRegister.getRegisterF(), fiveRegister.getRegisterG()};
            return Arrays.copyOf(registers, fiveRegister.getRegisterCount());
        }
    }

    public static int binarySearchIndex(int size, int key, int[] values) {
        int low = 0;
        int high = size - 1;

        while(low <= high) {
            int middle = low + high >>> 1;
            int value = values[middle];
            if (value < key) {
                low = middle + 1;
            } else {
                if (value <= key) {
                    return middle;
                }

                high = middle - 1;
            }
        }

        return ~low;
    }

    public static int binarySearchLong(long[] values, int size, long key) {
        int low = 0;
        int high = size - 1;

        while(low <= high) {
            int middle = low + high >>> 1;
            long value = values[middle];
            if (value < key) {
                low = middle + 1;
            } else {
                if (value <= key) {
                    return middle;
                }

                high = middle - 1;
            }
        }

        return ~low;
    }

    public static String sha256Base64(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException error) {
            throw new IllegalStateException(error);
        }
    }

    public static String truncateText(String value, int maxLength) {
        String normalized = normalizeWhitespace(value);
        return normalized.length() <= maxLength ? normalized : normalized.substring(0, maxLength);
    }

    public static int checkPermissionOp(Context context, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return -1;
        } else {
            String op = AppOpsCompat.permissionToOp(permission);
            if (op == null) {
                return 0;
            } else {
                if (packageName == null) {
                    String[] packages = context.getPackageManager().getPackagesForUid(uid);
                    if (packages == null) {
                        return -1;
                    }

                    if (packages.length <= 0) {
                        return -1;
                    }

                    packageName = packages[0];
                }

                int currentUid = android.os.Process.myUid();
                String currentPackage = context.getPackageName();
                int mode;
                if (currentUid == uid && ObjectHelper.equal(currentPackage, packageName)) {
                    AppOpsManager manager = AppOpsHelper.getAppOpsManager(context);
                    mode = AppOpsHelper.checkOp(manager, op, Binder.getCallingUid(), packageName);
                    if (mode == 0) {
                        mode = AppOpsHelper.checkOp(manager, op, uid, AppOpsHelper.getOpPackageName(context));
                    }
                } else {
                    mode = AppOpsCompat.noteProxyOp(AppOpsCompat.getSystemService(context, AppOpsManager.class), op, packageName);
                }

                return mode != 0 ? -2 : 0;
            }
        }
    }

    public static int compareLists(List<?> first, List<?> second) {
        Iterator<?> iterator = second.iterator();
        for (Object item : first) {
            if (!iterator.hasNext()) {
                return 1;
            }
            Object other = iterator.next();
            int compareTo = item.toString().compareTo(other.toString());
            if (compareTo != 0) {
                return compareTo;
            }
        }
        if (iterator.hasNext()) {
            return -1;
        }
        return 0;
    }

    public static int countDexFiles(File apk) throws IOException {
        int count;
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            count = 0;
            while (entries.hasMoreElements()) {
                if (entries.nextElement().getName().matches("classes[0-9]*\\.dex")) {
                    count++;
                }
            }
        }
        return count;
    }

    public static HistoryEntry parseHistoryRecord(String line) {
        try {
            String[] parts = line.split("\\t", -1);
            if (parts.length != 7 || !"v1".equals(parts[0])) {
                return null;
            }
            String id = base64UrlDecode(parts[1]);
            String body = base64UrlDecode(parts[2]);
            String author = base64UrlDecode(parts[3]);
            String content = base64UrlDecode(parts[4]);
            String kind = parts[5];
            if (kind == null) {
                throw new NullPointerException("Name is null");
            }
            int category;
            if (kind.equals("POST")) {
                category = 1;
            } else if (kind.equals("VIDEO")) {
                category = 2;
            } else if (kind.equals("GIF")) {
                category = 3;
            } else {
                Logger.fail("No enum constant com.tianqianguai.xtq.history.HistoryRecord.Type.".concat(kind));
                category = 0;
            }
            long time = Long.parseLong(parts[6]);
            ContentKind source = ContentKind.UNKNOWN;
            if (id.isEmpty() || body.isEmpty() || category == 0) {
                return null;
            }
            return new HistoryEntry(
                    truncateText(id, 40),
                    truncateText(body, 2048),
                    truncateText(author, 160),
                    normalizeWhitespace(content),
                    category,
                    time <= 0L ? System.currentTimeMillis() : time,
                    source);
        } catch (Throwable caught) {
            return null;
        }
    }

    public static String serializeRecord(HistoryEntry record) {
        StringBuilder serialized = new StringBuilder();
        serialized.append("v1\t")
                .append(base64UrlEncode(record.id)).append('\t')
                .append(base64UrlEncode(record.url)).append('\t')
                .append(base64UrlEncode(record.author)).append('\t')
                .append(base64UrlEncode(record.body)).append('\t');
        int type = record.type;
        String typeName;
        if (type == 1) {
            typeName = "POST";
        } else if (type == 2) {
            typeName = "VIDEO";
        } else if (type == 3) {
            typeName = "GIF";
        } else {
            throw new NullPointerException();
        }
        serialized.append(typeName).append('\t').append(record.createdAt);
        return serialized.toString();
    }

    public static String serializeBodySources(Collection<HistoryEntry> records) {
        StringBuilder serialized = new StringBuilder();
        for (HistoryEntry record : records) {
            if (record.bodySource == ContentKind.UNKNOWN) continue;
            if (serialized.length() > 0) serialized.append('\n');
            serialized.append(base64UrlEncode(record.id)).append('\t')
                    .append(record.bodySource.name()).append('\t')
                    .append(sha256Base64(record.body));
        }
        return serialized.toString();
    }

    public static boolean notifyDownloadResult(Context context, List<MediaItem> mediaList, SharedPreferences prefs, HookConfig config) {
        List<Integer> jobIds = enqueueDownloads(context, mediaList, prefs, config);
        if (!jobIds.isEmpty()) {
            return true;
        }
        LocaleInfo language = DownloadFeedback.resolveLocale(context);
        int feedback = 2;
        boolean images = mediaList != null && !mediaList.isEmpty();
        if (images) {
            for (MediaItem item : mediaList) {
                if (item == null || item.isVideo()) {
                    images = false;
                    break;
                }
            }
            feedback = images ? 1 : 2;
        }
        DownloadFeedback.logSaveResult(context, language, feedback, mediaList == null ? 1 : mediaList.size());
        return false;
    }

    public static List enqueueDownloads(Context context, List<MediaItem> mediaList, SharedPreferences prefs, HookConfig config) {
        DownloadNotifier queue = DownloadNotifier.instance;
        String folder;
        if (prefs == null) {
            folder = "XTQ";
        } else {
            folder = prefs.getString("download_path", "XTQ");
        }
        String nameStyle = PrefReader.getFilenamePattern(prefs);
        String namePattern = PrefReader.getFilenameTemplate(prefs);
        if (context == null || mediaList == null || mediaList.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        LocaleInfo language = DownloadFeedback.resolveLocale(context);
        Context appContext;
        try {
            appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }
        } catch (Throwable caught) {
            appContext = context;
        }
        ArrayList<MediaItem> valid = new ArrayList<>();
        for (MediaItem item : mediaList) {
            if (item != null && Checks.isValidUrl(item.url)) {
                valid.add(item);
            }
        }
        if (valid.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        String folderName = (folder == null ? "XTQ" : folder.trim()).replaceAll("[^A-Za-z0-9_\\- /]", "_").replace('\\', '/');
        while (folderName.contains("..")) {
            folderName = folderName.replace("..", "_");
        }
        if (folderName.isEmpty()) {
            folderName = "XTQ";
        }
        boolean allImages = !valid.isEmpty();
        for (MediaItem item : valid) {
            if (item == null || item.isVideo()) {
                allImages = false;
                break;
            }
        }
        int kind = allImages ? 1 : 2;
        int count = valid.size();
        DownloadSession session = new DownloadSession(appContext, context, language, kind, count, folderName);
        ConcurrentLinkedQueue sessions = DownloadFeedback.pendingSessions;
        sessions.add(session);
        while (sessions.size() > 16) {
            sessions.poll();
        }
        if (session.count > 0 && session.started.compareAndSet(false, true)) {
            try {
                Context sessionContext = session.appContext;
                LocaleInfo sessionLanguage = session.locale;
                DownloadFeedback.recordAndPost(sessionContext, sessionLanguage, DownloadFeedback.buildProgressMessage(sessionLanguage, session.kind, session.count), DownloadFeedback.displayId(session.context));
            } catch (Throwable ignored) {
            }
        }
        try {
            NotificationManager manager = (NotificationManager) appContext.getSystemService("notification");
            if (manager != null) {
                String channelName = language.isChinese() ? "XTQ \u4e0b\u8f7d" : "XTQ downloads";
                manager.createNotificationChannel(new NotificationChannel("xtq_downloads", channelName, NotificationManager.IMPORTANCE_LOW));
            }
        } catch (Throwable ignored) {
        }
        ArrayList<Integer> jobIds = new ArrayList<>();
        String configuredStyle = nameStyle.trim();
        if (!FileNameTemplates.NAME_FORMATS.contains(configuredStyle)) {
            configuredStyle = null;
        }
        String defaultStyle = configuredStyle == null ? "legacy" : configuredStyle;
        long now = System.currentTimeMillis();
        int index = 0;
        for (MediaItem item : valid) {
            int jobId = queue.jobCounter.incrementAndGet();
            MediaMetadata info = item.metadata;
            Integer position;
            if (info == null) {
                position = null;
            } else {
                position = info.index;
            }
            if (position == null && valid.size() > 1) {
                position = index + 1;
            }
            String extension = DownloadNotifier.guessExtension(item);
            String style = defaultStyle.trim();
            if (!FileNameTemplates.NAME_FORMATS.contains(style)) {
                style = null;
            }
            if (style == null) {
                style = "legacy";
            }
            String baseName;
            String postId;
            String indexSuffix;
            String separator;
            if ("legacy".equals(style)) {
                baseName = "xtq_" + jobId + "_" + index;
                postId = null;
                indexSuffix = "";
                separator = "";
            } else if ("timestamp".equals(style)) {
                baseName = FileNameTemplates.formatTimestamp(now);
                indexSuffix = FileNameTemplates.getIndexSuffix(info, position);
                postId = null;
                separator = "";
            } else if ("username_timestamp".equals(style)) {
                String username;
                if (info == null) {
                    username = "";
                } else {
                    username = FileNameTemplates.sanitize(info.username);
                }
                if (!username.isEmpty()) {
                    baseName = new StringBuilder(username).append("_").append(FileNameTemplates.formatTimestamp(now)).toString();
                } else {
                    if (info == null) {
                        baseName = "";
                    } else {
                        baseName = FileNameTemplates.sanitize(info.postId);
                    }
                    if (baseName.isEmpty()) {
                        baseName = FileNameTemplates.formatTimestamp(now);
                    }
                }
                indexSuffix = FileNameTemplates.getIndexSuffix(info, position);
                postId = null;
                separator = "";
            } else if (!"custom".equals(style)) {
                String missingReason = "missing_user_id";
                String missingDetail = "missing_post_id";
                if (info == null) {
                    postId = "";
                } else {
                    postId = FileNameTemplates.sanitize(info.postId);
                }
                if (info != null) {
                    if ("username_tweetid".equals(style)) {
                        baseName = FileNameTemplates.sanitize(info.username);
                    } else if ("name_tweetid".equals(style)) {
                        baseName = FileNameTemplates.sanitize(info.displayName);
                    } else if ("userid_tweetid".equals(style)) {
                        baseName = FileNameTemplates.sanitize(info.userId);
                    } else {
                        baseName = null;
                    }
                    if (baseName != null && baseName.isEmpty()) {
                        baseName = null;
                    }
                } else {
                    baseName = null;
                }
                if (baseName == null) {
                    if ("username_tweetid".equals(style)) {
                        missingReason = "missing_username";
                    } else if ("name_tweetid".equals(style)) {
                        missingReason = "missing_display_name";
                    } else if (!"userid_tweetid".equals(style)) {
                        missingReason = "missing_post_id";
                    }
                } else {
                    missingReason = "";
                }
                // the diagnostic texts below are built but not kept
                if ("tweetid".equals(style)) {
                    if (postId.isEmpty()) {
                        baseName = FileNameTemplates.formatTimestamp(now);
                        postId = null;
                        separator = "";
                    } else {
                        baseName = "";
                        separator = "";
                    }
                } else if (!postId.isEmpty() && baseName != null) {
                    separator = "_";
                } else if (postId.isEmpty()) {
                    baseName = FileNameTemplates.formatTimestamp(now);
                    if (!missingReason.isEmpty()) {
                        missingDetail = missingReason.concat(";missing_post_id");
                    }
                    missingDetail.concat(";fallback_timestamp");
                    postId = null;
                    separator = "";
                } else {
                    missingReason.concat(";fallback_post_id");
                    baseName = "";
                    separator = "";
                }
                indexSuffix = FileNameTemplates.getIndexSuffix(info, position);
            } else {
                String pattern = FileNameTemplates.validateTemplate(namePattern);
                if (pattern == null) {
                    pattern = "{username}_{timestamp}";
                }
                boolean hasIndexToken = pattern.contains("{index}");
                Set<String> missing = new LinkedHashSet<>();
                StringBuilder rendered = new StringBuilder(pattern.length() + 32);
                int cursor = 0;
                while (cursor < pattern.length()) {
                    char ch = pattern.charAt(cursor);
                    if (ch != '{') {
                        rendered.append(ch);
                        cursor++;
                        continue;
                    }
                    int tokenStart = cursor + 1;
                    int tokenEnd = pattern.indexOf('}', tokenStart);
                    String token = pattern.substring(tokenStart, tokenEnd);
                    String value;
                    if ("timestamp".equals(token)) {
                        value = FileNameTemplates.formatTimestamp(now);
                    } else if ("index".equals(token)) {
                        Integer tokenIndex;
                        if (info == null || (tokenIndex = info.index) == null) {
                            tokenIndex = position;
                        }
                        value = Integer.toString(tokenIndex == null ? index + 1 : tokenIndex.intValue());
                    } else {
                        if (info != null) {
                            if ("username".equals(token)) {
                                value = FileNameTemplates.sanitize(info.username);
                            } else if ("name".equals(token)) {
                                value = FileNameTemplates.sanitize(info.displayName);
                            } else if ("userid".equals(token)) {
                                value = FileNameTemplates.sanitize(info.userId);
                            } else if ("tweetid".equals(token)) {
                                value = FileNameTemplates.sanitize(info.postId);
                            } else {
                                value = "";
                            }
                        } else {
                            value = "";
                        }
                        if (value.isEmpty()) {
                            missing.add("username".equals(token) ? "missing_username"
                                    : "name".equals(token) ? "missing_display_name"
                                    : "userid".equals(token) ? "missing_user_id" : "missing_post_id");
                        }
                    }
                    rendered.append(value);
                    cursor = tokenEnd + 1;
                }
                String renderedName = rendered.toString();
                if (!missing.isEmpty()) {
                    StringBuilder reasons = new StringBuilder();
                    for (String reason : missing) {
                        if (reasons.length() > 0) {
                            reasons.append(';');
                        }
                        reasons.append(reason);
                    }
                    String missingReasons = reasons.toString();
                    if (info == null) {
                        baseName = "";
                    } else {
                        baseName = FileNameTemplates.sanitize(info.postId);
                    }
                    // the diagnostic texts below are built but not kept
                    if (!baseName.isEmpty()) {
                        missingReasons.concat(";fallback_post_id");
                    } else {
                        baseName = FileNameTemplates.formatTimestamp(now);
                        if (missing.contains("missing_post_id")) {
                            missingReasons.concat(";fallback_timestamp");
                        } else {
                            missingReasons.concat(";missing_post_id;fallback_timestamp");
                        }
                    }
                } else {
                    baseName = FileNameTemplates.sanitize(renderedName);
                    if (baseName.isEmpty()) {
                        baseName = FileNameTemplates.formatTimestamp(now);
                    }
                }
                if (hasIndexToken && missing.isEmpty()) {
                    indexSuffix = "";
                } else {
                    indexSuffix = FileNameTemplates.getIndexSuffix(info, position);
                }
                postId = null;
                separator = "";
            }
            if (extension.startsWith(".")) {
                extension = extension.substring(1);
            }
            String fileExtension;
            if (extension.matches("[A-Za-z0-9]{1,8}")) {
                fileExtension = extension.toLowerCase(Locale.ROOT);
            } else {
                fileExtension = "bin";
            }
            String tail = new StringBuilder(indexSuffix).append(".").append(fileExtension).toString();
            String name;
            // names are kept within 240 bytes including the suffix and extension
            if (postId != null) {
                String reserved = separator.concat(tail);
                Charset charset = StandardCharsets.UTF_8;
                postId = FileNameTemplates.truncateUtf8(postId, Math.max(1, 240 - reserved.getBytes(charset).length));
                name = FileNameTemplates.truncateUtf8(baseName,
                        Math.max(0,
                        240 - new StringBuilder(baseName.isEmpty() ? "" : separator).append(postId).append(tail).toString()
                        .getBytes(charset).length));
            } else {
                name = FileNameTemplates.truncateUtf8(baseName, Math.max(1, 240 - tail.getBytes(StandardCharsets.UTF_8).length));
            }
            if (postId != null) {
                StringBuilder builder = new StringBuilder(name);
                if (name.isEmpty()) {
                    separator = "";
                }
                name = builder.append(separator).append(postId).toString();
            }
            if (name.isEmpty()) {
                name = "xtq";
            }
            String fileName = new StringBuilder(name).append(indexSuffix).append(".").append(fileExtension).toString();
            DownloadTask task = new DownloadTask(queue, jobId, appContext, item, folderName, config, index,
                    language, session, fileName);
            queue.activeDownloads.put(jobId, task);
            task.status.state = "queued";
            IntentFilter filter = new IntentFilter("com.tianqianguai.xtq.CANCEL_" + task.downloadId);
            try {
                Context taskContext = task.context;
                CancelReceiver receiver = task.receiver;
                if (SdkCheck.isAtLeastT()) {
                    ReceiverApi33.register(taskContext, receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    ReceiverApi26.register(taskContext, receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
                }
                task.finished = true;
            } catch (Throwable error) {
                DownloadNotifier.logError(task, "cancel receiver registration failed", error);
            }
            queue.executor.submit(task);
            jobIds.add(Integer.valueOf(jobId));
            index++;
        }
        return jobIds;
    }

    public static String base64UrlEncode(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    public static boolean hasAndroidAttribute(XmlPullParser parser, String name) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null;
    }

    public static String methodSignature(FieldRef reference) {
        return reference.getDefiningClass() + "->" + reference.getName() + ":" + reference.getType();
    }

    public static String normalizeWhitespace(String value) {
        return value == null ? "" : value.replace('\n', ' ').replace('\r', ' ').trim();
    }

    public static Drawable getDrawableCompat(Context context, int resId) {
        return context.getDrawable(resId);
    }

    public static final Class getBoxedClass(ClassRef reference) {
        Class type = reference.javaClass;
        if (type.isPrimitive()) {
            switch (type.getName()) {
                case "double":
                    return Double.class;
                case "int":
                    return Integer.class;
                case "byte":
                    return Byte.class;
                case "char":
                    return Character.class;
                case "long":
                    return Long.class;
                case "void":
                    return Void.class;
                case "boolean":
                    return Boolean.class;
                case "float":
                    return Float.class;
                case "short":
                    return Short.class;
                default:
                    break;
            }
        }

        return type;
    }

    public static BodyHolder loadComplexColor(TypedArray array, XmlPullParser parser, Resources.Theme theme, String name, int index) {
        if (hasAndroidAttribute(parser, name)) {
            TypedValue value = new TypedValue();
            array.getValue(index, value);
            if (value.type >= 28 && value.type <= 31) {
                return new BodyHolder(null, value.data, null);
            }

            Resources resources = array.getResources();
            int resourceId = array.getResourceId(index, 0);

            BodyHolder color;
            try {
                color = BodyHolder.inflate(resources, resourceId, theme);
            } catch (Exception error) {
                Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", error);
                color = null;
            }

            if (color != null) {
                return color;
            }
        }

        return new BodyHolder(null, 0, null);
    }

    public static Intent getParentActivityIntent(Activity activity) {
        Intent intent = activity.getParentActivityIntent();
        if (intent != null) {
            return intent;
        } else {
            String parentName;
            try {
                parentName = getParentActivityName(activity, activity.getComponentName());
            } catch (PackageManager.NameNotFoundException error) {
                throw new IllegalArgumentException(error);
            }

            if (parentName == null) {
                return null;
            } else {
                ComponentName parent = new ComponentName(activity, parentName);

                try {
                    String grandparentName = getParentActivityName(activity, parent);
                    if (grandparentName == null) {
                        return Intent.makeMainActivity(parent);
                    } else {
                        Intent parentIntent = new Intent();
                        return parentIntent.setComponent(parent);
                    }
                } catch (PackageManager.NameNotFoundException error) {
                    Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentName + "' in manifest");
                    return null;
                }
            }
        }
    }

    public static Intent getParentIntent(Activity context, ComponentName component) throws PackageManager.NameNotFoundException {
        String parentName = getParentActivityName(context, component);
        if (parentName == null) {
            return null;
        } else {
            ComponentName parent = new ComponentName(component.getPackageName(), parentName);
            String grandparentName = getParentActivityName(context, parent);
            if (grandparentName == null) {
                return Intent.makeMainActivity(parent);
            } else {
                Intent parentIntent = new Intent();
                return parentIntent.setComponent(parent);
            }
        }
    }

    public static String getParentActivityName(Context context, ComponentName component) throws PackageManager.NameNotFoundException {
        ActivityInfo info = context.getPackageManager().getActivityInfo(component, 269222528);
        if (info.parentActivityName != null) {
            return info.parentActivityName;
        } else {
            BaseBundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            } else {
                String parentName = metaData.getString("android.support.PARENT_ACTIVITY");
                if (parentName == null) {
                    return null;
                } else {
                    return parentName.charAt(0) == '.' ? context.getPackageName() + parentName : parentName;
                }
            }
        }
    }

    public static boolean showOrEnqueue(HookConfig config, Context context, SharedPreferences prefs, List<MediaItem> mediaList, boolean allowed) {
        ArrayList<MediaItem> unique = new ArrayList<>();
        LinkedHashSet<String> seenUrls = new LinkedHashSet<>();
        if (mediaList != null) {
            for (MediaItem item : mediaList) {
                if (item != null && seenUrls.add(item.url)) {
                    unique.add(item);
                }
            }
        }

        if (unique.isEmpty()) {
            return false;
        } else if (!allowed) {
            return false;
        } else {
            ActivityProvider.initialize();
            Activity activity = ActivityProvider.getResumedActivity();
            Context target = activity == null ? context : activity;
            if (target == null) {
                return false;
            } else {
                boolean dialogEnabled = PrefReader.isEnabled(prefs, "action_dialog");
                if (!dialogEnabled) {
                    return notifyDownloadResult(target, unique, prefs, config);
                } else if (activity == null) {
                    return notifyDownloadResult(target, unique, prefs, config);
                } else {
                    try {
                        activity.runOnUiThread(new DialogRunnable(activity, unique, prefs, config));
                        return true;
                    } catch (Throwable error) {
                        return false;
                    }
                }
            }
        }
    }

    public abstract boolean isEnabled();

    public abstract void setAllCaps(boolean allCaps);

    public abstract void setEnabled(boolean enabled);

    public abstract TransformationMethod setTransformation(TransformationMethod method);

    public abstract InputFilter[] applyFilters(InputFilter[] filters);
}
