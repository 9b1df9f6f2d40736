package com.elrorio.inet;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;

public class SftpInputStream extends InputStream {

    final SftpSession session;
    private final byte[] data;
    private final byte[] singleByte;
    private long position;

    public SftpInputStream(SftpSession session, byte[] data, long position) {
        this.session = session;
        Preconditions.requireNonNull(data);
        this.data = data;
        this.singleByte = new byte[1];
        Preconditions.checkGreaterOrEqual(position, 0L, errorMessage);
        this.position = position;
    }

    @Override
    public int read() throws IOException {
        while (true) {
            int read = read(singleByte);
            switch (read) {
                case 0: {
                    continue;
                }
                default: {
                    return (read != -1) ? (singleByte[0] & 0xFF) : -1;
                }
            }
        }
    }

    @Override
    public int read(byte[] bytes, int off, int len) throws IOException {
        byte[] next = session.readChunk(data, position, len);
        if (next == null)
            return -1;

        int read = Math.min(next.length, len);
        ArrayUtils.copy(next, 0, bytes, off, read);
        position += read;
        return read;
    }

    @Override
    public void close() throws IOException {
        session.sendPacket(data);
    }


    private static final String errorMessage;

    // Decodes the message text: each character is XOR-ed with the key and a value
    // taken by position from a seven-entry table.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (127 ^ mask));
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }
}
