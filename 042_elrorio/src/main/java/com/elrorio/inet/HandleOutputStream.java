package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <code>HandleOutputStream</code> writes to a remote file handle through the owning
 * session, advancing the offset with every write.
 */
public class HandleOutputStream extends OutputStream {
    final SftpSession session;
    private final byte[] handle;
    private long offset;
    private final byte[] singleByte;
    private static final String label;

    /**
     * @param session the owning session
     * @param handle  a file handle
     * @param offset  offset in bytes to start writing at
     */
    public HandleOutputStream(SftpSession session, byte[] handle, long offset) {
        this.session = session;
        Preconditions.requireNonNull(handle);
        this.handle = handle;
        this.singleByte = new byte[1];
        Preconditions.checkGreaterOrEqual(offset, 0L, label);
        this.offset = offset;
    }

    /**
     * Writes the byte to the remote file's offset and increases the offset.
     */
    @Override
    public void write(int b) throws IOException {
        singleByte[0] = (byte) b;
        write(singleByte);
    }

    /**
     * Writes the data to the remote file starting from offset and increases the offset.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        session.writeChunk(handle, offset, b, off, len);
        offset += len;
    }

    /**
     * Closes the stream by passing the handle to the session.
     */
    @Override
    public void close() throws IOException {
        session.sendPacket(handle);
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 43;
                    break;
                case 4:
                    key = 26;
                    break;
                case 5:
                    key = 49;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (49 ^ key));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }
}
