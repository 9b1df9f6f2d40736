package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.Checks;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

    private final DataInputStream input;

    public DataReader(InputStream input) {
        Checks.notNull(input);
        this.input = new DataInputStream(input);
    }

    public int readByte() throws IOException {
        return input.readByte() & 0xFF; // Convert to unsigned
    }

    public BigInteger readBigInteger() throws IOException {
        int size = readLength();
        if (size < 0) {
            throw new IOException(messages[0]);
        }
        try {
            return new BigInteger(readBytes(size));
        } catch (OutOfMemoryError oom) {
            throw new IOException(messages[1]);
        }
    }

    // reads in chunks so that memory grows only with the data actually present
    private byte[] readBytes(int size) throws IOException {
        int chunk = Math.min(size, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buffer = new byte[chunk];
        int remaining = size;
        while (remaining > 0) {
            int n = input.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public int readLength() throws IOException {
        int[] flags = OpenSshNewFormat.getFlags();
        int length = readByte();

        int longForm = length & 0x80;
        if (flags == null) {
            return longForm;
        }
        // long form: the low bits give the number of following length bytes
        if (longForm != 0) {
            int moreBytes = length % 128;
            length = 0;

            while (moreBytes > 0) {
                int oneByte = readByte();
                length = (length << 8) | oneByte;
                moreBytes--;
            }
        }

        return length;
    }

    private static final String[] messages;

    static {
        // messages are stored XOR-encoded, each one preceded by its length
        String encoded = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 32;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (76 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }
}
