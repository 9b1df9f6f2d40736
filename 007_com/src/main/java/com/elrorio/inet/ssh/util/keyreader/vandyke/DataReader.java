package com.elrorio.inet.ssh.util.keyreader.vandyke;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class DataReader {

    private final DataInputStream in;
    private static final String[] messages;

    public DataReader(InputStream stream) {
        Assert.notNull(stream);
        in = new DataInputStream(stream);
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public byte[] readStringAsByteArray() throws IOException {
        try {
            int length = readInt();
            byte[] buf = new byte[length];
            in.readFully(buf);
            return buf;
        } catch (NegativeArraySizeException e) {
            throw new IOException(messages[0]);
        } catch (OutOfMemoryError e) {
            throw new IOException(messages[1]);
        }
    }

    public String readString() throws IOException {
        return new String(readStringAsByteArray(), StandardCharsets.US_ASCII);
    }

    public BigInteger readMpint() throws IOException {
        byte[] buf = readStringAsByteArray();

        return new BigInteger(padPositive(buf));
    }

    private byte[] padPositive(byte[] bs) {
        if (bs[0] >= 0)
            return bs;

        byte[] bytes = new byte[bs.length + 1];
        System.arraycopy(bs, 0, bytes, 1, bs.length);

        return bytes;
    }

    // Decodes the class's string table.
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = ' ';
        int pos = -1;
        while (true) {
            int key = 5;
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += partLength) >= packedLength) {
                messages = strings;
                break;
            }
            partLength = packed.charAt(pos);
        }
    }
}
