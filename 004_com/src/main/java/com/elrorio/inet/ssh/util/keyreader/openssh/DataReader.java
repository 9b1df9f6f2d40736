package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.Preconditions;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {
    private final DataInputStream input;
    private static final String errorMessage = DataReader.decodeConstant(DataReader.xorCharsOf(""));

    public DataReader(InputStream inputStream) {
        Preconditions.requireNonNull(inputStream);
        this.input = new DataInputStream(inputStream);
    }

    public int readByte() throws IOException {
        return this.input.readByte() & 0xFF;
    }

    public BigInteger readBigInteger() throws IOException {
        int length = this.readLength();
        try {
            byte[] bytes = new byte[length];
            this.input.readFully(bytes);
            return new BigInteger(bytes);
        }
        catch (NegativeArraySizeException negativeArraySizeException) {
            throw new IOException(errorMessage);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            throw new IOException(errorMessage);
        }
    }

    public int readLength() throws IOException {
        boolean guarded = Record.guardFlag != 0;
        int first = this.readByte();
        if ((first & 0x80) == 0) return first;
        // long form: the low bits give the number of following length bytes
        int length = 0;
        int remaining = first % 128;
        while (remaining > 0) {
            length = length << 8 | this.readByte();
            --remaining;
            if (!guarded) continue;
            return length;
        }
        return length;
    }

    private static char[] xorCharsOf(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            chars[index] = (char)(chars[index] ^ 3);
        }
        return chars;
    }

    private static String decodeConstant(char[] chars) {
        int length = chars.length;
        int position = 0;
        while (position < length) {
            length = length;
            char[] target = chars;
            int index = position++;
            char c = target[index];
            int key = switch (index % 5) {
                default: {
                    yield 3;
                }
                case 0: {
                    yield 75;
                }
                case 1: {
                    yield 30;
                }
                case 2: {
                    yield 86;
                }
                case 3: {
                    yield 68;
                }
            };
            target[index] = (char)(c ^ key);
        }
        return new String(chars).intern();
    }
}
