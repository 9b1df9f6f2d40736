/*
 * Reads big-endian binary fields from a stream: 4-byte ints, length-prefixed byte strings, ASCII
 * strings and multi-precision integers whose prefix counts bits. The format classes build one
 * reader over decoded data and call these methods in the record's field order. They use a second
 * reader over an inner string's bytes for nested content. A bad length is reported as IOException
 * rather than as an array-size or memory error.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import static com.elrorio.Preconditions2.checkNotNull;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class DataReader {

    private final DataInputStream input;
    private static final String readErrorMessage = unmask(toChars(""));

    public DataReader(InputStream input) {
        checkNotNull(input);
        this.input = new DataInputStream(input);
    }

    public int readInt() throws IOException {
        return input.readInt();
    }

    public byte[] readStringAsByteArray() throws IOException {
        try {
            // The 4-byte length comes first. A negative length throws NegativeArraySizeException
            // and a huge one may throw OutOfMemoryError, and both become IOException below.
            // readFully throws EOFException if fewer bytes remain than the length says.
            byte[] result = new byte[input.readInt()];
            input.readFully(result);
            return result;
        } catch (NegativeArraySizeException e) {
            throw new IOException(readErrorMessage);
        } catch (OutOfMemoryError e) {
            throw new IOException(readErrorMessage);
        }
    }

    public String readString() throws IOException {
        // The bytes are decoded as US-ASCII.
        return new String(readStringAsByteArray(), StandardCharsets.US_ASCII);
    }

    public BigInteger readMpint() throws IOException {
        // The prefix is a bit count rounded up to whole bytes: 1024 bits gives (1024+7)/8 = 128
        // bytes, and 1 bit gives 1 byte. A negative count such as -16 gives -9/8 = -1, which fails
        // the array allocation. A count near Integer.MAX_VALUE wraps negative when 7 is added.
        int byteCount = (readInt() + 7) / 8;
        if (byteCount == 0) {
            // Zero bits give the value zero without reading any bytes.
            return new BigInteger(new byte[1]);
        } else {
            try {
                byte[] result = new byte[byteCount];
                input.readFully(result);
                // The bytes are an unsigned magnitude, so padding stops BigInteger from reading a
                // set top bit as a negative sign.
                return new BigInteger(padLeadingZero(result));
            } catch (NegativeArraySizeException e) {
                throw new IOException(readErrorMessage);
            } catch (OutOfMemoryError e) {
                throw new IOException(readErrorMessage);
            }
        }
    }

    private byte[] padLeadingZero(byte[] input) {
        // When the first byte has its high bit set, a zero byte is prepended. For example {0x80}
        // becomes {0x00, 0x80}, read as 128 instead of -128.
        if (input.length >= 1 && input[0] < 0) {
            byte[] result = new byte[input.length + 1];
            System.arraycopy(input, 0, result, 1, input.length);
            return result;
        } else {
            return input;
        }
    }

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five fixed keys, cycling by index modulo 5, and
     * returns the interned string; the array passed in is changed.
     */
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
