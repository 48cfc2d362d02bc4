/*
 * Parses optimized dex data from a stream: it peeks at the 8-byte magic to get a version, checks
 * it against AppHelpers.pairCodes, reads a 40-byte header, skips ahead to the position stored
 * little-endian at header offset 8 and wraps all later bytes as a new OdexFile. The format field,
 * fixed at construction, routes createSection, getHeaderSize, getHeaderItem and readVersion: 1
 * picks compact dex handling, any other value defers to DexBuffer.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Dex file variant. Reads optimized {@code .dex} files from streams and, when
 * {@link #format} is {@code 1}, handles compact dex headers.
 */
public final class OdexFile extends DexBuffer {

    /** selects the header handling; {@code 1} is the compact dex variant, otherwise {@code 0} */
    public final int format;

    /**
     * Reads an optimized dex file from a stream.
     *
     * @param is {@code non-null;} stream that supports mark
     * @return the parsed file
     */
    public static OdexFile fromOdexStream(BufferedInputStream is)
            throws IOException {
        OdexFile odex = null;
        // A stream without mark support is rejected with an IllegalStateException.
        if (!is.markSupported()) {
            Logger.fail("InputStream must support mark");
        } else {
            // Read enough to get the magic from the header.
            final int HEADER_READ = 8;
            // mark(8) lets reset return to byte 0 after peeking; the finally resets even when the
            // read hits end of stream, which becomes "File is too short".
            is.mark(HEADER_READ);
            byte[] headerBuf = new byte[HEADER_READ];
            try {
                ModuleState.readFully(is, headerBuf);
            } catch (EOFException ex) {
                throw new GenericRuntimeException("File is too short");
            } finally {
                is.reset();
            }

            byte[] magic = AppHelpers.dexMagic;
            int version = -1;

            // check magic tag
            int x = 0;
            // Bytes 0 to 3 must equal dexMagic, bytes 4 to 6 must be ASCII digits and byte 7 must
            // equal magic[7]; the digits make the version, so '0','3','5' give 35. Any mismatch
            // leaves version at -1.
            for (x = 0; x < 4; x++) {
                if (headerBuf[x] != magic[x]) {
                    break;
                }
            }
            if (x == 4) {
                for (x = 4; x < 7; x++) {
                    if (headerBuf[x] < '0' || headerBuf[x] > '9') {
                        break;
                    }
                }
                if (x == 7) {
                    // check end magic tag
                    if (headerBuf[7] == magic[7]) {
                        version = (headerBuf[4] - '0') * 100
                                + (headerBuf[5] - '0') * 10 + (headerBuf[6] - '0');
                    }
                }
            }

            if (version == -1) {
                StringBuilder sb = new StringBuilder();
                sb.append("Not a valid odex magic value:");
                for (x = 0; x < 8; x++) {
                    sb.append(String.format(" %02x", headerBuf[x]));
                }
                throw new GenericRuntimeException(sb.toString());
            }

            // The version must appear in AppHelpers.pairCodes; %03d pads it, so 35 prints as
            // "035".
            for (x = 0; x < AppHelpers.pairCodes.length; x++) {
                if (AppHelpers.pairCodes[x] == version) {
                    break;
                }
            }
            if (x == AppHelpers.pairCodes.length) {
                throw new UnsupportedVersionException(
                        String.format("Odex version %03d is not supported", version));
            }

            // Back to byte 0 so the 40-byte header read includes the magic.
            is.reset();
            byte[] odexHeader = new byte[40];
            ModuleState.readFully(is, odexHeader);
            // little-endian int at offset 8
            int low = odexHeader[8] & 0xff | (odexHeader[9] & 0xff) << 8 | (odexHeader[10] & 0xff) << 16;
            int fileSize = odexHeader[11] << 24 | low;
            if (fileSize < 0) {
                throw new FormattedException(null, "Encountered small uint that is out of range at offset 0x%x", 8);
            }
            // Skips from the end of the 40-byte header to the position given by fileSize; 104
            // skips 64 bytes, 40 or less skips nothing.
            if (fileSize > 40) {
                long toSkip = fileSize - 40;
                byte[] buffer = null;
                long skipped = 0L;
                while (skipped < toSkip) {
                    long remaining = toSkip - skipped;
                    // skip is tried only when available() is nonzero; otherwise, or when it skips
                    // 0, a read into a scratch buffer moves forward and -1 ends the loop. The
                    // buffer is sized on first use to min(remaining, 8192), and remaining only
                    // shrinks, so later reads fit.
                    int available = is.available();
                    long count = available == 0
                            ? 0L
                            : is.skip(Math.min(available, remaining));
                    if (count == 0L) {
                        int sz = (int) Math.min(remaining, 8192L);
                        if (buffer == null) {
                            buffer = new byte[sz];
                        }

                        count = (long) is.read(buffer, 0, sz);
                        if (count == -1L) {
                            break;
                        }
                    }
                    skipped += count;
                }
                if (skipped < toSkip) {
                    throw new EOFException("reached end of stream after skipping " + skipped + " bytes; " + toSkip + " bytes expected");
                }
            }
            byte[] bytes = ModuleState.readAllBytes(is);
            // Built with format 0 and magic checking on.
            odex = new OdexFile(null, bytes, 0, true, 0);
        }
        return odex;
    }

    /**
     * Constructs an instance without checking the magic header.
     *
     * @param bytes {@code non-null;} the bytes of the file
     * @param format the header handling to use
     */
    public OdexFile(OpcodeTable spec, byte[] bytes, int bootOff, int format) {
        // Magic checking is off and options is 0; only this constructor sets format freely.
        super(spec, bytes, bootOff, false, 0);
        this.format = format;
    }

    /**
     * Constructs an instance.
     *
     * @param bytes {@code non-null;} the bytes of the file
     * @param checkMagic Whether to check the magic header
     */
    public OdexFile(OpcodeTable spec, byte[] bytes, int bootOff,
                    boolean checkMagic, int options) {
        // format is 0, so every override defers to DexBuffer.
        super(spec, bytes, bootOff, checkMagic, options);
        this.format = 0;
    }

    /** {@inheritDoc} */
    @Override
    public CodeItem createSection(
            DexBuffer dex, DexMethod map, int sect) {
        // The compact section gets sect before map, the opposite order of the super call.
        switch (format) {
            case 1: {
                return new CompactDexSection(dex, sect, map);
            }
            default: {
                return super.createSection(dex, map, sect);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getHeaderSize() {
        // Format 1 reads the header size as a small uint at a fixed buffer offset.
        switch (format) {
            case 1: {
                return buffer.readSmallUint(108);
            }
            default: {
                return super.getHeaderSize();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public OpcodeTable getHeaderItem(int slot) {
        switch (format) {
            case 1: {
                // Format 1 returns a new table from fixed arguments, whatever slot is asked for.
                return new OpcodeTable(28, -1);
            }
            default: {
                return super.getHeaderItem(slot);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public int readVersion(byte[] bytes, int at,
                           boolean verify) {
        switch (format) {
            case 1: {
                int version;
                // With verify false the parsed version returns unchecked, even -1. With verify
                // true, -1 throws InvalidMagicException with 8 bytes dumped from at, a version not
                // in CompactDexVersions.supported throws, tag 0x78563412 is rejected as big
                // endian, 0x12345678 returns the version, and any other tag is logged and yields
                // 0.
                if (verify) {
                    version = HookUtils.parseDexVersion(bytes, at);
                    if (version == -1) {
                        StringBuilder sb = new StringBuilder("Not a valid cdex magic value:");
                        for (int x = 0; x < 8; x++) {
                            sb.append(String.format(" %02x", bytes[at + x]));
                        }
                        throw new InvalidMagicException(sb.toString());
                    }

                    int x;
                    for (x = 0; x < CompactDexVersions.supported.length; x++) {
                        if (CompactDexVersions.supported[x] == version) {
                            break;
                        }
                    }
                    if (x == CompactDexVersions.supported.length) {
                        throw new UnsupportedVersionException(
                                String.format("Dex version %03d is not supported", version));
                    }

                    int endianTag = ModuleState.readLittleEndianInt(bytes, at);
                    if (endianTag == 0x78563412) {
                        throw new UnsupportedVersionException("Big endian dex files are not supported");
                    }
                    if (endianTag == 0x12345678) {
                        return version;
                    }
                    Logger.errorFormat("Invalid endian tag: 0x%x", new Object[]{endianTag});
                    return 0;
                }
                version = HookUtils.parseDexVersion(bytes, at);
                return version;
            }
            default: {
                return super.readVersion(bytes, at, verify);
            }
        }
    }
}
