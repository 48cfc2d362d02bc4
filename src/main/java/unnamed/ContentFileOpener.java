/*
 * Static helper that opens a file descriptor for a content URI through the given resolver. The
 * access mode and the cancellation signal are passed straight through.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public abstract class ContentFileOpener {
   public static ParcelFileDescriptor openFile(ContentResolver contentResolver, Uri uri, String mode, CancellationSignal cancellationSignal) throws FileNotFoundException {
      return contentResolver.openFileDescriptor(uri, mode, cancellationSignal);
   }
}
