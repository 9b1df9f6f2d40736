/*
 * Reads length-prefixed fields from a byte stream. Each field is a four-byte big-endian length, as
 * DataInputStream.readInt reads it, followed by that many bytes. readString and readMpint both go
 * through readStringAsByteArray and read the bytes either as US-ASCII text or as a
 * two's-complement BigInteger.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.Preconditions2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class DataReader {

    private static final String errorMessage;

    static {
        errorMessage = decode("");
    }

    private final DataInputStream input;

    public DataReader(InputStream input) {
        Preconditions2.checkNotNull(input);
        this.input = new DataInputStream(input);
    }

    public byte[] readStringAsByteArray() throws IOException {
        try {
            // For example, 00 00 00 03 41 42 43 gives the three bytes 41 42 43. A negative length
            // raises NegativeArraySizeException and a huge one may raise OutOfMemoryError, and
            // both become IOException. A stream that ends early fails in readInt or readFully with
            // EOFException, which already is an IOException.
            byte[] result = new byte[input.readInt()];
            input.readFully(result);

            return result;
        } catch (NegativeArraySizeException | OutOfMemoryError e) {
            throw new IOException(errorMessage);
        }
    }
    
    public String readString() throws IOException {
        return new String(readStringAsByteArray(), StandardCharsets.US_ASCII);
    }

    public BigInteger readMpint() throws IOException {
        // BigInteger(byte[]) reads big-endian two's complement: 00 80 gives 128, while 80 alone
        // gives -128. A zero-length field makes this constructor throw NumberFormatException,
        // which is not an IOException.
        return new BigInteger(readStringAsByteArray());
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        // XORs each char with a key picked by its index mod 5, so the five keys repeat along the
        // string and the same pass reverses itself.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
