package unnamed;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the outcome of a baseline-profile install (ProfileVerifier) in the app's files
 * directory: whether a forced install wrote the profile, and when.
 */
public final class ProfileInstallMarker {
    private ProfileInstallMarker() {
    }

    public static void markProfile(Context context, boolean written) {
        // Fixed file name. Readers must use the same name in the files directory.
        File file = new File(context.getFilesDir(), "profileInstalled");
        // Overwrites any earlier marker with nine bytes: a one-byte boolean, then the eight-byte
        // time in milliseconds.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBoolean(written);
            out.writeLong(System.currentTimeMillis());
        } catch (IOException e) {
            // Best effort, like the lastUpdateTime marker.
        }
    }
}
