package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The post accessor scan ("post.accessors") on an APK built from a small post model. */
@RunWith(RobolectricTestRunner.class)
public class PostAccessorScanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsThePostInterfaceByItsLinkStringsAndBindsItsGetters() throws Exception {
        File dir = tmp.getRoot();
        File apk = ApkFixture.build(dir,
                "package com.x; public final class Links { public static String build(long id, String a, String b, String c) { return a + b + c + id; }"
                        + " public static String unavailable(long id, String a) { return a + id; } }",
                "package com.x; public final class Data { public final long id; public Data(long id) { this.id = id; } public long getId() { return id; } }",
                "package com.x; public interface User { String getScreenName(); String getName(); }",
                "package com.x; public final class Gone implements User { public String getScreenName() { return null; } public String getName() { return null; } }",
                "package com.x; public interface Post { Data getData(); User getAuthor(); String getText();"
                        + " default String getUrl() { long id = getData().id; User u = getAuthor();"
                        + " if (u instanceof Gone) return Links.unavailable(id, \"https://x.com/unavailable/status/\");"
                        + " return Links.build(id, \"https://x.com/\", u.getScreenName(), \"/status/\"); } }");
        // The scan reads the APK, and classes load from the compiled folder beside it.
        ClassLoader loader = new URLClassLoader(new URL[] {new File(dir, "classes").toURI().toURL()}, getClass().getClassLoader());

        DownloadSettings result = HookUtils.scanAndResolve(new ArrayList<>(List.of(apk)), null, loader,
                new ModuleHolder(new HookConfig()));

        // For a post model, the binding is a ModelReaders over the interface that holds the
        // link-building method.
        ModelReaders binding = (ModelReaders) result.binding;
        assertEquals("com.x.Post", binding.modelClass.getName());
    }
}
