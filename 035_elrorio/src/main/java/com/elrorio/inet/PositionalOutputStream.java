package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

import static com.elrorio.util.Checks.checkGreaterOrEqual;
import static com.elrorio.util.Checks.requireNonNull;

public class PositionalOutputStream extends OutputStream {

    final ChunkStore store;
    private final byte[] data;
    private final byte[] oneByte;
    private long offset;

    private static final String tag;

    public PositionalOutputStream(ChunkStore store, byte[] data, long offset) {
        this.store = store;
        requireNonNull(data);
        this.data = data;
        this.oneByte = new byte[1];
        checkGreaterOrEqual(offset, 0L, tag);
        this.offset = offset;
    }

    @Override
    public void write(int b) throws IOException {
        oneByte[0] = (byte) b;
        write(oneByte);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        store.write(data, offset, b, off, len);
        offset += len;
    }

    @Override
    public void close() throws IOException {
        store.close(data);
    }
    static {
        char[] stackP = "".toCharArray();
        int bitsw = 0;
        do {
            int key;
            switch (bitsw % 7) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 126;
                    break;
                case 4:
                    key = 24;
                    break;
                case 5:
                    key = 8;
                    break;
                default:
                    key = 114;
                    break;
            }
            stackP[bitsw] = (char) (stackP[bitsw] ^ (27 ^ key));
            bitsw++;
        } while (bitsw < stackP.length);
        tag = new String(stackP).intern();
    }
}
