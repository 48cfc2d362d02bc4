package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/** Checks a dex header: magic, supported version and little-endian tag. */
public final class EntryVerifier {
    public static final int[] SUPPORTED = {35, 37, 38, 39, 40, 41};

    /** Checks the first 44 bytes of a stream and rewinds it. */
    public static int verify(BufferedInputStream in) throws IOException {
        in.mark(44);
        byte[] header = new byte[44];
        try {
            new DataInputStream(in).readFully(header);
        } catch (EOFException e) {
            throw new InvalidMagicException("File is too short");
        } finally {
            in.reset();
        }
        return verify(header, 0);
    }

    public static int verify(byte[] buf, int offset) {
        int version = parseVersion(buf, offset);
        if (version == -1) {
            StringBuilder sb = new StringBuilder("Not a valid dex magic value:");
            for (int i = 0; i < 8 && offset + i < buf.length; i++) {
                sb.append(String.format(" %02x", buf[offset + i]));
            }
            throw new InvalidMagicException(sb.toString());
        }
        int x = 0;
        while (x < SUPPORTED.length && SUPPORTED[x] != version) {
            x++;
        }
        if (x == SUPPORTED.length) {
            throw new UnsupportedVersionException(String.format("Dex version %03d is not supported", version));
        }
        if (buf.length - offset < 44) {
            throw new InvalidMagicException("File is too short");
        }
        int endian = new ByteReader(buf, offset).readInt(40);
        if (endian == 0x78563412) {
            throw new UnsupportedVersionException("Big endian dex files are not supported");
        }
        if (endian != 0x12345678) {
            throw new GenericRuntimeException(String.format("Invalid endian tag: 0x%x", endian));
        }
        return version;
    }

    /** The three-digit version of a "dex\n" header, or -1 when the magic does not match. */
    public static int parseVersion(byte[] buf, int offset) {
        if (buf.length - offset < 8 || buf[offset] != 'd' || buf[offset + 1] != 'e' || buf[offset + 2] != 'x'
                || buf[offset + 3] != '\n' || buf[offset + 7] != 0) {
            return -1;
        }
        int version = 0;
        for (int i = 4; i < 7; i++) {
            if (buf[offset + i] < '0' || buf[offset + i] > '9') {
                return -1;
            }
            version = version * 10 + buf[offset + i] - '0';
        }
        return version;
    }
}
