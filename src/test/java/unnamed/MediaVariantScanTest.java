package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The media-variant scan ("media.variant-accessors") on an APK built from a Kotlin-shaped model. */
@RunWith(RobolectricTestRunner.class)
public class MediaVariantScanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsTheModelAndCachesItsUrlBitrateAndContentTypeFields() throws Exception {
        File dir = tmp.getRoot();
        // The Intrinsics class lets the model compile with the parameter null checks that
        // Kotlin-shaped code makes.
        File apk = ApkFixture.build(dir,
                "package kotlin.jvm.internal; public final class Intrinsics { public static void checkNotNullParameter(Object o, String name) { } }",
                "package com.x.models.media; import kotlin.jvm.internal.Intrinsics; public final class q7 {"
                        + " private final String a; private final Integer b; private final String c;"
                        + " public q7(String url, Integer bitRate, String contentType) { Intrinsics.checkNotNullParameter(url, \"url\");"
                        + " Intrinsics.checkNotNullParameter(contentType, \"contentType\"); this.a = url; this.b = bitRate; this.c = contentType; }"
                        + " public String toString() { return \"MediaVariant(url=\" + a + \", bitRate=\" + b + \", contentType=\" + c + \")\"; } }");
        // Classes load from the compiled "classes" folder, while the scan reads the APK through
        // sourceDir.
        ClassLoader loader = new URLClassLoader(new URL[] {new File(dir, "classes").toURI().toURL()}, getClass().getClassLoader());
        ApplicationInfo info = new ApplicationInfo();
        info.sourceDir = apk.getPath();

        DexKitUtils.installAccessors(new HookConfig(), loader, info, "test");

        // The scan result is read back per model class from ModelInfoCache.
        ModelInfo model = ModelInfoCache.getInfo(loader.loadClass("com.x.models.media.q7"));
        // The fields are told apart by the roles the constructor and toString give them, not by
        // their names.
        assertEquals("a", model.urlField.getName());
        assertEquals("b", model.bitrateField.getName());
        assertEquals("c", model.contentTypeField.getName());
    }
}
