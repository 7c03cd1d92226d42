package com.zaltatec.sdk.vm;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.zip.ZipException;

/**
 * Calculate zip file's digest
 */
public class ZipDigest {

    /**
     * Holds the offset and size fields from a zip file's "end of central directory"
     * record.
     */
    static class EocdRecord {
        /**
         * The size of the central directory (in bytes).
         */
        long size;

        /**
         * The offset of the start of the central directory, relative to the start of the file.
         */
        long offset;
    }

    static EocdRecord findEocd(RandomAccessFile raf) throws IOException {
        // Scan back, looking for the End Of Central Directory field. If the zip file doesn't
        // have an overall comment (unrelated to any per-entry comments), we'll hit the EOCD
        // on our first try. If we have an overall comment, we have to do some extra matching.
        long length = raf.length() - 22;
        // 22 bytes is the size of an EOCD record with no comment, so a shorter file cannot hold
        // one.
        if (length < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }
        // The EOCD signature as a big-endian int. The file stores it little-endian, so it is
        // byte-reversed before comparing with readInt.
        final int ENDSIG = 101010256;
        // The trailing zip comment is at most 65535 bytes, so the search never goes further back
        // than this.
        final long minEocd = Math.max(0, length - 65536);

        int reverseBytes = Integer.reverseBytes(ENDSIG);
        for (long eocdOffset = length; eocdOffset >= minEocd; --eocdOffset) {
            raf.seek(eocdOffset);
            if (raf.readInt() == reverseBytes) {
                // skip  disk number volume number field
                raf.skipBytes(2); // 2 bytes - disk number
                raf.skipBytes(2); // 2 bytes - disk with the start of the central directory
                raf.skipBytes(2); // 2 bytes - number of central directory entries on the disk
                raf.skipBytes(2); // 2 bytes - total number of central directory entries
                // read size and offset of the directory.
                EocdRecord eocd = new EocdRecord();
                // Zip fields are little-endian and unsigned. The mask keeps e.g. 0xFFFFFFFF as
                // 4294967295 instead of -1.
                eocd.size = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
                eocd.offset = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
                return eocd;
            }
        }
        throw new ZipException("End Of Central Directory signature not found");
    }


    /**
     * Returns the SHA-1 digest of the file's central directory, with offset and size information
     * provided in {@link EocdRecord}, or null if SHA-1 is unavailable.
     */
    static byte[] digestCentralDirectory(RandomAccessFile in, EocdRecord eocd)
            throws IOException {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (Exception e) {
            return null;
        }
        byte[] buffer = new byte[16384];
        // Hashes exactly size bytes from offset. For example, size 40000 reads 16384, 16384, then
        // 7232. If the end of file comes first, the digest covers only what was read. A size of 0
        // hashes nothing.
        long calcsize = eocd.size;
        in.seek(eocd.offset);
        int readSize = (int) Math.min(buffer.length, calcsize);
        while (true) {
            int l = in.read(buffer, 0, readSize);
            if (l != -1) {
                md.update(buffer, 0, l);
                calcsize -= l;
            } else {
                break;
            }
            if (calcsize == 0) {
                break;
            }
            readSize = (int) Math.min(buffer.length, calcsize);
        }
        return md.digest();
    }

    public static String sha1HexOfFile(File file) throws IOException {
        // Errors from opening the file propagate. Any later failure, including no EOCD being
        // found, returns "".
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            EocdRecord eocd = findEocd(in);
            byte[] sha1 = digestCentralDirectory(in, eocd);
            return toHex(sha1);
        } catch (Exception e) {
            return "";
        } finally {
            in.close();
        }
    }

    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Uppercase, two characters per byte, so a 20-byte SHA-1 gives 40 characters. Null gives "".
     */
    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            int v = data[i] & 0xFF;
            out[i * 2] = HEX_DIGITS[v >>> 4];
            out[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(out);
    }
}
