package com.elrorio.filetransfer;

import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class FileTransferPipedInputStream extends PipedInputStream implements Runnable {

    private final FileTransfer transfer;
    private final String filename;
    private final long offset;
    private final PipedOutputStream pipedOutput;

    private volatile Exception failure;

    public static FileTransferPipedInputStream streamFor(FileTransfer transfer, String filename, long offset) throws Exception {
        PipedOutputStream output = new PipedOutputStream();
        FileTransferPipedInputStream input = new FileTransferPipedInputStream(transfer, filename, offset, output);
        output.connect(input);
        return input;
    }

    private FileTransferPipedInputStream(FileTransfer transfer, String filename, long offset, PipedOutputStream pipedOutput) {
        Preconditions.checkNotNull(transfer);
        this.transfer    = transfer;
        Preconditions.checkNotNull((Object) filename);
        this.filename    = filename;
        this.offset      = offset;
        Preconditions.checkNotNull(pipedOutput);
        this.pipedOutput = pipedOutput;
    }

    @Override
    public void run() {
        try {
            transfer.resumeDownload(pipedOutput, filename, offset);
        } catch (Exception e) {
            failure = e;
        } finally {
            StreamUtils.closeQuietly(pipedOutput);
        }
    }

    @Override
    public synchronized int read() throws IOException {
        checkError();
        return super.read();
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        checkError();
        return super.read(buffer, offset, length);
    }

    private void checkError() throws IOException {
        if (FileTransferEvent.breakFlag() || failure != null) {
            throw StreamUtils.toIOException(failure);
        }
    }

}
