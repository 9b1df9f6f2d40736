package com.elrorio.inet;

import com.elrorio.util.ByteArrays;
import com.elrorio.util.Checks;

import java.io.IOException;
import java.io.InputStream;

public class RangeInputStream extends InputStream {

    private static final String positionMessage = decode("");

    final SftpClient client;
    private final byte[] data;
    private final byte[] buffer;
    private long position;

    public RangeInputStream(SftpClient client, byte[] data, long position) {
        this.client = client;
        Checks.notNull(data);
        this.data = data;
        this.buffer = new byte[1];
        Checks.notLess(position, 0L, positionMessage);
        this.position = position;
    }

    @Override
    public int read() throws IOException {
        int read;

        do {
            read = read(buffer);
        } while (read == 0);

        return read != -1 ? buffer[0] & 0xFF : -1;
    }

    @Override
    public int read(byte bytes[], int off, int len) throws IOException {
        byte[] read = client.read(data, position, len);

        if (read == null)
            return -1;

        int size = Math.min(read.length, len);
        ByteArrays.copy(read, 0, bytes, off, size);

        position += size;

        return size;
    }

    @Override
    public void close() throws IOException {
        client.closeHandle(data);
    }

    // Decodes an XOR-masked string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 34 ^ mask(i);
        }
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 8;
            case 1:
                return 1;
            case 2:
                return 58;
            case 3:
                return 68;
            case 4:
                return 99;
            case 5:
                return 119;
            default:
                return 93;
        }
    }
}
