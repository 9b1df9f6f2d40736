package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Reads SSH data formats.
  */
public class DataReader {

    private final DataInputStream input;

    public DataReader(InputStream inputStream) {
        Assert.notNull(inputStream);
        input = new DataInputStream(inputStream);
    }

    public byte[] readStringAsByteArray() throws IOException {
        try {
            byte[] data = new byte[input.readInt()];
            input.readFully(data);
            return data;
        } catch (NegativeArraySizeException | OutOfMemoryError exception) {
            throw new IOException(malformedMessage);
        }
    }

    public String readString() throws IOException {
        return new String(readStringAsByteArray(), StandardCharsets.US_ASCII);
    }

    public BigInteger readMpint() throws IOException {
        return new BigInteger(readStringAsByteArray());
    }

    private static final String malformedMessage;
    static {
        // decodes the error message
        char[] chars = "".toCharArray();
        int mask = 50;
        int index = 0;
        do {
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 124;
                    break;
                case 1:
                    salt = 27;
                    break;
                case 2:
                    salt = 118;
                    break;
                case 3:
                    salt = 44;
                    break;
                case 4:
                    salt = 20;
                    break;
                case 5:
                    salt = 88;
                    break;
                default:
                    salt = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (mask ^ salt));
            index++;
        } while (index < chars.length);
        malformedMessage = new String(chars).intern();
    }
}
