package unnamed;

import android.app.AppOpsManager;
import android.content.Context;

/** App-op checks for the caller's own package (AppOpsManagerCompat, API 29 part). */
public final class AppOpsHelper {
    private AppOpsHelper() {
    }

    public static AppOpsManager getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    public static int checkOp(AppOpsManager manager, String op, int uid, String packageName) {
        // Without a manager the op reads as 1 (MODE_IGNORED). checkOpNoThrow reports a failure as
        // a mode instead of throwing.
        return manager == null ? 1 : manager.checkOpNoThrow(op, uid, packageName);
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }
}
