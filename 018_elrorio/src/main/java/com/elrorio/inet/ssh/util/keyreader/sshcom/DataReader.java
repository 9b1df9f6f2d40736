/*
 * Reads big-endian SSH.com key data: 32-bit ints, length-prefixed byte strings, and
 * multiple-precision integers whose prefix counts bits rather than bytes. Sizes come straight from
 * the data, so a negative size or one too large to allocate is turned into an IOException with a
 * fixed message instead of an unchecked error. Each read consumes exactly its own bytes, so
 * callers must read fields in the order they were written.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.Preconditions2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class DataReader {

    private static final String[] strings;

    /**
     * DataInputStream supplies big-endian readInt and readFully.
     */
    private final DataInputStream input;

    public DataReader(InputStream input) {
        Preconditions2.requireNonNull(input);
        this.input = new DataInputStream(input);
    }

    public int readInt() throws IOException {
        return input.readInt();
    }

    /**
     * Allocates the size given by the prefix and fills it with readFully, which throws
     * EOFException if the stream ends early. A prefix of zero yields an empty array.
     */
    public byte[] readStringAsByteArray() throws IOException {
        try {
            byte[] data = new byte[input.readInt()];
            input.readFully(data);
            return data;
        } catch (NegativeArraySizeException e) {
            throw new IOException(strings[1]);
        } catch (OutOfMemoryError e) {
            throw new IOException(strings[1]);
        }
    }

    public String readString() throws IOException {
        return new String(readStringAsByteArray(), StandardCharsets.US_ASCII);
    }

    /**
     * The bit count is rounded up to whole bytes: 1 to 8 bits read 1 byte, 9 bits read 2, and 2048
     * bits read 256. Integer division truncates toward zero, so counts from 0 down to -14 give
     * zero bytes and return zero. Counts of -15 or lower give a negative size, which becomes an
     * IOException.
     */
    public BigInteger readMpint() throws IOException {
        int bitLength = readInt();
        int byteLength = (bitLength + 7) / 8;
        try {
            if (byteLength == 0) {
                // A one-byte zero array is used because BigInteger rejects an empty array.
                return new BigInteger(new byte[1]);
            }
        } catch (NegativeArraySizeException e) {
            throw asNegativeSizeException(e);
        }
        try {
            // The bytes are a magnitude, so padSignBit keeps a set top bit from making the value
            // negative.
            byte[] data = new byte[byteLength];
            input.readFully(data);
            return new BigInteger(padSignBit(data));
        } catch (NegativeArraySizeException e) {
            throw new IOException(strings[0]);
        } catch (OutOfMemoryError e) {
            throw new IOException(strings[1]);
        }
    }

    private static NegativeArraySizeException asNegativeSizeException(NegativeArraySizeException e) {
        return e;
    }

    /**
     * If the first byte has its top bit set, a zero byte is prepended so BigInteger reads the
     * value as positive. For example, 0x80 becomes 0x00 0x80, which is 128 rather than -128.
     * Otherwise the same array is returned without copying.
     */
    private byte[] padSignBit(byte[] data) {
        try {
            if ((data.length >= 1) && (data[0] < 0)) {
                byte[] tmp = new byte[data.length + 1];
                System.arraycopy(data, 0, tmp, 1, data.length);

                return tmp;
            }
        } catch (NegativeArraySizeException e) {
            throw asNegativeSizeException(e);
        }
        try {
            return data;
        } catch (NegativeArraySizeException e) {
            throw asNegativeSizeException(e);
        }
    }

    /**
     * A one-character token is XORed against a fixed character; longer tokens are returned
     * unchanged.
     */
    private static char[] toChars(String encodedToken) {
        char[] charArray = encodedToken.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '`';
        }
        return charArray;
    }

    /**
     * XORs each character with the constant and a value chosen by index modulo 7, then interns the
     * result.
     */
    private static String decode(int constant, char[] processedChars) {
        int bufferLength = processedChars.length;
        int charIndex = 0;
        while (bufferLength > charIndex) {
            processedChars[charIndex] ^= (char) (constant ^ (charIndex % 7 == 0 ? 0x0A
            : charIndex % 7 == 1 ? 0x30
            : charIndex % 7 == 2 ? 0x0A
            : charIndex % 7 == 3 ? 0x52
            : charIndex % 7 == 4 ? 0x02
            : charIndex % 7 == 5 ? 0x17
            : 0x60));
            charIndex++;
        }
        return new String(processedChars).intern();
    }

    static {
        String[] decodedTokens = new String[2];
        int decodedTokenCount = 0;
        String encodedString = "";
        int stringLength = ""
                .length();
        char delimiter = 32;
        int position = -1;
        while (true) {
            position++;
            decodedTokens[decodedTokenCount++] = decode(5, toChars(encodedString.substring(position, position + delimiter)));
            if ((position += delimiter) >= stringLength) {
                break;
            }
            delimiter = encodedString.charAt(position);
        }
        // strings[0] is the message for a negative integer length, and strings[1] covers bad or
        // oversized lengths.
        strings = decodedTokens;
    }

}
