package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServiceHost;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.ByteArrayBuffer;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileOperation extends Operation {

    private static final int maxChunkSize = 1048576;

    private final ServiceHost store;
    private final OperationContext path;
    private final VirtualFile file;
    private long offset;

    private InputStream input;
    private OutputStream output;

    private long readPosition;
    private long writePosition;
    private ByteArrayBuffer buffer;

    private long bytesRead;
    private long bytesWritten;
    private boolean writing;

    public static FileOperation createReadingEntry(SessionContext context, ServiceHost store, OperationContext path, VirtualFile file) throws IOException {
        FileOperation operation = new FileOperation(context, store, path, file);
        operation.buffer = new ByteArrayBuffer(maxChunkSize >> 8);
        return operation;
    }

    public static FileOperation createWritingEntry(SessionContext context, ServiceHost store, OperationContext path, VirtualFile file, boolean append) throws IOException {
        FileOperation operation = new FileOperation(context, store, path, file);
        operation.offset = append ? file.getSize() : 0L;
        operation.writing = true;
        return operation;
    }

    private FileOperation(SessionContext context, ServiceHost store, OperationContext path, VirtualFile file) {
        super(context);

        Assert.notNull(store);
        this.store = store;

        Assert.notNull(path);
        this.path = path;

        Assert.notNull(file);
        this.file = file;
    }

    public VirtualFile getFile() {
        return file;
    }

    public byte[] readData(long offset, int size) throws Exception {
        acquireRead();

        if (input == null) {
            input = store.openInputStream(path, file, offset);
            readPosition = offset;
        }
        if (readPosition < offset) {
            long skipped = input.skip(offset - readPosition);
            readPosition += skipped;
        }
        // in case the caller requests previous chunk
        if (readPosition > offset && input.available() > 0) {
            return new byte[]{};
        }
        if (size > maxChunkSize) {
            size = maxChunkSize;
        }
        if (buffer.length() < size) {
            buffer.setLength(size);
        }
        int read = input.read(buffer.array(), 0, size);
        if (read == -1) {
            return null;
        }
        readPosition += read;
        bytesRead += read;
        byte[] chunkBytes = new byte[read];
        System.arraycopy(buffer.array(), 0, chunkBytes, 0, chunkBytes.length);
        return chunkBytes;
    }

    public void writeData(long offset, byte[] data) throws Exception {
        acquireWrite();

        long fileOffset = offset + this.offset;
        if (output == null) {
            output = store.openOutputStream(path, file, fileOffset);
            writePosition = fileOffset;
        }
        if (writePosition < fileOffset) {
            throw new IOException(String.format(errorFormat, fileOffset, writePosition));
        }
        int skip = (int) (writePosition - fileOffset);
        int size = data.length - skip;
        if (size <= 0) {
            return;
        }
        output.write(data, skip, size);
        output.flush();
        writePosition += size;
        bytesWritten += size;
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(input);
        StreamUtils.closeQuietly(output);
        super.close();
        if (input != null || !writing) {
            store.readCompleted(path, file, bytesRead);
        }
        if (output != null || writing) {
            store.writeCompleted(path, file, bytesWritten);
        }
        buffer = null;
    }

    private void acquireRead() throws Exception {
        store.acquireRead(path, bytesRead);
    }

    private void acquireWrite() throws Exception {
        store.acquireWrite(path, bytesWritten);
    }

    private static final String errorFormat = "".intern();
}
