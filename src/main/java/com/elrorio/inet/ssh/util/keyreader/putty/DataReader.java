package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.Preconditions2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class DataReader {

    private final DataInputStream input;
    private static final String[] strings;


    public DataReader(InputStream input) {
        Preconditions2.requireNonNull(input);
        this.input = new DataInputStream(input);
    }


    public byte[] readStringAsByteArray() throws IOException {
        int count;


        try {
            count = input.readInt();
            if (count < 0) {
                throw new NegativeArraySizeException();
            }
            return readBytes(count);
        } catch (NegativeArraySizeException oops) {
            throw new IOException(strings[1]);
        } catch (OutOfMemoryError oops) {
            throw new IOException(strings[0]);
        }
    }


    private byte[] readBytes(int count) throws IOException {
        int chunkSize = Math.min(count, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] buffer = new byte[chunkSize];
        int remaining = count;
        while (remaining > 0) {
            int read = input.read(buffer, 0, Math.min(remaining, buffer.length));
            if (read < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }


    public String readString() throws IOException {
        return new String(readStringAsByteArray(), StandardCharsets.US_ASCII);
    }


    public BigInteger readMpint() throws IOException {
        return new BigInteger(readStringAsByteArray());
    }


    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }


    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: mask = 63; break;
                case 1: mask = 56; break;
                case 2: mask = 76; break;
                case 3: mask = 55; break;
                case 4: mask = 36; break;
                case 5: mask = 123; break;
                default: mask = 61; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }


    static {
        // decode the string table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ' ';
        int pos = -1;
        while (true) {
            pos++;
            String value = decode(26, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        strings = decoded;
    }
}
