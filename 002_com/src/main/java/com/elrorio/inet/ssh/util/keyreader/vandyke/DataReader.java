/*
 * Reads SSH-style binary fields from a stream: big-endian 32-bit ints, length-prefixed byte
 * strings, ASCII strings and mpints, with strings and mpints both built on the length-prefixed
 * read.
 */
package com.elrorio.inet.ssh.util.keyreader.vandyke;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

    private static final String ENCODING = "US-ASCII";

    private final DataInputStream in;

    public DataReader(InputStream in) {
        Assert.notNull(in);
        this.in = new DataInputStream(in);
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public byte[] readStringAsByteArray() throws IOException {
        try {
            // The 4-byte length comes straight from the data, so a garbled or wrongly decrypted
            // blob can yield a negative or huge size; both cases become an IOException below, and
            // too few remaining bytes make readFully throw EOFException.
            byte[] buffer = new byte[readInt()];
            in.readFully(buffer);
            return buffer;
        } catch (NegativeArraySizeException e) {
            throw new IOException("file corrupted or bad passphrase");
        } catch (OutOfMemoryError e) {
            throw new IOException("file corrupted or bad passphrase");
        }
    }

    public String readString() throws IOException {
        return new String(readStringAsByteArray(), ENCODING);
    }

    public BigInteger readMpint() throws IOException {
        byte[] buffer = readStringAsByteArray();
        return new BigInteger(convertToPositive(buffer));
    }

    // prepends a zero byte when the high bit is set so the value is read as unsigned
    private byte[] convertToPositive(byte[] src) {
        // Example: {0x80} alone would read as -128, but the copy {0x00, 0x80} reads as 128; a
        // first byte from 0x00 to 0x7F is returned unchanged.
        if (src[0] >= 0) {
            return src;
        }
        byte[] dst = new byte[src.length + 1];
        System.arraycopy(src, 0, dst, 1, src.length);
        return dst;
    }

}
