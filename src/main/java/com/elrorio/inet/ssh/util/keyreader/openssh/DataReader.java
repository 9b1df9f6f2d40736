/*
 * Reads the few DER pieces the key formats need from a stream: single unsigned bytes, lengths and
 * length-prefixed integers. Callers consume tag bytes themselves.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

    private final DataInputStream in;

    public DataReader(InputStream inputStream) {
        Assert.notNull(inputStream);
        in = new DataInputStream(inputStream);
    }

    public int readByte() throws IOException {
        return in.readByte() & 0xFF;
    }

    /**
     * A length that is negative or too large for memory, as a body decrypted with the wrong
     * passphrase tends to give, is reported as IOException. A stream that ends too early ends in
     * EOFException from readFully.
     */
    public BigInteger readBigInteger() throws IOException {
        BigInteger result;
        int length = readLength();
        try {
            byte[] data = new byte[length];
            in.readFully(data);
            result = new BigInteger(data);
        }
        catch (NegativeArraySizeException e) {
            throw new IOException("file corrupted or bad passphrase");
        }
        catch (OutOfMemoryError e) {
            throw new IOException("file corrupted or bad passphrase");
        }
        return result;
    }

    /**
     * In short form the byte itself is the length. In long form the low seven bits count the
     * big-endian length bytes that follow, so 0x82 0x01 0x2C gives 300.
     */
    public int readLength() throws IOException {
        int len = readByte();
        if ((len & 0x80) != 0) {
            int nlen = len % 0x80;
            len = 0;
            while (nlen-- > 0) {
                len = len << 8 | readByte();
            }
        }
        return len;
    }
}
