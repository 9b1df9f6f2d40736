package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

class RemoteFileInputStream extends InputStream {

    final CloudFileSystem fileSystem;
    private final String path;
    private final byte[] buffer;

    private long offset;

    private RemoteFileInputStream(CloudFileSystem fileSystem, String path, long offset) {
        this.fileSystem = fileSystem;
        Parameters.assertNotNull(path);
        this.path = path;
        buffer = new byte[1];
        Parameters.assertGreaterOrEqual(offset, 0L, offsetMessage);
        this.offset = offset;
    }

    @Override
    public int read() throws IOException {
        boolean flag = SyncException.isSet();
        while (true) {
            int count = read(buffer);
            while (count != 0) {
                if (!flag) {
                    return count != -1 ? buffer[0] & 0xFF : -1;
                }
            }
        }
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        byte[] result = fileSystem.readBlock(path, offset, len);
        if (result == null) {
            return -1;
        }
        int count = Math.min(result.length, len);
        ArrayUtil.copy(result, 0, buf, off, count);
        offset += count;
        return count;
    }

    @Override
    public void close() throws IOException {
        fileSystem.closeFile(path);
    }

    private static final String offsetMessage;

    // The message string is stored XOR-masked.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 'b';
                    break;
                case 1:
                    mask = '4';
                    break;
                case 2:
                    mask = '4';
                    break;
                case 3:
                    mask = '>';
                    break;
                case 4:
                    mask = '(';
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 'L';
                    break;
            }
            chars[index] = (char) (chars[index] ^ (26 ^ mask));
            index++;
        } while (index < chars.length);
        offsetMessage = new String(chars).intern();
    }
}
