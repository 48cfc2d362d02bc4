package unnamed;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContentCollector {
    public boolean skipFields;
    public int visitCount;
    public final Serializable cache;
    public final Object visited;

    public ContentCollector() {
        this.cache = new LinkedHashMap();
        this.visited = Collections.newSetFromMap(new IdentityHashMap());
    }

    public static ContentCollector ofPrimary(int maxDepth, String openIdentifier, String openTypeKey, String contextType) {
        // Field walking is turned off whenever maxDepth is positive.
        boolean startSkippingFields = maxDepth > 0;
        String openIdentifiers = TranslationHook.normalize(openIdentifier);
        TranslationHook.normalize(openTypeKey);
        return new ContentCollector(maxDepth, contextType, openIdentifiers, startSkippingFields);
    }

    public static ContentCollector ofSecondary(int initialVisitCount, String visitedSet, String referenceName, String moduleName) {
        String visitedModules = TranslationHook.normalize(referenceName);
        TranslationHook.normalize(moduleName);
        return new ContentCollector(initialVisitCount, visitedSet, visitedModules, false);
    }

    /**
     * Stores a source under its URL, normalized as collect normalizes the others, only when no
     * entry exists or the new index is strictly higher; null sources and null URLs are ignored.
     */
    public void putBest(MediaCandidate best) {
        LinkedHashMap map = (LinkedHashMap) this.cache;
        if (best != null) {
            int containsKey = best.index;
            String url = best.url;
            if (url != null) {
                String contentType = best.contentType == null ? "" : best.contentType;
                url = HookUtils.normalizeQueryName(url, HookUtils.isVideoMedia(contentType, url));
                MediaItem item = (MediaItem) map.get(url);
                if (item == null || containsKey > item.index) {
                    map.put(url, new MediaItem(url, contentType, containsKey, null));
                }
            }
        }
    }

    // Walks the object graph (depth <= 8, at most 512 visits) and records the best media URLs it finds.
    public void collect(Object root, int depth, String targetIdentifier) {
        // suffix starts as the caller's identifier and is replaced by the object's own
        // getContentType value, so nested fields inherit the nearest content type.
        String suffix = targetIdentifier;
        LinkedHashMap map = (LinkedHashMap) this.cache;
        // The depth cap of 8 and the shared visit budget of 512 bound the walk; visitCount is
        // incremented on every call that passes the null check, so the budget is spent across the
        // whole graph, not per branch.
        if (root != null && depth <= 8 && this.visitCount++ < 512) {
            if (root instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) root;
                String checkedUrl = mediaItem.url;
                // Only URLs that pass the direct-media test are stored; any other MediaItem falls
                // through and nothing is recorded for it.
                if (HookUtils.isDirectMediaUrl(checkedUrl)) {
                    String contextType = HookUtils.normalizeQueryName(checkedUrl, mediaItem.isVideo());
                    // The map is keyed by the normalized URL, so two items that differ only in the
                    // parts normalization strips collapse into one entry, and the later one wins.
                    map.put(contextType, !contextType.equals(checkedUrl) ? new MediaItem(contextType, mediaItem.contentType, mediaItem.index, mediaItem.metadata) : mediaItem);
                    return;
                }
            } else {
                MediaCandidate directValue = null;
                if (root instanceof CharSequence) {
                    String validatedIdentifier = root.toString();
                    // A plain string is treated as a candidate URL; the video check uses both the
                    // caller's identifier and the string itself.
                    String contextType = HookUtils.isDirectMediaUrl(validatedIdentifier) ? HookUtils.normalizeQueryName(validatedIdentifier, HookUtils.isVideoMedia(targetIdentifier, validatedIdentifier)) : null;
                    String contentType = targetIdentifier == null ? "" : suffix;
                    if (contextType != null) {
                        MediaItem existing = (MediaItem) map.get(contextType);
                        // Strings get index -1, so they only fill empty slots or replace entries
                        // with an index below -1; a scored entry is never overwritten by a bare
                        // string.
                        if (existing == null || -1 > existing.index) {
                            map.put(contextType, new MediaItem(contextType, contentType, -1, null));
                            return;
                        }
                    }
                } else {
                    Class<?> referenceAddress = root.getClass();
                    // Primitives, numbers, booleans and enums cannot hold URLs and are skipped
                    // without further work.
                    if (!referenceAddress.isPrimitive() && !(root instanceof Number) && !(root instanceof Boolean) && !(root instanceof Enum)) {
                        if (root instanceof Map) {
                            // Only map values are walked; keys are ignored.
                            for (Object entry : ((Map) root).entrySet()) {
                                this.collect(((Map.Entry) entry).getValue(), depth + 1, targetIdentifier);
                            }
                        } else if (root instanceof Iterable) {
                            Iterator iterator = ((Iterable) root).iterator();
                            int itemCount = 0;
                            while (iterator.hasNext()) {
                                // Each iterable is cut off after 512 elements, on top of the
                                // global visit budget, so infinite or huge iterators still
                                // terminate.
                                if (itemCount++ >= 512) {
                                    return;
                                }
                                this.collect(iterator.next(), depth + 1, targetIdentifier);
                            }
                            return;
                        } else if (referenceAddress.isArray()) {
                            // Arrays are capped at 512 elements for the same reason as iterables.
                            int limit = Math.min(Array.getLength(root), 512);
                            for (int index = 0; index < limit; index++) {
                                this.collect(Array.get(root, index), depth + 1, targetIdentifier);
                            }
                        } else if (((Set) this.visited).add(root)) {
                            // Types with a cached ModelInfo are read through it directly, and
                            // their fields are not walked.
                            ModelInfo handlerArray = ModelInfoCache.getInfo(referenceAddress);
                            if (handlerArray != null) {
                                this.putBest(HookUtils.fromAccessor(root, handlerArray, false));
                                return;
                            }
                            List foundHandler;
                            if (!HookUtils.isLongPairModel(root)) {
                                String className = root.getClass().getName();
                                // These model classes, post wrappers and immutable-list holders
                                // expose their media as a list returned by a no-arg getter, read
                                // reflectively below.
                                boolean keepRecord = "com.x.models.w4".equals(className) || "com.x.models.x4".equals(className) || "com.x.models.q4".equals(className) || "com.x.models.r4".equals(className) || HookUtils.isPostWrapperModel(root) || HookUtils.isImmutableListHolder(root);
                                if (keepRecord) {
                                    try {
                                        Method listGetter = root.getClass().getDeclaredMethod(HookUtils.findModelVariant(root.getClass()), null);
                                        // The getter must be an instance method with no parameters
                                        // returning the expected immutable-list type; anything
                                        // else yields an empty list rather than null.
                                        if (!Modifier.isStatic(listGetter.getModifiers()) && listGetter.getParameterTypes().length == 0 && "kotlinx.collections.immutable.b".equals(listGetter.getReturnType().getName())) {
                                            listGetter.setAccessible(true);
                                            Object container = listGetter.invoke(root, null);
                                            if (!(container instanceof Iterable)) {
                                                foundHandler = Collections.EMPTY_LIST;
                                            } else {
                                                ArrayList sources = new ArrayList();
                                                boolean knownStatus = HookUtils.isKnownStatusModel(className);
                                                for (Object element : (Iterable) container) {
                                                    MediaCandidate head = HookUtils.toMediaFromFields(element, knownStatus);
                                                    if (head != null) {
                                                        sources.add(head);
                                                    }
                                                }
                                                foundHandler = sources;
                                            }
                                        } else {
                                            foundHandler = Collections.EMPTY_LIST;
                                        }
                                    } catch (Throwable th) {
                                        foundHandler = Collections.EMPTY_LIST;
                                    }
                                } else {
                                    foundHandler = null;
                                }
                            } else {
                                foundHandler = null;
                            }
                            // A second pass repeats the same lookup with mediaFromKnownFields when
                            // the first extractor found nothing; its result replaces the first
                            // only when it is not null.
                            if (foundHandler == null || foundHandler.isEmpty()) {
                                List fallbackList;
                                if (!HookUtils.isLongPairModel(root)) {
                                    String className = root.getClass().getName();
                                    boolean keepRecord = "com.x.models.w4".equals(className) || "com.x.models.x4".equals(className) || "com.x.models.q4".equals(className) || "com.x.models.r4".equals(className) || HookUtils.isPostWrapperModel(root) || HookUtils.isImmutableListHolder(root);
                                    if (keepRecord) {
                                        try {
                                            Method listGetter = root.getClass().getDeclaredMethod(HookUtils.findModelVariant(root.getClass()), null);
                                            if (!Modifier.isStatic(listGetter.getModifiers()) && listGetter.getParameterTypes().length == 0 && "kotlinx.collections.immutable.b".equals(listGetter.getReturnType().getName())) {
                                                listGetter.setAccessible(true);
                                                Object container = listGetter.invoke(root, null);
                                                if (!(container instanceof Iterable)) {
                                                    fallbackList = Collections.EMPTY_LIST;
                                                } else {
                                                    ArrayList sources = new ArrayList();
                                                    boolean knownStatus = HookUtils.isKnownStatusModel(className);
                                                    for (Object element : (Iterable) container) {
                                                        MediaCandidate head = HookUtils.mediaFromKnownFields(element, knownStatus);
                                                        if (head != null) {
                                                            sources.add(head);
                                                        }
                                                    }
                                                    fallbackList = sources;
                                                }
                                            } else {
                                                fallbackList = Collections.EMPTY_LIST;
                                            }
                                        } catch (Throwable th) {
                                            fallbackList = Collections.EMPTY_LIST;
                                        }
                                    } else {
                                        fallbackList = null;
                                    }
                                } else {
                                    fallbackList = null;
                                }
                                if (fallbackList != null) {
                                    foundHandler = fallbackList;
                                }
                            }
                            // A non-null list means the object was recognised as a list holder, so
                            // the generic getter and field walk below are skipped even if the list
                            // is empty.
                            if (foundHandler != null) {
                                for (MediaCandidate item : (List<MediaCandidate>) foundHandler) {
                                    // Keeps the source with the highest index; on ties the first
                                    // one seen stays.
                                    if (directValue != null && item.index <= directValue.index) {
                                        continue;
                                    }
                                    directValue = item;
                                }
                                if (directValue != null) {
                                    this.putBest(directValue);
                                }
                            } else {
                                // The generic path: content type and variants are read through
                                // named getters, whichever class defines them.
                                Object contentTypeValue = HookUtils.invokeGetter(root, "getContentType");
                                String contextType = contentTypeValue instanceof CharSequence ? contentTypeValue.toString() : null;
                                if (contextType != null) {
                                    suffix = contextType;
                                }
                                MediaCandidate amDirectValue = HookUtils.toMediaSource(root, suffix);
                                // When variants exist they take precedence over the object's own
                                // media source.
                                Object variants = HookUtils.invokeGetter(root, "getVariants");
                                List variantSources;
                                if (variants == null) {
                                    variantSources = Collections.EMPTY_LIST;
                                } else {
                                    ArrayList collected = new ArrayList();
                                    variantSources = collected;
                                    if (variants instanceof Iterable) {
                                        for (Object variant : (Iterable) variants) {
                                            MediaCandidate variantSource = HookUtils.toMediaSource(variant, suffix);
                                            if (variantSource != null) {
                                                collected.add(variantSource);
                                            }
                                        }
                                    } else if (variants.getClass().isArray()) {
                                        int limit = Math.min(Array.getLength(variants), 512);
                                        for (int index = 0; index < limit; index++) {
                                            MediaCandidate variantSource = HookUtils.toMediaSource(Array.get(variants, index), suffix);
                                            if (variantSource != null) {
                                                collected.add(variantSource);
                                            }
                                        }
                                    }
                                }
                                // Among variants the highest-index video wins; if there is no
                                // video, the first non-video variant is used instead.
                                if (!variantSources.isEmpty()) {
                                    MediaCandidate variantItem = null;
                                    for (MediaCandidate item : (List<MediaCandidate>) variantSources) {
                                        if (HookUtils.isVideoMedia(item.contentType, item.url)) {
                                            if (directValue != null && item.index <= directValue.index) {
                                                continue;
                                            }
                                            directValue = item;
                                            continue;
                                        }
                                        if (variantItem == null) {
                                            variantItem = item;
                                        }
                                    }
                                    if (directValue != null) {
                                        this.putBest(directValue);
                                    } else if (variantItem != null) {
                                        this.putBest(variantItem);
                                    }
                                } else if (amDirectValue != null) {
                                    this.putBest(amDirectValue);
                                }
                                // Fields are walked up the class chain until Object, including
                                // private ones; the variants object is skipped because it was
                                // already handled above.
                                if (!this.skipFields) {
                                    for (; referenceAddress != null && referenceAddress != Object.class; referenceAddress = referenceAddress.getSuperclass()) {
                                        Field[] declaredFields;
                                        try {
                                            declaredFields = referenceAddress.getDeclaredFields();
                                        } catch (Throwable th) {
                                            // A class whose fields cannot be listed is skipped,
                                            // and the walk continues with its superclass.
                                            continue;
                                        }
                                        for (Field field : declaredFields) {
                                            if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                                                try {
                                                    field.setAccessible(true);
                                                    Object fieldValue = field.get(root);
                                                    // Primitive fields are skipped because they cannot
                                                    // hold URLs.
                                                    if (variants == null || fieldValue != variants) {
                                                        this.collect(fieldValue, depth + 1, suffix);
                                                    }
                                                } catch (Throwable th) {
                                                    // unreadable field, skip it
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A translation context (see TranslationHook.buildCollector): cache holds the target language
     * and visited the post's normalized text. Only collectors from the no-argument constructor are
     * walked by collect and putBest.
     */
    public ContentCollector(int visitCount, String cache, String visited, boolean skipFields) {
        this.skipFields = skipFields;
        this.cache = cache;
        this.visited = visited;
        this.visitCount = visitCount;
    }
}
