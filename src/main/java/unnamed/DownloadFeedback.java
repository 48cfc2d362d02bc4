/*
 * Builds Chinese or English toast text for image saves and file downloads, and posts result work
 * to the main thread. recordAndPost creates a ToastRequest, keeps the newest 32 in recentRequests,
 * and hands a ResultDispatchTask to a Handler on the context's main looper. When that fails, it
 * records a reason tag on the request. The locale, display id and package helpers catch errors and
 * fall back to a default, so callers get a value instead of an exception.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.display.DisplayManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public abstract class DownloadFeedback {

    public static final AtomicLong toastSequence = new AtomicLong();
    /**
     * Bumped once per recordAndPost call, before any check, so requests that fail to post are
     * counted too.
     */
    public static final AtomicLong requestSequence = new AtomicLong();
    /**
     * Shared across threads; recordAndPost trims it from the head, so the oldest requests are
     * dropped first.
     */
    public static final ConcurrentLinkedQueue<ToastRequest> recentRequests = new ConcurrentLinkedQueue<>();
    public static final ConcurrentLinkedQueue<ToastRequest> failedRequests = new ConcurrentLinkedQueue<>();
    public static final ConcurrentLinkedQueue<DownloadSession> pendingSessions = new ConcurrentLinkedQueue<>();

    /**
     * Builds a short toast with a custom view: white 14sp centered text capped at two lines with
     * an end ellipsis, 16dp by 10dp padding and a 24dp rounded background.
     */
    public static Toast makeToast(Activity activity, String msg) {
        Toast t = new Toast(activity);
        TextView tv = new TextView(activity);
        tv.setText(msg);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(2);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        int px = dp(activity, 16);
        int py = dp(activity, 10);
        tv.setPadding(px, py, px, py);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(-436207616);
        bg.setCornerRadius((float) dp(activity, 24));
        tv.setBackground(bg);
        t.setView(tv);
        t.setDuration(Toast.LENGTH_SHORT);
        // Bottom and horizontally centered, raised by 72dp.
        t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dp(activity, 72));
        return t;
    }

    /**
     * A non-numeric displayId throws and, like a missing DisplayManager or an unknown display,
     * yields the original context unchanged.
     */
    public static Context withDisplay(Context context, String displayId) {
        try {
            int id = Integer.parseInt(displayId);
            DisplayManager dm = (DisplayManager)context.getSystemService("display");
            Display d = dm == null ? null : dm.getDisplay(id);
            return d == null ? context : context.createDisplayContext(d);
        } catch (Throwable throwable) {
            return context;
        }
    }

    /**
     * A null context, a null display or any thrown error maps to "unknown", the same value
     * recordAndPost stores for a null display.
     */
    public static String displayId(Context context) {
        try {
            if (context == null) {
                return "unknown";
            } else {
                Display d = context.getDisplay();
                return d == null ? "unknown" : String.valueOf(d.getDisplayId());
            }
        } catch (Throwable throwable) {
            return "unknown";
        }
    }

    /**
     * Rounds dp times density, e.g. 16 at density 2.75 gives 44 px.
     */
    public static int dp(Context context, int value) {
        return Math.round((float)value * context.getResources().getDisplayMetrics().density);
    }

    public static String getPackageNameOrUnknown(Context context) {
        try {
            if (context == null) {
                return "unknown";
            } else {
                String packageName = context.getPackageName();
                return packageName != null && !packageName.isEmpty() ? packageName : "unknown";
            }
        } catch (Throwable throwable) {
            return "unknown";
        }
    }

    /**
     * Always returns the request, already queued in recentRequests; failures are recorded with
     * reportFailure and a reason tag instead of being thrown.
     */
    public static ToastRequest recordAndPost(Context context, LocaleInfo locale, String message, String displayId) {
        requestSequence.incrementAndGet();
        ToastRequest r = new ToastRequest();
        r.state.set(true);
        r.display = displayId == null ? "unknown" : displayId;
        recentRequests.add(r);

        // Trimming after the add caps the queue at 32; with concurrent callers it can briefly hold
        // more.
        while (recentRequests.size() > 32) {
            recentRequests.poll();
        }

        ResultDispatchTask task = new ResultDispatchTask(r, context, message, 1);
        try {
            if (context == null) {
                r.reportFailure("context_missing");
                return r;
            }

            android.os.Looper mainLooper;
            try {
                // A throwing lookup and a null looper get separate tags, so the failure reason
                // tells them apart.
                mainLooper = context.getMainLooper();
            } catch (Throwable lookupError) {
                r.reportFailure("main_looper_lookup");
                return r;
            }

            if (mainLooper == null) {
                r.reportFailure("main_looper_missing");
                return r;
            } else {
                // Handler.post returns false when the looper is exiting; a thrown error instead
                // lands in the outer catch as handler_post.
                boolean posted = (new Handler(mainLooper)).post(task);
                if (!posted) {
                    r.reportFailure("handler_post_rejected");
                }

                return r;
            }
        } catch (Throwable postError) {
            r.reportFailure("handler_post");
            return r;
        }
    }

    /**
     * Takes the first configured locale, or the JVM default when that list is empty, the context
     * is null or anything throws. Only the language code reaches LocaleInfo, e.g. "zh" for zh-CN.
     */
    public static LocaleInfo resolveLocale(Context context) {
        try {
            if (context != null) {
                Locale locale = context.getResources().getConfiguration().getLocales().isEmpty()
                        ? Locale.getDefault()
                        : context.getResources().getConfiguration().getLocales().get(0);
                return LocaleInfo.fromLanguage(locale == null ? null : locale.getLanguage());
            }
        } catch (Throwable ignored) {
        }

        String lang = Locale.getDefault().getLanguage();
        return LocaleInfo.fromLanguage(lang);
    }

    /**
     * Reports every item as failed, with the total raised to at least 1; errors are dropped.
     */
    public static void logSaveResult(Context context, LocaleInfo locale, int action, int total) {
        // With action 1 and total 0, okTotal is 1 and the English text becomes "Image save failed.
        // Try again."
        int okTotal = Math.max(1, total);

        try {
            // Total and failed count both equal okTotal, with none saved and the folder "XTQ".
            String message = buildResultMessage(locale, action, okTotal, 0, okTotal, 0, "XTQ");
            getPackageNameOrUnknown(context);
            recordAndPost(context, locale, message, displayId(context));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Action 1 is worded as saving images and any other action as downloading files; counts below
     * 1 read as one item, so count 0 gives "Saving image…".
     */
    public static String buildProgressMessage(LocaleInfo locale, int action, int count) {
        boolean zh = locale.isChinese();
        int total = Math.max(1, count);
        if (action == 1) {
            if (total == 1) {
                return zh ? "正在保存图片…" : "Saving image…";
            } else {
                return zh ? "正在保存 " + total + " 张图片…" : "Saving " + total + " images…";
            }
        } else if (total == 1) {
            return zh ? "正在下载文件…" : "Downloading file…";
        } else {
            return zh ? "正在下载 " + total + " 个文件…" : "Downloading " + total + " files…";
        }
    }

    /**
     * The path shown is the Downloads directory name plus folder, e.g. "Download/XTQ".
     * Single-image outcomes get fixed sentences, and all others are built from the counts.
     */
    public static String buildResultMessage(LocaleInfo locale, int action, int total, int saved, int failed, int cancelled, String folder) {
        boolean zh = locale.isChinese();
        int safeTotal = Math.max(1, total);
        String baseDir = Environment.DIRECTORY_DOWNLOADS;
        if (baseDir == null || baseDir.trim().isEmpty()) {
            baseDir = "Download";
        }

        // folder must be non-null; a blank one falls back to "XTQ".
        String xtqFolder = folder.trim().isEmpty() ? "XTQ" : folder;
        String localPath = baseDir + "/" + xtqFolder;
        // Order matters: saved == 1 wins, and the failed or cancelled sentence needs the other
        // count to be 0. So failed 1 with cancelled 1 falls through to the count-based text.
        if (action == 1 && safeTotal == 1 && saved == 1) {
            return zh ? "图片已保存到 " + localPath : "Image saved to " + localPath;
        } else if (action == 1 && safeTotal == 1 && failed == 1 && cancelled == 0) {
            return zh ? "图片保存失败，请重试" : "Image save failed. Try again.";
        } else if (action == 1 && safeTotal == 1 && cancelled == 1 && failed == 0) {
            return zh ? "已取消保存图片" : "Image save cancelled.";
        } else {
            // Only saved is clamped at 0; failed and cancelled are used as given.
            int ok = Math.max(0, saved);
            String item;
            if (action == 1) {
                // English pluralises by the saved count alone, so 1 saved and 3 failed reads "1
                // image saved to Download/XTQ; 3 failed."
                item = zh ? "张图片" : (ok == 1 ? "image" : "images");
            } else {
                item = zh ? "个文件" : (ok == 1 ? "file" : "files");
            }

            if (zh) {
                // Nothing saved with only cancellations, or with both failures and cancellations,
                // gets its own sentence. Otherwise a head (saved path or plain failure) gets
                // failure and cancel suffixes.
                if (ok == 0 && failed == 0 && cancelled > 0) {
                    return "已取消保存" + cancelled + item;
                } else {
                    return ok == 0 && failed > 0 && cancelled > 0
                            ? "保存失败：失败" + failed + item + "，取消" + cancelled + item
                            : (ok > 0
                            ? "已保存 " + ok + " " + item + " 到 " + localPath
                            : "保存失败")
                            + (failed > 0 ? "，失败 " + failed + " " + item : "")
                            + (cancelled > 0 ? "，取消 " + cancelled + " " + item : "");
                }
            } else {
                // Example: action 2, saved 3, failed 1, cancelled 0 gives "3 files saved to
                // Download/XTQ; 1 failed." With nothing saved, the failed and cancelled counts
                // pick one of four sentences.
                return ok > 0
                        ? ok + " " + item + " saved to " + localPath + (failed > 0 ? "; " + failed + " failed" : "") + (cancelled > 0 ? "; " + cancelled + " cancelled" : "") + "."
                        : (failed > 0 && cancelled > 0
                        ? "Save failed: " + failed + " failed; " + cancelled + " cancelled."
                        : (failed > 0
                        ? "Save failed: " + failed + " failed."
                        : (cancelled > 0 ? "Save cancelled: " + cancelled + " cancelled." : "Save failed. Try again.")));
            }
        }
    }

    public static String getActionLabel(LocaleInfo locale, int action) {
        boolean zh = locale.isChinese();
        // 0 means no action; other values map to an ordinal
        if (action != 0) {
            // Indices from HookLogCode.toIndex outside 0 to 8 fall through to the empty string.
            switch (HookLogCode.toIndex(action)) {
                case 0:
                    return zh ? "保存原图" : "Save original";
                case 1:
                    return zh ? "全部保存" : "Save all";
                case 2:
                    return zh ? "下载" : "Download";
                case 3:
                    return zh ? "保存图片和视频" : "Save photos and videos";
                case 4:
                    return zh ? "关闭" : "Close";
                case 5:
                    return zh ? "全部下载" : "Download all";
                case 6:
                    return zh ? "图片" : "Image";
                case 7:
                    return zh ? "视频" : "Video";
                case 8:
                    return zh ? "清晰版本" : "high-quality version";
                default:
                    break;
            }
        }
        return "";
    }
}
