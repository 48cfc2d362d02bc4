package unnamed;

import com.android.tools.r8.D8;
import com.android.tools.r8.D8Command;
import com.android.tools.r8.OutputMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

/** Test helper: compiles Java sources with javac and D8 into an APK holding classes.dex. */
public final class ApkFixture {
    /** Compiles the sources (one public type each) into {@code dir}/classes and {@code dir}/app.apk. */
    public static File build(File dir, String... sources) throws Exception {
        File src = new File(dir, "src");
        File classes = new File(dir, "classes");
        File dex = new File(dir, "dex");
        classes.mkdirs();
        dex.mkdirs();
        // Compiles at the Java 11 level, and class files go to dir/classes for D8 to pick up.
        List<String> args = new ArrayList<>(List.of("-d", classes.getPath(), "-source", "11", "-target", "11"));
        // Captures the optional package and the first public class or interface name. javac wants
        // a public type in a file of that name under its package path. Enums and records do not
        // match.
        Pattern name = Pattern.compile("(?:package\\s+([\\w.]+);)?[\\s\\S]*?public\\s+(?:final\\s+|abstract\\s+)*(?:class|interface)\\s+(\\w+)");
        for (String source : sources) {
            Matcher m = name.matcher(source);
            // find()'s result is not checked, so a source with no public class or interface makes
            // group() throw IllegalStateException.
            m.find();
            File file = new File(src, (m.group(1) == null ? "" : m.group(1).replace('.', '/') + "/") + m.group(2) + ".java");
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), source);
            args.add(file.getPath());
        }
        // Null streams send javac's messages to System.err. Any non-zero exit means the sources
        // did not compile.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
            throw new IllegalStateException("javac failed");
        }
        List<java.nio.file.Path> classFiles;
        try (Stream<java.nio.file.Path> walk = Files.walk(classes.toPath())) {
            classFiles = walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        // DexIndexed output writes classes.dex into dir/dex, which is the file packed into the APK
        // below.
        D8.run(D8Command.builder().addProgramFiles(classFiles).setMinApiLevel(26)
                .setOutput(dex.toPath(), OutputMode.DexIndexed).build());
        File apk = new File(dir, "app.apk");
        // The APK holds only classes.dex, with no manifest or signature.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(Files.readAllBytes(new File(dex, "classes.dex").toPath()));
            zip.closeEntry();
        }
        return apk;
    }
}
