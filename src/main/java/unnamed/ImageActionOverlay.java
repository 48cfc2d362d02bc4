/*
 * Keeps process-wide gallery state and draws a floating Save / Save All bar over the current
 * activity's content. updateMedia marks the gallery active, bumps generation and caches
 * deduplicated lists; resetAndHide clears them and bumps generation again. show validates the
 * request, captures generation under stateLock and runs showActions on the UI thread, which draws
 * only if generation is unchanged, so a render queued before a reset or new media is dropped.
 * dispatchHide removes the bar through ImageOverlayTask, and the counters and volatile strings
 * feed the image_actions log lines written under TAG.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Gallery image save actions overlay and diagnostics. */
public abstract class ImageActionOverlay {
    private static final String TAG = "XTQ-MEDIA";
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    private static final String VIEW_TAG = "xtq_image_original_actions";
    /**
     * Atomic so that increments arriving from different threads are never lost.
     */
    public static final AtomicInteger shownCount = new AtomicInteger();
    public static final AtomicInteger dispatchFailedCount = new AtomicInteger();
    public static final AtomicInteger saveOriginalCount = new AtomicInteger();
    public static final AtomicInteger saveAllCount = new AtomicInteger();
    public static final AtomicInteger noTaskCount = new AtomicInteger();
    public static final AtomicInteger passthroughCount = new AtomicInteger();
    public static final AtomicInteger hideCount = new AtomicInteger();
    public static final AtomicInteger clearCount = new AtomicInteger();
    public static final AtomicInteger enqueueCount = new AtomicInteger();
    public static final AtomicInteger replaceCount = new AtomicInteger();
    public static final AtomicInteger reactivateCount = new AtomicInteger();
    public static final AtomicInteger deactivateCount = new AtomicInteger();
    public static final AtomicInteger skipCount = new AtomicInteger();
    public static final AtomicInteger dismissCount = new AtomicInteger();
    public static final AtomicInteger pauseCount = new AtomicInteger();
    public static final AtomicInteger stopCount = new AtomicInteger();
    public static final AtomicInteger destroyCount = new AtomicInteger();
    /**
     * Diagnostic strings and counts written without stateLock; volatile makes each write visible
     * to other threads, though a reader may see values from different updates.
     */
    public static volatile String lastAction = "none";
    public static volatile String lastResult = "none";
    public static volatile String lastNavigatorClass = "none";
    public static volatile String lastRootStackClass = "none";
    public static volatile int currentImages;
    public static volatile int allImages;
    /**
     * A weak reference, so the remembered bar never keeps its view, and through it the activity,
     * from being collected; dispatchHide posts to it while it is still alive.
     */
    public static volatile WeakReference<View> overlayRef = new WeakReference<>(null);
    /**
     * galleryActive, generation, source and the two cached lists are plain fields, and every
     * access to them in this class holds stateLock.
     */
    public static boolean galleryActive;
    /**
     * Bumped on each activation and each effective reset. Example: show captures 5, then
     * updateMedia makes it 6 before the posted render runs, so showActions sees 6 != 5 and draws
     * nothing.
     */
    public static long generation;
    public static String source = "none";
    public static List<MediaItem> cachedImages = Collections.emptyList();
    public static List<MediaItem> cachedActions = Collections.emptyList();
    public static volatile String gallerySignal = "none";
    public static volatile String state = "never";
    public static volatile String appVersion = "unknown";
    public static final Object stateLock = new Object();

    /**
     * Scales by display density and rounds; for density 2.75, 4 dp gives round(11.0) = 11 px.
     */
    public static int dpToPx(Activity activity, int value) {
        return Math.round(
                value
                        * activity.getResources().getDisplayMetrics().density
        );
    }

    /**
     * galleryActive alone is not enough; source must also still be gallery.
     */
    public static boolean isGalleryActive() {
        synchronized (stateLock) {
            return galleryActive && "gallery".equals(source);
        }
    }

    /**
     * Counts the click, asks AppHelpers to enqueue downloads for images and logs the outcome; an
     * empty task list increments noTaskCount and reports through DownloadFeedback with result code
     * 1 and images.size() before the log line.
     */
    public static void saveImages(
            HookConfig profile,
            Context context,
            SharedPreferences prefs,
            List<MediaItem> images,
            boolean all
    ) {
        PerformanceMonitor.recordUiAction(all ? "gallery.save_all" : "gallery.save_original");
        if (all) {
            saveAllCount.incrementAndGet();
        } else {
            saveOriginalCount.incrementAndGet();
        }
        List<?> tasks = AppHelpers.enqueueDownloads(context, images, prefs, profile);
        boolean empty = tasks.isEmpty();
        boolean enqueued = !empty;
        if (empty) {
            noTaskCount.incrementAndGet();
            DownloadFeedback.logSaveResult(context, DownloadFeedback.resolveLocale(context), 1, images.size());
        }
        Log.i(TAG, "image_actions action=" + (all ? "save_all" : "save_original")
                + " images=" + images.size()
                + " tasks=" + tasks.size()
                + " enqueued=" + enqueued
                + " x=" + appVersion);
        if (!empty) {
            images.size();
            Collections.unmodifiableList(new ArrayList<>(tasks));
            return;
        }
        List<?> noTasks = Collections.EMPTY_LIST;
        Collections.unmodifiableList(new ArrayList<>(noTasks));
    }

    /**
     * State is cleared, and generation bumped, only when something was active or cached, so
     * repeated resets leave generation unchanged; the hide is dispatched every time regardless.
     */
    public static void resetAndHide(Activity activity, String reason, String versionName) {
        synchronized (stateLock) {
            if (galleryActive || !cachedImages.isEmpty() || !cachedActions.isEmpty()) {
                galleryActive = false;
                generation++;
                source = "none";
                cachedActions = cachedImages = Collections.emptyList();
            }
        }
        dispatchHide(activity, reason, versionName);
    }

    /**
     * Activates the gallery with new media. Example: all = [A, B] and current = [B, C] give
     * originals [A, B, C], since only current URLs not yet seen are appended, in order;
     * cachedImages then holds [B, C] and cachedActions [A, B, C], both as unmodifiable copies.
     */
    public static void updateMedia(
            List<MediaItem> current,
            List<MediaItem> all,
            String versionName
    ) {
        PerformanceMonitor.setSurface("gallery");
        // The resumed activity may be null, in which case resolveAppVersion works from versionName
        // alone.
        appVersion = resolveAppVersion(ActivityProvider.getResumedActivity(), versionName);
        var images = dedupeImages(current);
        var originals = dedupeImages(all);
        var seen = new LinkedHashSet<String>();
        for (var item : originals) {
            seen.add(item.url);
        }
        for (var item : images) {
            if (seen.add(item.url)) originals.add(item);
        }

        boolean hasVideo = false;
        for (var item : images) {
            if (item != null && item.isVideo()) {
                hasVideo = true;
                break;
            }
        }

        // The current action list is empty while any current item is a video.
        List<MediaItem> actionImages =
                hasVideo
                        ? List.of()
                        : immutableCopy(dedupeUnlockedImages(images));
        List<MediaItem> actionAll =
                immutableCopy(
                        dedupeUnlockedImages(originals)
                );

        // All five fields change together under the lock, so readers never see an active gallery
        // with stale lists or an old generation.
        synchronized (stateLock) {
            galleryActive = true; generation++; source = "gallery";
            cachedImages = immutableCopy(images);
            cachedActions = immutableCopy(
                    originals
            );
        }
    }

    /**
     * Only records and logs the signal; galleryActive, generation and the caches are left
     * untouched.
     */
    public static void deactivateGallery(String reason) {
        deactivateCount.incrementAndGet();
        gallerySignal = "deactivate_".concat(reason);
        Log.i(TAG, "gallery_signal=" + gallerySignal);
    }

    /**
     * Negative image counts are logged as 0.
     */
    public static void logNativePassthrough(String versionName, int imageCount) {
        appVersion = resolveAppVersion(ActivityProvider.getResumedActivity(), versionName);
        passthroughCount.incrementAndGet();
        Log.i(
                TAG,
                "native_image_save passthrough=true images="
                        + Math.max(0, imageCount)
                        + " x="
                        + appVersion
        );
    }

    /**
     * Trims versionName and turns double quotes into underscores so the logged x= field holds
     * none; null or blank becomes unknown. Only when the result is unknown, in any letter case,
     * and an activity exists does it ask the package manager for the versionName of
     * TWITTER_PACKAGE_NAME, cleaned the same way; any failure keeps the earlier result. Example:
     * versionName "  " with an activity gives the installed version, or unknown if the lookup
     * throws.
     */
    public static String resolveAppVersion(
            ContextWrapper activity,
            String versionName
    ) {
        String resolved = versionName == null || versionName.trim().isEmpty()
                ? "unknown"
                : versionName.trim().replace('"', '_');
        if (
                !"unknown".equalsIgnoreCase(resolved)
                        || activity == null
        ) {
            return resolved;
        }

        try {
            String packageVersion = activity.getPackageManager()
                    .getPackageInfo(TWITTER_PACKAGE_NAME, 0)
                    .versionName;
            return packageVersion == null || packageVersion.trim().isEmpty()
                    ? "unknown"
                    : packageVersion.trim().replace('"', '_');
        } catch (Throwable ignored) {
            return resolved;
        }
    }

    /**
     * Guards run in order, each hiding or recording state and returning: no active gallery,
     * missing or finishing activity, disabled image_save_buttons pref, empty images, any video
     * among them, or no non-video image left after deduplication. When all pass, the first
     * unlocked image becomes the Save target, and Save All gets the unlocked originals plus any
     * current images missing from them.
     */
    public static void show(
            Activity activity,
            List<MediaItem> images,
            List<MediaItem> originalImages,
            SharedPreferences prefs,
            HookConfig profile,
            String versionName
    ) {
        appVersion = resolveAppVersion(activity, versionName);
        // Only render while a gallery is active.
        if (!isGalleryActive()) {
            // A null activity skips the hide entirely here.
            if (activity != null) dispatchHide(activity, "non_gallery_source", versionName);
            return;
        }
        if (activity == null || activity.isFinishing()) {
            // Nothing can be drawn, so only the state is recorded, with zero counts.
            setState("foreground_activity_unavailable", 0, 0); return;
        }
        if (!PrefReader.isEnabled(prefs, "image_save_buttons")) {
            dispatchHide(activity, "disabled", versionName); return;
        }
        if (!isGalleryActive()) {
            dispatchHide(activity, "current_not_image", versionName); return;
        }
        if (images == null || images.isEmpty()) {
            dispatchHide(activity, "current_not_image", versionName); return;
        }
        boolean hasVideo = false;
        for (var item : images) if (item != null && item.isVideo()) { hasVideo = true; break; }
        if (hasVideo) { dispatchHide(activity, "current_not_image", versionName); return; }
        images = dedupeImages(images);
        if (dedupeUnlockedImages(images).isEmpty()) {
            dispatchHide(activity, "current_not_image", versionName); return;
        }
        final var saveImages = dedupeUnlockedImages(images);
        // Cannot fail: the emptiness check just above guarantees at least one entry.
        final var currentImage = saveImages.get(0);
        var saveAllImages = dedupeUnlockedImages(originalImages);
        // Save All covers the full list plus any current images missing from it.
        final var saveAll = saveAllImages;
        var seen = new LinkedHashSet<String>();
        for (var item : saveAllImages) {
            seen.add(item.url);
        }
        for (var item : saveImages) {
            if (seen.add(item.url)) {
                // saveAll is the same list as saveAllImages, so the failure count recorded below
                // includes these appended items.
                saveAll.add(item);
            }
        }
        final long capturedGeneration;
        synchronized (stateLock) {
            // Captured before dispatch so a render delayed on the UI queue can detect a newer
            // activation or reset.
            capturedGeneration = generation;
        }
        final Runnable work = () -> showActions(
                capturedGeneration,
                activity,
                currentImage,
                saveAll,
                prefs,
                profile
        );
        // On the activity's main thread the bar is drawn synchronously; otherwise work is queued
        // with the same captured arguments.
        if (Looper.myLooper() == activity.getMainLooper()) {
            showActions(
                    capturedGeneration,
                    activity,
                    currentImage,
                    saveAll,
                    prefs,
                    profile
            );
        } else {
            try {
                activity.runOnUiThread(work);
            } catch (Throwable ignored) {
                setState("ui_dispatch_failed", saveImages.size(), saveAllImages.size());
            }
        }
    }

    // Runs the hide task on the UI thread, or records why it could not be dispatched.
    public static void dispatchHide(Activity activity, String reason, String versionName) {
        appVersion = resolveAppVersion(activity, versionName);
        var remove = new ImageOverlayTask(activity, reason, 0);
        View anchor = overlayRef.get();
        // On the main thread the task runs at once and nothing else is tried.
        if (Looper.myLooper() == Looper.getMainLooper()) { remove.run(); return; }
        // Off the main thread the live overlay view is the preferred post target; View.post
        // returning false is recorded as hide_dispatch_failed.
        if (anchor != null) { if (!anchor.post(remove)) setState("hide_dispatch_failed", 0, 0); return; }
        // With neither a view nor an activity, the hide reason itself becomes the state.
        if (activity == null) { setState(reason, 0, 0); return; }
        try { activity.runOnUiThread(remove); } catch (Throwable ignored) { setState("hide_dispatch_failed", 0, 0); }
    }

    /**
     * Copies into a fresh list so later changes to the argument do not show through; null becomes
     * an empty unmodifiable list.
     */
    private static List<MediaItem> immutableCopy(
            List<MediaItem> items
    ) {
        var copied = new ArrayList<MediaItem>();
        if (items != null) {
            copied.addAll(items);
        }
        return Collections.unmodifiableList(copied);
    }

    /** Drops null, duplicate, and video entries without retaining source lists. */
    public static ArrayList<MediaItem> dedupeUnlockedImages(
            List<MediaItem> items
    ) {
        // Keeps the first item per URL in original order and returns a new mutable list that
        // callers append to. Example: [A, null, V, A2], where A2 shares A's URL and V is a video,
        // gives [A].
        var unique = new ArrayList<MediaItem>();
        var seen = new LinkedHashSet<String>();
        if (items != null) {
            for (var item : items) {
                if (
                        item != null
                                && !item.isVideo()
                                && seen.add(item.url)
                ) {
                    unique.add(item);
                }
            }
        }
        return unique;
    }

    // Drops null entries and duplicates by URL.
    public static ArrayList<MediaItem> dedupeImages(
            List<MediaItem> items
    ) {
        // Unlike dedupeUnlockedImages, videos are kept; the first occurrence of each URL wins.
        var unique = new ArrayList<MediaItem>();
        var seen = new LinkedHashSet<String>();
        if (items != null) {
            for (var item : items) {
                if (item != null && seen.add(item.url)) {
                    unique.add(item);
                }
            }
        }
        return unique;
    }

    /**
     * Must run on the UI thread, since it edits views. Returns true only after the bar is
     * attached; a stale generation, an inactive gallery, a missing content FrameLayout or any
     * throwable returns false, the last two also recording state.
     */
    public static boolean showActions(
            long expectedGeneration,
            Activity activity,
            MediaItem currentImage,
            ArrayList<MediaItem> allImages,
            SharedPreferences prefs,
            HookConfig profile
    ) {
        boolean valid;
        synchronized (stateLock) {
            // Re-checked here because the state may have changed since show captured
            // expectedGeneration.
            valid = galleryActive && "gallery".equals(source)
                    && generation == expectedGeneration;
        }
        if (!valid) return false;
        FrameLayout root = null;
        try {
            Window window = activity == null ? null : activity.getWindow();
            if (window != null && activity.findViewById(android.R.id.content) instanceof FrameLayout content) root = content;
            if (root == null) {
                setState("content_root_unavailable", 1, allImages.size());
                return false;
            }
            // Removing the previously tagged bar makes repeated calls replace the bar rather than
            // stack a second one.
            View old = root.findViewWithTag(VIEW_TAG);
            if (old != null) {
                root.removeView(old);
            }
            var actions = new LinearLayout(activity);
            actions.setTag(VIEW_TAG);
            actions.setOrientation(LinearLayout.HORIZONTAL);
            actions.setGravity(Gravity.CENTER);
            actions.setPadding(
                    dpToPx(activity, 4),
                    dpToPx(activity, 4),
                    dpToPx(activity, 4),
                    dpToPx(activity, 4)
            );
            actions.setElevation(
                    dpToPx(activity, 12)
            );
            GradientDrawable background = new GradientDrawable();
            background.setColor(
                    0xE6000000
            );
            background.setCornerRadius(
                    dpToPx(activity, 28)
            );
            actions.setBackground(background);
            var locale = DownloadFeedback.resolveLocale(
                    activity
            );
            var save = createActionButton(
                    activity,
                    DownloadFeedback.getActionLabel(
                            locale,
                            1
                    )
            );
            // Save targets only the current image; the last listener argument is 0 here and 2 for
            // Save All.
            save.setOnClickListener(
                    new SaveActionListener(
                            activity,
                            currentImage,
                            prefs,
                            profile,
                            0
                    )
            );
            actions.addView(save);
            // Save All and its separator appear only when more than one image would be saved; with
            // one, Save alone covers it.
            if (allImages.size() > 1) {
                var separator = new View(activity);
                separator.setBackgroundColor(0x55ffffff);
                actions.addView(
                        separator,
                        new LinearLayout.LayoutParams(
                                dpToPx(activity, 1),
                                dpToPx(activity, 24)
                        )
                );
                var saveAll = createActionButton(
                        activity,
                        DownloadFeedback.getActionLabel(
                                locale,
                                2
                        )
                );
                saveAll.setOnClickListener(
                        new SaveActionListener(
                                activity,
                                allImages,
                                prefs,
                                profile,
                                2
                        )
                );
                actions.addView(saveAll);
            }
            // Anchor the action bar to the top end of the content root.
            var layout = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END
            );
            layout.topMargin = dpToPx(activity, 53);
            layout.rightMargin = dpToPx(activity, 56);
            root.addView(actions, layout);
            // Remembered so dispatchHide can post the removal through this view from other
            // threads.
            overlayRef = new WeakReference<>(actions);
            shownCount.incrementAndGet(); setState("shown", 1, allImages.size());
            return true;
        } catch (Throwable t) {
            // Example state: a NullPointerException while building gives
            // render_failed_NullPointerException.
            setState("render_failed_".concat(t.getClass().getSimpleName()), 1, allImages.size());
            return false;
        }
    }

    /**
     * Builds a bold, white, centred text label with a 44 dp minimum height and 16 dp side padding;
     * the RippleDrawable has no content or mask layer, so only the touch ripple is drawn.
     */
    public static TextView createActionButton(Activity activity, String label) {
        var button = new TextView(activity);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(15f);
        button.setTypeface(
                Typeface.DEFAULT,
                Typeface.BOLD
        );
        button.setGravity(Gravity.CENTER);
        button.setMinHeight(
                dpToPx(activity, 44)
        );
        button.setPadding(
                dpToPx(activity, 16),
                0,
                dpToPx(activity, 16),
                0
        );
        button.setClickable(true);
        button.setFocusable(true);
        button.setContentDescription(label);
        button.setBackground(
                new RippleDrawable(
                        ColorStateList.valueOf(
                                0x44ffffff
                        ),
                        null,
                        null
                )
        );
        return button;
    }

    /**
     * Stores a quote-free state and clamps negative counts to 0 before logging; for example,
     * setState("shown", 1, -3) stores all_images 0. A logging failure is swallowed so it does not
     * propagate to the caller.
     */
    public static void setState(String value, int images, int all) {
        state = value.replace('"', '_');
        currentImages = Math.max(0, images);
        allImages = Math.max(0, all);
        try {
            Log.i(TAG, "image_actions state=" + state
                    + " current_images=" + currentImages
                    + " all_images=" + allImages
                    + " x=" + appVersion);
        } catch (Throwable ignored) {
        }
    }

}
