package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

class ContentInputStream extends InputStream {
    private final String path;
    private final byte[] buffer;
    private long offset;
    final FileStore fileStore;
    private static final String errorMessage;

    static {
        // XORs each character with a fixed key combined with a position-dependent mask
        int[] masks = {113, 54, 122, 7, 6, 56, 20};
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ (72 ^ masks[i % 7]));
        errorMessage = new String(chars).intern();
    }

    ContentInputStream(FileStore fileStore, String path, long offset) {
        this.fileStore = fileStore;
        Parameters.assertNotNull(path);
        this.path = path;
        buffer = new byte[1];
        Parameters.assertGreaterOrEqual(offset, 0L, errorMessage);
        this.offset = offset;
    }

    @Override
    public int read() throws IOException {
        while (true) {
           int bytesRead = read(buffer);
           if (bytesRead != 0)
               return (bytesRead != -1) ? buffer[0] & 0xFF : -1;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        byte[] bytes = FileStore.readRange(fileStore, path, offset, len);
        if (bytes == null) {
            return -1;
        }
        int count = Math.min(bytes.length, len);
        ArrayUtils.copy(bytes, 0, b, off, count);
        offset += count;
        return count;
    }

    @Override
    public void close() throws IOException {
        fileStore.releaseStream(path);
    }
}
