package com.elrorio.inet.ssh.util.keyreader.vandyke;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class DataReader {
    private final DataInputStream input;
    private static final String[] errorMessages;

    public DataReader(InputStream input) {
        Assert.notNull(input);
        this.input = new DataInputStream(input);
    }

    public int readInt() throws IOException {
        return input.readInt();
    }

    public byte[] readStringAsByteArray() throws IOException {
        byte[] result;

        try {
            int length = readInt();
            result = new byte[length];
            input.readFully(result);
        } catch (NegativeArraySizeException e) {
            throw new IOException(errorMessages[0]);
        } catch (OutOfMemoryError e) {
            throw new IOException(errorMessages[1]);
        }

        return result;
    }

    public String readString() throws IOException {
        return new String(readStringAsByteArray(), StandardCharsets.US_ASCII);
    }

    public BigInteger readMpint() throws IOException {
        byte[] mpintBytes = readStringAsByteArray();
        return new BigInteger(toPositiveMpintBytes(mpintBytes));
    }

    // prepends a zero byte when the high bit is set so the value is read as positive
    private byte[] toPositiveMpintBytes(byte[] bytes) {
        if (bytes[0] >= 0) {
            return bytes;
        }

        byte[] result = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, result, 1, bytes.length);

        return result;
    }

    // Decodes the string table: length-prefixed segments XOR-ed with a key
    static {
        String[] localStrings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = 32;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (90 ^ mask));
                index++;
            } while (index < chars.length);
            localStrings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        errorMessages = localStrings;
    }

}
