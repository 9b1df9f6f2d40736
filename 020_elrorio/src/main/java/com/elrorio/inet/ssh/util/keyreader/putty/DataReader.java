package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.util.Checks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class DataReader {

    private final DataInputStream input;

    private static final String invalidLengthMessage;

    public DataReader(InputStream input) {
        Checks.checkNotNull(input);
        this.input = new DataInputStream(input);
    }

    public byte[] readStringAsByteArray() throws IOException {
        try {
            int len = input.readInt();
            byte[] buf = new byte[len];
            input.readFully(buf);

            return buf;
        } catch (NegativeArraySizeException | OutOfMemoryError e) {
            throw new IOException(invalidLengthMessage);
        }
    }

    public String readString() throws IOException {
        return new String(readStringAsByteArray(), StandardCharsets.US_ASCII);
    }

    public BigInteger readMpint() throws IOException {
        return new BigInteger(readStringAsByteArray());
    }

    static {
        invalidLengthMessage = decode("", 49);
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
