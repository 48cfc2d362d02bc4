package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;

/** Checks a dex header: magic, supported version and little-endian tag. */
public final class EntryVerifier {
    public static final int[] SUPPORTED = {35, 37, 38, 39, 40, 41};

    /** Checks the first 44 bytes of a stream and rewinds it. */
    public static int verify(BufferedInputStream in) throws IOException {
        // The mark covers the 44-byte header, so reset can rewind the stream.
        in.mark(44);
        byte[] header = new byte[44];
        try {
            ModuleState.readFully(in, header);
        } catch (EOFException e) {
            throw new InvalidMagicException("File is too short");
        } finally {
            // Rewinds after a full read and after a short one alike.
            in.reset();
        }
        return verify(header, 0);
    }

    public static int verify(byte[] buf, int offset) {
        int version = ModuleState.parseDexVersion(buf, offset);
        if (version == -1) {
            StringBuilder sb = new StringBuilder("Not a valid dex magic value:");
            // Dumps at most the first 8 bytes, stopping early at the buffer end.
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
        // The endian tag at offset 40 needs the whole 44-byte header.
        if (buf.length - offset < 44) {
            throw new InvalidMagicException("File is too short");
        }
        int endian = new ByteReader(buf, offset).readInt(40);
        // 0x78563412 is the tag byte-swapped, which means a big-endian file. Any value other than
        // 0x12345678 is rejected below.
        if (endian == 0x78563412) {
            throw new UnsupportedVersionException("Big endian dex files are not supported");
        }
        if (endian != 0x12345678) {
            throw new GenericRuntimeException(String.format("Invalid endian tag: 0x%x", endian));
        }
        return version;
    }
}
