package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

class SegmentInputStream extends InputStream {

    private final String fileName;
    private final byte[] buffer;
    private long position;
    final RemoteStore store;
    private static final String message;

    // Decodes the obfuscated message string.
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 105;
                    break;
                case 4:
                    key = 87;
                    break;
                case 5:
                    key = 49;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (37 ^ key));
            pos++;
        } while (pos < chars.length);
        message = new String(chars).intern();
    }

    private SegmentInputStream(RemoteStore store, String fileName, long position) {
        this.store = store;
        Parameters.assertNotNull(fileName);
        this.fileName = fileName;
        this.buffer = new byte[1];
        Parameters.assertGreaterOrEqual(position, 0L, message);
        this.position = position;
    }

    @Override
    public int read() throws IOException {
        int mode = AdapterFlags.mode();
        // Reads again while no byte was delivered.
        while (true) {
            int readCount = read(buffer);
            while (readCount != 0) {
                if (mode == 0) {
                    return readCount != -1 ? 0xFF & buffer[0] : -1;
                }
            }
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        byte[] info = store.readData(fileName, position, len);
        if (info == null) {
            return -1;
        }

        int effectiveLength = Math.min(info.length, len);
        ArrayUtils.copy(info, 0, b, off, effectiveLength);
        position += effectiveLength;
        return effectiveLength;
    }

    @Override
    public void close() throws IOException {
        store.closeFile(fileName);
    }
}
