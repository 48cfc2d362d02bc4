/*
 * Decides whether one class has a single consistent way of turning a (String, boolean) lookup into
 * a boolean, working on method records whose descriptors read className->name(params)return. The
 * two finder methods filter the copied method list by descriptor and access flags.
 * resolveContractStatus compares each boolean reader's recorded calls with the value readers and
 * returns resolved, ambiguous or contract_mismatch. toJson reruns all of them on the same list.
 */
package unnamed;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BooleanReaderResolver {
    public final String apkName;
    public final String className;
    public final ArrayList methods;
    /**
     * Starts empty; within this class only toJson reads it, writing it out in insertion order.
     */
    public final LinkedHashSet anchorRules = new LinkedHashSet();

    public BooleanReaderResolver(String apkName, String className, ArrayList methods) {
        this.apkName = apkName;
        this.className = className;
        this.methods = new ArrayList(methods);
    }

    /**
     * Each boolean reader must call Boolean.booleanValue and exactly one value reader, and all
     * readers must share it. With A and B both calling V1 the result is resolved. With A calling
     * V1 and B calling V2 the loop passes but two readers match, so the result is ambiguous. The
     * loop returns on the first failing reader, so the sorted order decides which status wins.
     */
    public String resolveContractStatus() {
        ArrayList booleanReaders = findBooleanReaders();
        Set valueReaders = collectValueReaders();

        if (booleanReaders.isEmpty() || valueReaders.isEmpty()) {
            return "contract_mismatch";
        }

        Set matchedReaders = new LinkedHashSet();
        for (MethodInfo method : (ArrayList<MethodInfo>) booleanReaders) {
            Set candidateReaders = new LinkedHashSet(method.valueReaders);
            // Keeps only calls to this class's value readers, dropping booleanValue and any other
            // callee.
            candidateReaders.retainAll(valueReaders);
            if (!method.valueReaders.contains("Ljava/lang/Boolean;->booleanValue()Z") || candidateReaders.isEmpty()) {
                return "contract_mismatch";
            }
            if (candidateReaders.size() != 1) {
                return "ambiguous";
            }
            matchedReaders.addAll(candidateReaders);
        }

        return matchedReaders.size() == 1 ? "resolved" : "ambiguous";
    }

    public final ArrayList findBooleanReaders() {
        ArrayList result = new ArrayList();
        for (MethodInfo method : (ArrayList<MethodInfo>) methods) {
            String descriptor = method.descriptor;
            int flags = method.accessFlags;
            // Matching is plain string prefix and suffix, so className must match the descriptor
            // prefix exactly. Unlike value readers, boolean readers must also be public.
            if (descriptor.startsWith(className + "->") && descriptor.endsWith("(Ljava/lang/String;Z)Z")
                    && Modifier.isPublic(flags) && !Modifier.isStatic(flags)
                    && !Modifier.isAbstract(flags) && !Modifier.isNative(flags)) {
                result.add(method);
            }
        }
        result.sort(new MultiComparator(0));
        return result;
    }

    public final LinkedHashSet collectValueReaders() {
        LinkedHashSet result = new LinkedHashSet();
        for (MethodInfo method : (ArrayList<MethodInfo>) methods) {
            String descriptor = method.descriptor;
            if (!descriptor.startsWith(className + "->") || !descriptor.endsWith("(Ljava/lang/String;Z)Ljava/lang/Object;")) {
                continue;
            }
            int flags = method.accessFlags;
            if (Modifier.isStatic(flags) || Modifier.isAbstract(flags) || Modifier.isNative(flags)) {
                continue;
            }
            result.add(descriptor);
        }
        return result;
    }

    public final JSONObject toJson() throws JSONException {
        JSONArray booleanReaders = new JSONArray();
        for (MethodInfo method : (ArrayList<MethodInfo>) findBooleanReaders()) {
            // The list copy keeps the method's call order and duplicates. boolean_unbox is tested
            // on the unfiltered calls, because the filter removes booleanValue.
            ArrayList filteredValueReaders = new ArrayList(method.valueReaders);
            filteredValueReaders.retainAll(collectValueReaders());
            booleanReaders.put(new JSONObject()
                    .put("descriptor", method.descriptor)
                    .put("value_readers", new JSONArray(filteredValueReaders))
                    .put("boolean_unbox", method.valueReaders.contains("Ljava/lang/Boolean;->booleanValue()Z")));
        }

        return new JSONObject()
                .put("apk", apkName)
                .put("class", className)
                .put("anchor_rules", new JSONArray(anchorRules))
                .put("contract_status", resolveContractStatus())
                .put("boolean_reader_count", findBooleanReaders().size())
                .put("boolean_readers", booleanReaders);
    }
}
