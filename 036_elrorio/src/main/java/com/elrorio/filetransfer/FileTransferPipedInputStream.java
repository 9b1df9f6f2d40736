package com.elrorio.filetransfer;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * InputStream for performing download operations.
 *
 * The output of the operation represented by this stream represents the input for the java.io.PipedInputStream
 * objects contained in it.
 */
public class FileTransferPipedInputStream extends PipedInputStream implements Runnable {

    private final FileTransfer transfer;
    private final String remotePath;
    private final long offset;
    private final PipedOutputStream output;

    private volatile Exception error;

    public static FileTransferPipedInputStream streamFor(FileTransfer transfer, String remotePath, long offset) throws Exception {
        PipedOutputStream output = new PipedOutputStream();
        FileTransferPipedInputStream input = new FileTransferPipedInputStream(transfer, remotePath, offset, output);
        output.connect(input);
        return input;
    }

    private FileTransferPipedInputStream(FileTransfer transfer, String remotePath, long offset, PipedOutputStream output) {
        Preconditions.checkNotNull(transfer);
        this.transfer = transfer;
        Preconditions.checkNotNull((Object) remotePath);
        this.remotePath = remotePath;
        this.offset = offset;
        Preconditions.checkNotNull(output);
        this.output = output;
    }

    @Override
    public void run() {
        try {
            transfer.resumeDownload(output, remotePath, offset);

        } catch (Exception e) {
            error = e;

        } finally {
            IoUtils.closeQuietly(output);
        }
    }

    @Override
    public synchronized int read() throws IOException {
        checkError();
        return super.read();
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        checkError();
        return super.read(b, off, len);
    }

    private void checkError() throws IOException {
        if (error != null) {
            throw IoUtils.toIOException(error);
        }
    }
}
