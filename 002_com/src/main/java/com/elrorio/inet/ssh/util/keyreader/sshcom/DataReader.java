/*
 * Reads big-endian binary fields from a stream: 32-bit ints, length-prefixed byte strings, and
 * multiple-precision integers written as a bit count followed by their bytes. A bad length met
 * while reading becomes an IOException saying the file is corrupted or the passphrase is bad, not
 * an unchecked error.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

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

    /**
     * Reads a 4-byte length and then exactly that many bytes. A short stream ends in an
     * EOFException from readFully, and a negative length or one too large to allocate becomes an
     * IOException.
     */
    public byte[] readStringAsByteArray() throws IOException {
        try {
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);

            return bytes;
        } catch (NegativeArraySizeException e) {
            throw new IOException("file corrupted or bad passphrase");
        } catch (OutOfMemoryError e) {
            throw new IOException("file corrupted or bad passphrase");
        }
    }

    public String readString() throws IOException {
        return new String(readStringAsByteArray(), ENCODING);
    }

    /**
     * The prefix counts bits, rounded up to whole bytes: 1024 bits gives 128 bytes, 1 bit gives 1
     * byte, and 0 gives the value zero with no bytes read.
     */
    public BigInteger readMpint() throws IOException {

        int bits = readInt();
        int bytes = (bits + 7) / 8;

        if (bytes == 0) {
            return new BigInteger(new byte[1]);
        } else {
            try {
                byte[] numbBytes = new byte[bytes];
                in.readFully(numbBytes);

                // The bytes are an unsigned magnitude, so they are made positive before the
                // two's-complement BigInteger constructor sees them.
                return new BigInteger(convertToPositive(numbBytes));
            } catch (NegativeArraySizeException e) {
                throw new IOException("file corrupted or bad passphrase");
            } catch (OutOfMemoryError e) {
                throw new IOException("file corrupted or bad passphrase");
            }
        }
    }

    /**
     * Prepends a zero byte when the top bit is set: {0x80} becomes {0x00, 0x80}, which reads as
     * 128 rather than -128.
     */
    private byte[] convertToPositive(byte[] bytes) {
        if (bytes.length >= 1 && bytes[0] < 0) {
            byte[] extendedBytes = new byte[bytes.length + 1];
            System.arraycopy(bytes, 0, extendedBytes, 1, bytes.length);

            return extendedBytes;
        }

        return bytes;
    }

}
