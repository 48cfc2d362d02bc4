/*
 * Loads a typeface for a key and serves repeats from a 16-entry LRU cache. Failures map to result
 * codes: -1 when the package is not found, 1 when the query succeeds with no fonts, -2 for query
 * status 1, and -3 for other statuses or a null typeface.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.LruCache;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ProbeLoader {
   public static final LruCache typefaceCache = new LruCache(16);
   public static final ThreadPoolExecutor executor;
   public static final Object lock;
   public static final HashMap pendingRequests;

   static {
      LoaderThreadFactory threadFactory = new LoaderThreadFactory();
      // No core threads, at most one worker and an unbounded queue, so queued tasks run one at a
      // time and the idle worker exits after 10 seconds.
      ThreadPoolExecutor loader = new ThreadPoolExecutor(
         0,
         1,
         10000L,
         TimeUnit.MILLISECONDS,
         new LinkedBlockingDeque<>(),
         threadFactory
      );
      loader.allowCoreThreadTimeOut(true);
      executor = loader;
      lock = new Object();
      pendingRequests = new HashMap();
   }

   public static ProbeResult loadTypeface(String key, Context context, ProbeConfig config, int style) {
      LruCache cache = typefaceCache;
      Typeface cached = (Typeface)cache.get(key);
      if (cached != null) {
         return new ProbeResult(cached);
      } else {
         FontFamilyResult familyResult;
         try {
            familyResult = HookUtils.queryFontFamily(context, config);
         } catch (PackageManager.NameNotFoundException e) {
            return new ProbeResult(-1);
         }

         FontEntry[] fonts = (FontEntry[])familyResult.payload;
         int status = familyResult.status;
         int resultCode = 1;
         if (status == 0) {
            if (fonts != null && fonts.length != 0) {
               resultCode = 0;

               for (FontEntry font : fonts) {
                  int fontResult = font.resultCode;
                  if (fontResult != 0) {
                     // The first non-zero font code decides the result: a positive code passes
                     // through and a negative one becomes -3. For example, codes 0, 2, -1 give 2.
                     resultCode = fontResult < 0 ? -3 : fontResult;
                     break;
                  }
               }
            }
         } else if (status == 1) {
            resultCode = -2;
         } else {
            resultCode = -3;
         }

         if (resultCode != 0) {
            return new ProbeResult(resultCode);
         } else {
            Typeface typeface = TypefaceFactory.create(context, fonts, style);
            if (typeface != null) {
               // Only successful typefaces are cached, so a failed key is queried again on the
               // next call.
               cache.put(key, typeface);
               return new ProbeResult(typeface);
            } else {
               return new ProbeResult(-3);
            }
         }
      }
   }
}
