/*
 * Reads SSH wire-format fields from a byte stream: a 4-byte big-endian length followed by that
 * many bytes. Strings and mpints are both built on readStringAsByteArray, and each call consumes
 * the next field, so callers must read fields in the order the blob stores them.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.Preconditions2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class DataReader {

    private final DataInputStream stream;

    private static final String invalidLengthMessage = decodeString(decodeChars(""));

    public DataReader(InputStream stream) {
        Preconditions2.checkNotNull(stream);
        this.stream = new DataInputStream(stream);
    }

    /**
     * A negative length (high bit set) or one too large to allocate becomes an IOException; a
     * stream that ends early fails in readFully with an EOFException.
     */
    public byte[] readStringAsByteArray() throws IOException {
        try {
            byte[] bytes = new byte[stream.readInt()];
            stream.readFully(bytes);
            return bytes;
        } catch (NegativeArraySizeException e) {
            throw new IOException(invalidLengthMessage);
        } catch (OutOfMemoryError e) {
            throw new IOException(invalidLengthMessage);
        }
    }

    public String readString() throws IOException {
        // Bytes outside US-ASCII are replaced, not rejected.
        return new String(readStringAsByteArray(), StandardCharsets.US_ASCII);
    }

    public BigInteger readMpint() throws IOException {
        // The bytes are read as big-endian two's complement, so a leading 0x00 keeps a value with
        // the high bit set positive; a zero-length field makes BigInteger throw
        // NumberFormatException, which is not turned into an IOException.
        return new BigInteger(readStringAsByteArray());
    }

    private static char[] decodeChars(String s) { int c = 99; char[] cA = s.toCharArray();if(cA.length < 2) cA[0] = (char)(cA[0] ^ c);return cA;} private static String decodeString(char[] cA) { for(int i = 0, iMax = cA.length; iMax > i; i++) { cA[i] = (char)(cA[i] ^ (i % 5 == 0 ? '0' : (i % 5 == 1 ? 'd' : (i % 5 == 2 ? 'Y' : (i % 5 == 3 ? '\u001F' : 'c')))));}return new String(cA).intern();}
}
