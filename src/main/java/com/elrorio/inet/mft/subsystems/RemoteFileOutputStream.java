package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;

public class RemoteFileOutputStream extends OutputStream {

    public RemoteFileOutputStream(FileTransferHandle handle, String fileName, long offset) throws FileTransferException {
        this.handle = handle;
        stream = this.handle.getFileTransfer().getOutputStream(fileName, offset);
        closed = false;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        StreamUtils.closeQuietly(stream);
        handle.close();
        closed = true;
    }

    @Override
    public void flush() throws IOException {
        stream.flush();
    }

    @Override
    public void write(int i) throws IOException {
        stream.write(i);
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        stream.write(bytes);
    }

    @Override
    public void write(byte[] bytes, int i, int i1) throws IOException {
        stream.write(bytes, i, i1);
    }

    private final FileTransferHandle handle;
    private final OutputStream stream;
    private volatile boolean closed;
}
