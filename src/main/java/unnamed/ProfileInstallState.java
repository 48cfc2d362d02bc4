package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * State of one baseline-profile install (DeviceProfileWriter): the profile version this device
 * wants (null when unsupported), the entries read, the bytes to write and where to write them.
 */
public final class ProfileInstallState {
    public final Executor executor;
    public final MessageSink sink;
    public final String sourceName;
    public final File targetFile;
    public final byte[] profileVersion;
    public boolean supportsAot;
    public ProfileClassEntry[] entries;
    public byte[] profileBytes;

    public ProfileInstallState(AssetManager assets, Executor executor, MessageSink sink, String apkName, File targetFile) {
        this.executor = executor;
        this.sink = sink;
        this.sourceName = apkName;
        this.targetFile = targetFile;
        this.profileVersion = desiredVersion(Build.VERSION.SDK_INT);
    }

    private static byte[] desiredVersion(int sdk) {
        // Each supported level maps to the format its runtime reads: three ASCII digits and a NUL
        // byte.
        if (sdk >= 24 && sdk <= 25) return new byte[]{'0', '0', '1', 0};
        if (sdk == 26) return new byte[]{'0', '0', '5', 0};
        if (sdk == 27) return new byte[]{'0', '0', '9', 0};
        // API 28 to 30 use the P layout, which ProfileClassEntry holds.
        if (sdk >= 28 && sdk <= 30) return DexKitUtils.PROFILE_VERSION_P;
        if (sdk >= 31 && sdk <= 34) return new byte[]{'0', '1', '5', 0};
        // Below 24 or above 34 no format is known. null marks the device as unsupported.
        return null;
    }

    /** Hands the result to the sink on the install executor. */
    public void report(int code, Object data) {
        // The sink is called on the executor, not on the caller's thread.
        executor.execute(() -> sink.post(code, data));
    }

    public FileInputStream openAsset(AssetManager assets, String path) throws IOException {
        // openFd works only for assets stored uncompressed. A compressed asset makes it throw.
        return assets.openFd(path).createInputStream();
    }
}
