package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

class RemoteFileStream extends InputStream {

    private final String name;

    private long position;

    private final byte[] buffer;

    final RemoteFileSource owner;

    private static final String assertMessage;

    // decodes the position assertion message
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        boolean decode = chars.length <= 1;
        while (true) {
            if (decode) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (97 ^ mask));
                index++;
            } else if (chars.length <= index) {
                break;
            }
            decode = !decode;
        }
        assertMessage = new String(chars).intern();
    }

    RemoteFileStream(RemoteFileSource owner, String name, long position) {
        this.owner = owner;
        Parameters.assertNotNull(name);
        this.name = name;
        buffer = new byte[1];
        Parameters.assertGreaterOrEqual(position, 0L, assertMessage);
        this.position = position;
    }

    @Override
    public int read() throws IOException {
        int flag = ControlFlags.getFlag();
        while (true) {
            int count = read(buffer);
            // a zero-length read is retried; a non-zero flag never returns
            while (count != 0) {
                if (flag == 0)
                    return count != -1 ? buffer[0] & 0xFF : -1;
            }
        }
    }

    @Override
    public int read(byte[] bytes, int off, int len) throws IOException {
        byte[] bb = owner.readChunk(name, position, len);
        if (bb == null)
            return -1;
        int l = Math.min(bb.length, len);
        ArrayUtils.arraycopy(bb, 0, bytes, off, l);
        position += l;
        return l;
    }

    @Override
    public void close() throws IOException {
        owner.closeFile(name);
    }

}
