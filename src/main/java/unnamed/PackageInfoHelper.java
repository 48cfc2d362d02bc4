/*
 * Looks up PackageInfo for the context's own package with no flags, using the PackageInfoFlags
 * overload; NameNotFoundException reaches the caller.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class PackageInfoHelper {
   public static PackageInfo getInstalledPackageInfo(PackageManager manager, Context context) throws PackageManager.NameNotFoundException {
      return manager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L));
   }
}
