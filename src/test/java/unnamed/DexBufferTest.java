package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The dex header checks the scans rest on: bad magic, unsupported version, truncated file. */
public class DexBufferTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rejectsBadMagicUnsupportedVersionAndTruncatedFiles() throws Exception {
        byte[] dex;
        // Builds a real one-class dex, so every header field starts out valid.
        try (ZipFile zip = new ZipFile(ApkFixture.build(tmp.getRoot(), "package a; public class A { }"))) {
            dex = zip.getInputStream(zip.getEntry("classes.dex")).readAllBytes();
        }
        // The single class A gives exactly one class definition.
        assertEquals(1, new DexBuffer(null, dex, 0, true, 0).classDefsSize);

        byte[] badMagic = dex.clone();
        // Corrupts the first magic byte.
        badMagic[0] = 'x';
        assertThrows(InvalidMagicException.class, () -> new DexBuffer(null, badMagic, 0, true, 0));
        byte[] version036 = dex.clone();
        // Byte 6 is the last digit of the version inside the magic, so the version reads 036.
        version036[6] = '6';
        UnsupportedVersionException unsupported = assertThrows(UnsupportedVersionException.class,
                () -> new DexBuffer(null, version036, 0, true, 0));
        assertEquals("Dex version 036 is not supported", unsupported.getMessage());
        // Twenty bytes is far short of the 112-byte dex header. The verifier reports this as bad
        // magic rather than as truncation.
        byte[] truncated = java.util.Arrays.copyOf(dex, 20);
        assertThrows(InvalidMagicException.class,
                () -> EntryVerifier.verify(new BufferedInputStream(new ByteArrayInputStream(truncated))));
    }
}
