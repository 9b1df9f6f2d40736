package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {
    private final DataInputStream input;
    private static final String[] messages;

    public DataReader(InputStream source) {
        Assert.notNull(source);

        input = new DataInputStream(source);
    }

    public int readByte() throws IOException {
        return input.readByte() & 0xff;
    }

    public BigInteger readBigInteger() throws IOException {
        int len = readLength();
        try {
            byte[] buff = new byte[len];
            input.readFully(buff);
            return new BigInteger(buff);
        } catch (NegativeArraySizeException e) {
            throw new IOException(messages[0]);
        } catch (OutOfMemoryError e) {
            throw new IOException(messages[1]);
        }
    }

    public int readLength() throws IOException {
        boolean flag = OpenSshNewFormat.getFlag();
        int count = readByte();

        if ((count & 0x80) != 0) {
            int ret = 0;
            int remaining = count & 127;
            while (remaining > 0) {
                ret = (ret << 8) | readByte();
                --remaining;
                if (flag) {
                    return count;
                }
                if (!flag) {
                    continue;
                }
                break;
            }
            return ret;
        } else
            return count;
    }

    // Decodes the message table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = ' ';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (58 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            messages = decoded;
            break;
        }
    }
}
