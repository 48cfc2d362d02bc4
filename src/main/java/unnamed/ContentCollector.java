/*
 * Gathers media URLs from an arbitrary object graph into an insertion-ordered map keyed by
 * normalized URL. collect dispatches on the kind of object it gets. MediaItems and URL strings go
 * straight into the map, and maps, iterables and arrays are recursed into. Other objects are tried
 * in turn as cached models, as list-holding models, through their getContentType and getVariants
 * getters, and finally by walking their instance fields. Model-derived candidates go through
 * putBest, which keeps the higher index per URL. The same class also serves as a translation
 * context built by the static factories, whose fields then hold strings instead of collections.
 */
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
    /**
     * When true, collect still reads an object's getters and variants but does not recurse into
     * its declared fields.
     */
    public boolean skipFields;
    /**
     * Incremented by each collect call that passes the null and depth checks. Once it reaches 512,
     * later calls return at once, so the limit covers the whole walk rather than one branch.
     */
    public int visitCount;
    /**
     * Typed as Serializable so it can hold either the URL-to-MediaItem map used by collect or a
     * language string from the four-argument constructor.
     */
    public final Serializable cache;
    /**
     * An identity-based set of already walked objects, or a text string in the translation form.
     * Because it uses identity, objects that are equal but distinct are each walked.
     */
    public final Object visited;

    public ContentCollector() {
        // Insertion order is kept, so URLs iterate in the order first added; replacing a value
        // under an existing key keeps its position.
        this.cache = new LinkedHashMap();
        this.visited = Collections.newSetFromMap(new IdentityHashMap());
    }

    /**
     * Parameter order differs from ofSecondary, which takes targetLanguage second and text third,
     * so each call must match its own signature.
     */
    public static ContentCollector ofPrimary(int initialVisitCount, String text, String sourceLanguage, String targetLanguage) {
        // Field walking is turned off whenever initialVisitCount is positive.
        boolean startSkippingFields = initialVisitCount > 0;
        String normalizedText = TranslationHook.normalize(text);
        TranslationHook.normalize(sourceLanguage);
        return new ContentCollector(initialVisitCount, targetLanguage, normalizedText, startSkippingFields);
    }

    /**
     * Same as ofPrimary except that skipFields is always false, whatever initialVisitCount is.
     */
    public static ContentCollector ofSecondary(int initialVisitCount, String targetLanguage, String text, String sourceLanguage) {
        String normalizedText = TranslationHook.normalize(text);
        TranslationHook.normalize(sourceLanguage);
        return new ContentCollector(initialVisitCount, targetLanguage, normalizedText, false);
    }

    /**
     * Stores a source under its URL, normalized as collect normalizes the others, only when no
     * entry exists or the new index is strictly higher; null sources and null URLs are ignored.
     */
    public void putBest(MediaCandidate best) {
        LinkedHashMap map = (LinkedHashMap) this.cache;
        if (best != null) {
            int index = best.index;
            String url = best.url;
            if (url != null) {
                // A null content type becomes empty, so neither the video check nor the stored
                // item sees null.
                String contentType = best.contentType == null ? "" : best.contentType;
                url = HookUtils.normalizeQueryName(url, HookUtils.isVideoMedia(contentType, url));
                MediaItem item = (MediaItem) map.get(url);
                // Example: an entry stored with index 3 is replaced by a candidate with index 4,
                // but kept against 3 or 2; on a tie the earlier entry stays.
                if (item == null || index > item.index) {
                    // The new item is built with null metadata and takes only the URL, content
                    // type and index from the candidate.
                    map.put(url, new MediaItem(url, contentType, index, null));
                }
            }
        }
    }

    // Walks the object graph (depth <= 8, at most 512 visits) and records the best media URLs it finds.
    public void collect(Object root, int depth, String inheritedContentType) {
        // currentContentType starts as the caller's content type and is replaced by the object's own
        // getContentType value, so nested fields inherit the nearest content type.
        String currentContentType = inheritedContentType;
        LinkedHashMap map = (LinkedHashMap) this.cache;
        // The counter advances only after the null and depth checks pass. Example: with visitCount
        // at 511 this call runs, and every later call stops here.
        if (root != null && depth <= 8 && this.visitCount++ < 512) {
            // A MediaItem whose URL is not a direct media URL is dropped: it is neither stored nor
            // walked.
            if (root instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) root;
                String checkedUrl = mediaItem.url;
                if (HookUtils.isDirectMediaUrl(checkedUrl)) {
                    String normalizedUrl = HookUtils.normalizeQueryName(checkedUrl, mediaItem.isVideo());
                    // Stored without an index comparison, so it overwrites any entry under that
                    // key. A new item is built only when normalization changed the URL; otherwise
                    // the same instance is stored.
                    map.put(normalizedUrl, !normalizedUrl.equals(checkedUrl) ? new MediaItem(normalizedUrl, mediaItem.contentType, mediaItem.index, mediaItem.metadata) : mediaItem);
                    return;
                }
            } else {
                // Holds the highest-index candidate from the model list or the video variants
                // below; it starts as null for each object.
                MediaCandidate bestSource = null;
                // Strings are never walked further, and text that is not a direct media URL is
                // ignored.
                if (root instanceof CharSequence) {
                    String text = root.toString();
                    // A plain string is treated as a candidate URL; the video check uses both the
                    // caller's content type and the string itself.
                    String normalizedUrl = HookUtils.isDirectMediaUrl(text) ? HookUtils.normalizeQueryName(text, HookUtils.isVideoMedia(inheritedContentType, text)) : null;
                    // Both branches give the caller's content type when it is non-null, since
                    // currentContentType is unchanged at this point; a null type becomes empty.
                    String contentType = inheritedContentType == null ? "" : currentContentType;
                    if (normalizedUrl != null) {
                        MediaItem existing = (MediaItem) map.get(normalizedUrl);
                        // Strings carry index -1, so they replace only an existing entry whose
                        // index is below -1; any stored item with index -1 or higher wins.
                        if (existing == null || -1 > existing.index) {
                            map.put(normalizedUrl, new MediaItem(normalizedUrl, contentType, -1, null));
                            return;
                        }
                    }
                } else {
                    Class<?> type = root.getClass();
                    // Boxed numbers, booleans and enums are treated as leaves and skipped.
                    if (!type.isPrimitive() && !(root instanceof Number) && !(root instanceof Boolean) && !(root instanceof Enum)) {
                        if (root instanceof Map) {
                            // Only map values are walked, and keys are ignored. Maps, iterables
                            // and arrays are not entered in visited, so repeats among them are
                            // bounded only by depth and visitCount.
                            for (Object entry : ((Map) root).entrySet()) {
                                this.collect(((Map.Entry) entry).getValue(), depth + 1, inheritedContentType);
                            }
                        } else if (root instanceof Iterable) {
                            Iterator iterator = ((Iterable) root).iterator();
                            int itemCount = 0;
                            while (iterator.hasNext()) {
                                // itemCount is tested before it is incremented, so items 0 to 511
                                // are walked and the 513th element ends the loop. The return also
                                // skips every later step for this object.
                                if (itemCount++ >= 512) {
                                    return;
                                }
                                this.collect(iterator.next(), depth + 1, inheritedContentType);
                            }
                            return;
                        } else if (type.isArray()) {
                            // Only the first 512 elements are walked. Array.get boxes primitive
                            // elements, which then fall into the skipped leaf case.
                            int limit = Math.min(Array.getLength(root), 512);
                            for (int index = 0; index < limit; index++) {
                                this.collect(Array.get(root, index), depth + 1, inheritedContentType);
                            }
                        } else if (((Set) this.visited).add(root)) {
                            // A cached model description takes priority: its accessor result goes
                            // through putBest, and the object's fields are not walked.
                            ModelInfo modelInfo = ModelInfoCache.getInfo(type);
                            if (modelInfo != null) {
                                this.putBest(HookUtils.fromAccessor(root, modelInfo, false));
                                return;
                            }
                            List mediaList;
                            // Long-pair models, and classes failing the holder checks, yield null,
                            // which marks the object as not a list holder.
                            if (!HookUtils.isLongPairModel(root)) {
                                String className = root.getClass().getName();
                                boolean isListHolder = "com.x.models.w4".equals(className) || "com.x.models.x4".equals(className) || "com.x.models.q4".equals(className) || "com.x.models.r4".equals(className) || HookUtils.isPostWrapperModel(root) || HookUtils.isImmutableListHolder(root);
                                if (isListHolder) {
                                    try {
                                        // The getter name comes from findModelVariant. It must be
                                        // an instance method with no parameters that returns the
                                        // named immutable-collection type; otherwise the result is
                                        // an empty list.
                                        Method listGetter = root.getClass().getDeclaredMethod(HookUtils.findModelVariant(root.getClass()), null);
                                        if (!Modifier.isStatic(listGetter.getModifiers()) && listGetter.getParameterTypes().length == 0 && "kotlinx.collections.immutable.b".equals(listGetter.getReturnType().getName())) {
                                            listGetter.setAccessible(true);
                                            Object container = listGetter.invoke(root, null);
                                            if (!(container instanceof Iterable)) {
                                                // An empty list, unlike null, still marks the object
                                                // as a list holder, so the getter and field walk
                                                // below are skipped.
                                                mediaList = Collections.EMPTY_LIST;
                                            } else {
                                                ArrayList sources = new ArrayList();
                                                boolean knownStatus = HookUtils.isKnownStatusModel(className);
                                                for (Object element : (Iterable) container) {
                                                    // Each element is converted with toMediaFromFields,
                                                    // and elements that yield null are dropped.
                                                    MediaCandidate head = HookUtils.toMediaFromFields(element, knownStatus);
                                                    if (head != null) {
                                                        sources.add(head);
                                                    }
                                                }
                                                mediaList = sources;
                                            }
                                        } else {
                                            mediaList = Collections.EMPTY_LIST;
                                        }
                                    } catch (Throwable th) {
                                        // Any reflection or conversion failure gives an empty list
                                        // instead of ending the walk.
                                        mediaList = Collections.EMPTY_LIST;
                                    }
                                } else {
                                    mediaList = null;
                                }
                            } else {
                                mediaList = null;
                            }
                            // Runs only when the first pass found nothing: it repeats the holder
                            // lookup with mediaFromKnownFields as the converter.
                            if (mediaList == null || mediaList.isEmpty()) {
                                List fallbackList;
                                if (!HookUtils.isLongPairModel(root)) {
                                    String className = root.getClass().getName();
                                    boolean isListHolder = "com.x.models.w4".equals(className) || "com.x.models.x4".equals(className) || "com.x.models.q4".equals(className) || "com.x.models.r4".equals(className) || HookUtils.isPostWrapperModel(root) || HookUtils.isImmutableListHolder(root);
                                    if (isListHolder) {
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
                                // A non-null fallback replaces mediaList even when it is empty, so
                                // a holder whose elements convert to nothing still ends with an
                                // empty, non-null list.
                                if (fallbackList != null) {
                                    mediaList = fallbackList;
                                }
                            }
                            // For list holders only the highest-index candidate is stored, and
                            // fields are not walked. Example: indices 2, 5, 5 select the first 5,
                            // since equal indices are skipped.
                            if (mediaList != null) {
                                for (MediaCandidate item : (List<MediaCandidate>) mediaList) {
                                    if (bestSource != null && item.index <= bestSource.index) {
                                        continue;
                                    }
                                    bestSource = item;
                                }
                                if (bestSource != null) {
                                    this.putBest(bestSource);
                                }
                            } else {
                                // Objects outside the holder path are probed through getters. A
                                // getContentType string of their own overrides the inherited type
                                // for this object and for its fields.
                                Object contentTypeValue = HookUtils.invokeGetter(root, "getContentType");
                                String ownContentType = contentTypeValue instanceof CharSequence ? contentTypeValue.toString() : null;
                                if (ownContentType != null) {
                                    currentContentType = ownContentType;
                                }
                                // ownSource is stored only when no variant yields a candidate.
                                MediaCandidate ownSource = HookUtils.toMediaSource(root, currentContentType);
                                Object variants = HookUtils.invokeGetter(root, "getVariants");
                                List variantSources;
                                // A null getVariants result gives an empty list. A non-null value
                                // that is neither iterable nor an array also leaves the list
                                // empty, so ownSource is used then.
                                if (variants == null) {
                                    variantSources = Collections.EMPTY_LIST;
                                } else {
                                    ArrayList collected = new ArrayList();
                                    variantSources = collected;
                                    if (variants instanceof Iterable) {
                                        for (Object variant : (Iterable) variants) {
                                            MediaCandidate variantSource = HookUtils.toMediaSource(variant, currentContentType);
                                            if (variantSource != null) {
                                                collected.add(variantSource);
                                            }
                                        }
                                    } else if (variants.getClass().isArray()) {
                                        // As with array roots, at most 512 variants are read.
                                        int limit = Math.min(Array.getLength(variants), 512);
                                        for (int index = 0; index < limit; index++) {
                                            MediaCandidate variantSource = HookUtils.toMediaSource(Array.get(variants, index), currentContentType);
                                            if (variantSource != null) {
                                                collected.add(variantSource);
                                            }
                                        }
                                    }
                                }
                                if (!variantSources.isEmpty()) {
                                    MediaCandidate variantItem = null;
                                    // Video variants compete by index, with ties keeping the
                                    // first; among non-video variants only the first is
                                    // remembered.
                                    for (MediaCandidate item : (List<MediaCandidate>) variantSources) {
                                        if (HookUtils.isVideoMedia(item.contentType, item.url)) {
                                            if (bestSource != null && item.index <= bestSource.index) {
                                                continue;
                                            }
                                            bestSource = item;
                                            continue;
                                        }
                                        if (variantItem == null) {
                                            variantItem = item;
                                        }
                                    }
                                    // Any video variant wins over non-video ones, so a non-video
                                    // item is stored only when no variant was video.
                                    if (bestSource != null) {
                                        this.putBest(bestSource);
                                    } else if (variantItem != null) {
                                        this.putBest(variantItem);
                                    }
                                } else if (ownSource != null) {
                                    this.putBest(ownSource);
                                }
                                // Field walking runs even after a candidate was stored, so nested
                                // objects can add further URLs.
                                if (!this.skipFields) {
                                    // Walks the class and each superclass up to, but not
                                    // including, Object. The continue below still moves on to the
                                    // superclass.
                                    for (; type != null && type != Object.class; type = type.getSuperclass()) {
                                        Field[] declaredFields;
                                        try {
                                            declaredFields = type.getDeclaredFields();
                                        } catch (Throwable th) {
                                            continue;
                                        }
                                        for (Field field : declaredFields) {
                                            // Static fields and fields of primitive type are
                                            // skipped; reference fields, including boxed values,
                                            // are walked.
                                            if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                                                try {
                                                    field.setAccessible(true);
                                                    Object fieldValue = field.get(root);
                                                    // The variants object is skipped by identity, since
                                                    // its items were already converted above. Fields get
                                                    // currentContentType, so children inherit this
                                                    // object's type.
                                                    if (variants == null || fieldValue != variants) {
                                                        this.collect(fieldValue, depth + 1, currentContentType);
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
