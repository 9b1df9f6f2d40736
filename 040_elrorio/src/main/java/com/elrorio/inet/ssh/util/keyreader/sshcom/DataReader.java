/*
 * Reads big-endian binary fields from a wrapped stream: 32-bit ints, byte strings prefixed by a
 * 4-byte length, and multiprecision integers prefixed by a bit count. Each read consumes bytes
 * from the same DataInputStream, so callers must call the methods in the order the fields appear.
 * Bad lengths surface as IOException, using entries of the messages table built once at class
 * load.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.Preconditions;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class DataReader {

    public DataReader(InputStream input) {
        Preconditions.checkNotNull(input);
        this.input = new DataInputStream(input);
    }

    public int readInt() throws IOException {
        return input.readInt();
    }

    public byte[] readStringAsByteArray() throws IOException {
        try {
            // A negative length throws NegativeArraySizeException, and a huge one may throw
            // OutOfMemoryError; both become IOException, and readFully throws EOFException if the
            // stream ends early.
            byte[] stringAsByteArray = new byte[input.readInt()];
            input.readFully(stringAsByteArray);

            return stringAsByteArray;
        } catch (NegativeArraySizeException e) {
            throw new IOException(messages[0]);
        } catch (OutOfMemoryError e) {
            throw new IOException(messages[1]);
        }
    }

    public String readString() throws IOException {
        // Bytes outside US-ASCII decode to the replacement character rather than failing.
        return new String(readStringAsByteArray(), StandardCharsets.US_ASCII);
    }

    public BigInteger readMpint() throws IOException {
        int bits = readInt();
        // Rounds the bit count up to whole bytes, e.g. 1023 bits gives (1023+7)/8 = 128 bytes and
        // 1 bit gives 1. A negative count, or one near Integer.MAX_VALUE whose +7 overflows, gives
        // a negative size and so NegativeArraySizeException.
        int bytes = (bits + 7) / 8;
        try {
            if (bytes == 0) {
                // A zero-length value reads no data bytes and yields BigInteger zero.
                return new BigInteger(new byte[1]);
            }
            byte[] data = new byte[bytes];
            input.readFully(data);

            // The bytes are an unsigned magnitude, but BigInteger reads two's complement, so
            // {0x80} alone would be -128; the added leading zero makes it 128.
            return new BigInteger(prependSignByte(data));
        } catch (NegativeArraySizeException e) {
            throw new IOException(messages[1]);
        } catch (OutOfMemoryError e) {
            throw new IOException(messages[1]);
        }
    }

    private byte[] prependSignByte(byte[] data) {
        if (data.length < 1) {
            return data;
        }
        byte signByte = data[0];

        // Only a high-bit-set first byte needs the extra zero byte, which the new array's default
        // value supplies.
        if (signByte < 0) {
            byte[] result = new byte[data.length + 1];

            System.arraycopy(data, 0, result, 1, data.length);

            return result;
        } else {
            return data;
        }
    }

    private static final String[] messages;

    private final DataInputStream input;

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = ' ';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int charCount = chars.length;
            int seed = 121;
            int index = 0;
            while (true) {
                if (charCount <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += partLength) < encodedLength) {
                        partLength = encoded.charAt(offset);
                        break;
                    }
                    messages = decoded;
                    break outer;
                }
                int key;
                switch (index % 7) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 108;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 41;
                        break;
                    case 4:
                        key = 99;
                        break;
                    case 5:
                        key = 29;
                        break;
                    default:
                        key = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            }
        }
    }
}
