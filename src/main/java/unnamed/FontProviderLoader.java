package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Loads the emoji font from a font provider (FontRequestMetadataLoader) on the executor set
 * under lock, and reports the typeface or the failure.
 */
public final class FontProviderLoader {
    public final Object lock = new Object();
    public Executor executor;
    public final Context context;
    public final ProbeConfig request;

    public FontProviderLoader(Context context, ProbeConfig request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }

    public void load(InitCallback callback) {
        Executor target;
        synchronized (lock) {
            // Read under lock because the executor is set under the same lock. It must be set
            // before load, or execute fails on the calling thread.
            target = executor;
        }
        target.execute(() -> {
            try {
                String key = request.authority + "-" + request.providerPackage + "-" + request.query;
                ProbeResult result = ProbeLoader.loadTypeface(key, context, request, 0);
                // A non-zero code is turned into an exception, so the single catch reports it
                // through onFailure.
                if (result.resultCode != 0) {
                    throw new RuntimeException("fetchFonts result is not OK. (" + result.resultCode + ")");
                }
                callback.onLoaded(result.typeface);
            } catch (Throwable t) {
                callback.onFailure(t);
            }
        });
    }
}
