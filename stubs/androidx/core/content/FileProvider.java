/*
 * Stand-in for androidx.core.content.FileProvider with what the module uses: getPathStrategy (its
 * roots, read from the provider's android.support.FILE_PROVIDER_PATHS meta-data; only cache-path
 * entries, the one kind the module's paths file has) and the provider side that serves a shared
 * file by its content URI (content://<authority>/<root name>/<path under the root>).
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

import unnamed.ShareRoots;

/** Shares files under the configured roots, read-only, by content URI. */
public class FileProvider extends ContentProvider {
    private static final String META_DATA_PATHS = "android.support.FILE_PROVIDER_PATHS";

    /** The roots of the provider with this authority; resourceId 0 reads them from its meta-data. */
    public static ShareRoots getPathStrategy(Context context, String authority, int resourceId) throws IOException {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        XmlResourceParser in = info == null ? null : info.loadXmlMetaData(pm, META_DATA_PATHS);
        if (in == null) {
            throw new IllegalArgumentException("Missing " + META_DATA_PATHS + " meta-data for " + authority);
        }
        ShareRoots strategy = new ShareRoots(authority);
        try {
            for (int type = in.next(); type != XmlPullParser.END_DOCUMENT; type = in.next()) {
                if (type == XmlPullParser.START_TAG && "cache-path".equals(in.getName())) {
                    strategy.roots.put(in.getAttributeValue(null, "name"),
                            new File(context.getCacheDir(), in.getAttributeValue(null, "path")).getCanonicalFile());
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
        return strategy;
    }

    /**
     * The library rejects exported providers and ones lacking grantUriPermissions; this stub
     * checks neither.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /** Name and size of the shared file, whatever columns were asked for. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileFor(uri);
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The library looks the extension up in MimeTypeMap instead.
        String type = URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The library deletes the file, returning 1 or 0; this stub throws.
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    /** The file a content URI names; it must lie inside the root the URI names. */
    private File fileFor(Uri uri) {
        try {
            // Reread each call; the library caches roots per authority.
            ShareRoots strategy = getPathStrategy(getContext(), uri.getAuthority(), 0);
            String path = uri.getEncodedPath();
            int split = path.indexOf('/', 1);
            File root = split < 0 ? null : (File) strategy.roots.get(Uri.decode(path.substring(1, split)));
            if (root == null) throw new IllegalArgumentException("Unable to find configured root for " + uri);
            File file = new File(root, Uri.decode(path.substring(split + 1))).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath() + File.separator)) {
                throw new SecurityException("Resolved path jumped beyond configured root");
            }
            return file;
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve " + uri, e);
        }
    }
}
