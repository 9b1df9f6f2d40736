package com.elrorio.inet;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.ByteRangePermissionRequest;
import com.elrorio.inet.vfs.VfsReadTask;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides access to the contents of a virtual file.
 */
public class VfsFileStream extends BaseStream {

    private static final int CHUNK_SIZE = 1024 * 1024;
    private final Account account;
    private final TransferLimits limits;
    private final VirtualFile file;
    private long appendOffset;
    private InputStream input;
    private OutputStream output;
    private long readPosition;
    private long writePosition;
    private Buffer buffer;
    private long bytesRead;
    private long bytesWritten;
    private static final String[] strings = {decodeString(toXoredChars("")),
        decodeString(toXoredChars(""))};

    /**
     * Creates a file stream for reading.
     *
     * @param connection the connection servicing the request.
     * @param account    the account through which access to the file is requested.
     * @param file       the file being accessed.
     * @return new stream accessing the file.
     * @throws IOException if a stream error occurs.
     */
    public static VfsFileStream open(Connection2 connection, Account account, VirtualFile file) throws IOException {
        VfsFileStream stream = new VfsFileStream(connection, account, file);
        stream.buffer = new Buffer(4096);
        return stream;
    }

    /**
     * Creates a file stream for writing.
     *
     * @param connection the connection servicing the request.
     * @param account    the account through which access to the file is requested.
     * @param file       the file being accessed.
     * @param toAppend   if {@code true}, stream offset will be initialized to the
     *                   length of the file, otherwise to zero.
     * @return new stream accessing the file.
     * @throws IOException if a stream error occurs.
     */
    public static VfsFileStream openAppend(Connection2 connection, Account account, VirtualFile file,
                                           boolean toAppend) throws IOException {
        VfsFileStream stream = new VfsFileStream(connection, account, file);
        stream.appendOffset = toAppend ? file.getLength() : 0;
        return stream;
    }

    private VfsFileStream(Connection2 connection, Account account, VirtualFile file) {
        super(connection);
        this.limits = PermissionRegistry.getTransferLimits(this.connection);
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
    }

    /**
     * Retrieves the accessed file.
     *
     * @return accessed file.
     */
    public VirtualFile getFile() {
        return file;
    }

    public byte[] read(long offset, int length) throws IOException, PermissionException {
        checkReadPermission();
        if (input == null) {
            input = file.getInputStream(offset);
            readPosition = offset;
        }
        if (readPosition < offset) {
            long skipped = input.skip(offset - readPosition);
            readPosition += skipped;
        }
        // the stream is already past the requested offset
        if (readPosition > offset && input.available() > 0) {
            return new byte[0];
        }
        if (length > CHUNK_SIZE) {
            length = CHUNK_SIZE;
        }
        if (buffer.getLength() < length) {
            buffer.setLength(length);
        }
        int count = input.read(buffer.getBuffer(), 0, length);
        if (count == -1) {
            return null;
        }
        readPosition += count;
        bytesRead += count;
        return ArrayTools.copy(buffer.getBuffer(), new byte[count]);
    }

    public void write(long offset, byte[] data) throws IOException, PermissionException {
        checkWritePermission();
        long position = offset + appendOffset;
        if (output == null) {
            output = file.getOutputStream(position);
            writePosition = position;
        }
        if (writePosition < position) {
            throw new IOException(strings[0] + position + strings[1] + writePosition);
        }
        // skip the part of the data that has already been written
        int skip = (int) (writePosition - position);
        int count = data.length - skip;
        if (count <= 0) {
            return;
        }
        output.write(data, skip, count);
        writePosition += count;
        bytesWritten += count;
    }

    @Override
    public void close() {
        IOTools.close(input);
        IOTools.close(output);
        super.close();
        if (input != null) {
            PermissionRegistry.downloadFinished(connection);
            new VfsReadTask(connection, account, file, bytesRead, true).execute();
        }
        if (output != null) {
            PermissionRegistry.uploadFinished(connection);
            new ByteRangePermissionRequest(connection, account, file, bytesWritten, true).execute();
        }
    }

    private void checkReadPermission() throws PermissionException {
        try {
            limits.checkDownloadSize(bytesRead);
        } catch (QuotaException e) {
            throw new PermissionException(e);
        }
    }

    private void checkWritePermission() throws PermissionException {
        try {
            limits.checkUploadSize(bytesWritten);
        } catch (QuotaException e) {
            throw new PermissionException(e);
        }
    }

    private static char[] toXoredChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'I';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        int length = chars.length;
        while (i < length) {
            chars[i] ^= i % 5 == 0
                    ? 87
                    : i % 5 == 1
                        ? 114
                        : i % 5 == 2
                            ? 73
                            : i % 5 == 3
                                ? 56
                                : 73;
            i++;
        }
        return new String(chars).intern();
    }

}
