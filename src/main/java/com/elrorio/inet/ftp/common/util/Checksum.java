/*
 * Computes a CRC-32 value, or a digest from a supplied Hash, over at most length bytes of a
 * stream, reading through one 8192-byte buffer; computeMD5 just runs computeHash with a new MD5.
 * Both loops stop at end of stream or when the byte count reaches zero, and each read asks for no
 * more than the bytes still owed, so nothing past the limit is consumed.
 */
package com.elrorio.inet.ftp.common.util;

import com.elrorio.crypto.Hash;
import com.elrorio.crypto.MD5;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class Checksum {
    private static final int BUF_SIZE = 8192;

    public static long computeCRC(InputStream is, long length) throws IOException {
        // CheckedInputStream feeds each byte read through it into the CRC32, so the loop only has
        // to drain the stream.
        CheckedInputStream crcis = new CheckedInputStream(is, new CRC32());
        byte[] buf = new byte[BUF_SIZE];
        int r;
        long rem = buf.length > length ? length : buf.length;

        // For length 10000, reads ask for 8192 then 1808 (less if the stream returns fewer); at
        // zero the next request is for 0 bytes, returns 0, and the length test ends the loop.
        while ((r = crcis.read(buf, 0, (int) rem)) != -1 && length > 0) {
            length -= r;
            rem = buf.length > length ? length : buf.length;
        }

        return crcis.getChecksum().getValue();
    }

    public static byte[] computeMD5(InputStream is, long length)
            throws IOException {
        return computeHash(is, length, new MD5());
    }

    public static byte[] computeHash(InputStream is, long length, Hash hash) throws IOException {
        byte[] buf = new byte[BUF_SIZE];
        int r;
        long rem = buf.length > length ? length : buf.length;

        while ((r = is.read(buf, 0, (int) rem)) != -1 && length > 0) {
            length -= r;
            hash.update(buf, 0, r);
            rem = buf.length > length ? length : buf.length;
        }

        return hash.compute();
    }
}
