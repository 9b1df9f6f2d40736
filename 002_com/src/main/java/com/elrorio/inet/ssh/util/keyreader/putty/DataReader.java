/*
 * Reads length-prefixed fields from a stream, each one a 4-byte big-endian length followed by that
 * many bytes, and returns it as raw bytes, as US-ASCII text or as a signed integer.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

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

    public byte[] readStringAsByteArray() throws IOException {
        try {
            // A negative length, or one too large to allocate, is reported as a corrupted file or
            // bad passphrase; a length past the end of the data makes readFully throw
            // EOFException.
            byte[] value = new byte[in.readInt()];
            in.readFully(value);
            return value;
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
        // BigInteger reads the bytes as big-endian two's complement, so 00 80 gives 128 while 80
        // alone gives -128.
        return new BigInteger(readStringAsByteArray());
    }
}
