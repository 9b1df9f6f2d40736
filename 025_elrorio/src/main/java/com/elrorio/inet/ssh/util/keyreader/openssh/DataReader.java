package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

    private final DataInputStream input;

    public DataReader(InputStream input) {
        super();
        Assert.notNull(input);
        this.input = new DataInputStream(input);
    }

    public int readByte() throws IOException {
        return input.readByte() & 0xFF;
    }

    public BigInteger readBigInteger() throws IOException {
        int n = readLength();
        try {
            byte[] data = new byte[n];
            input.readFully(data);
            return new BigInteger(data);
        } catch (NegativeArraySizeException e) {
            throw new IOException(strings[0]);
        } catch (OutOfMemoryError e) {
            throw new IOException(strings[1]);
        }
    }

    public int readLength() throws IOException {
        int flag = OpenSshNewFormat.getFlag();
        int value = 0;
        int n = readByte();
        if ((n & 0x80) != 0) {
            int bits = n % 128;
            while (bits > 0) {
                try {
                    value = value << 8 | readByte();
                    bits -= 1;
                    if (flag != 0) {
                        return n;
                    }
                } catch (IOException e) {
                    throw passThrough(e);
                }
            }
            n = value;
        }
        return n;
    }

    private static IOException passThrough(IOException e) {
        return e;
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ' ';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int length = chars.length;
            int pos = 0;
            // a chunk of at most one character is decoded before the length check
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int mask;
                    switch (pos % 7) {
                        case 0: {
                            mask = 2;
                            break;
                        }
                        case 1: {
                            mask = 50;
                            break;
                        }
                        case 2: {
                            mask = 58;
                            break;
                        }
                        case 3: {
                            mask = 115;
                            break;
                        }
                        case 4: {
                            mask = 18;
                            break;
                        }
                        case 5: {
                            mask = 121;
                            break;
                        }
                        default: {
                            mask = 2;
                            break;
                        }
                    }
                    chars[pos] = (char) (chars[pos] ^ (83 ^ mask));
                    pos++;
                    decode = false;
                    continue;
                }
                if (length <= pos) {
                    break;
                }
                decode = true;
            }
            decoded[count++] = new String(chars).intern();
            // every further chunk is preceded by its length
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    private static final String[] strings;
}
