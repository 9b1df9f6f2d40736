package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class FileTransferPipedInputStream extends PipedInputStream implements Runnable {

    private final FileTransfer transfer;
    private final String remoteFile;
    private final long offset;
    private final PipedOutputStream output;

    private volatile Exception failure;

    public static FileTransferPipedInputStream streamFor(FileTransfer transfer, String remoteFile, long offset) throws Exception {
        PipedOutputStream output = new PipedOutputStream();
        FileTransferPipedInputStream stream = new FileTransferPipedInputStream(transfer, remoteFile, offset, output);
        output.connect(stream);
        return stream;
    }

    private FileTransferPipedInputStream(FileTransfer transfer, String remoteFile, long offset,
                                         PipedOutputStream output) {
        Parameters.assertNotNull(transfer);
        this.transfer = transfer;
        Parameters.assertNotNull(remoteFile);
        this.remoteFile = remoteFile;
        this.offset = offset;
        Parameters.assertNotNull(output);
        this.output = output;
    }

    @Override
    public void run() {
        try {
            transfer.resumeDownload(output, remoteFile, offset);
        } catch (Exception e) {
            failure = e;
        } finally {
            StreamUtils.closeQuietly(output);
        }
    }

    @Override
    public synchronized int read() throws IOException {
        checkFailure();
        return super.read();
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        checkFailure();
        return super.read(b, off, len);
    }

    private void checkFailure() throws IOException {
        if (failure != null) {
            throw StreamUtils.asIOException(failure);
        }
    }
}
