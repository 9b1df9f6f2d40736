package com.elrorio.filetransfer;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Checks;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class FileTransferPipedInputStream extends PipedInputStream implements Runnable {

    private final FileTransfer transfer;
    private final String filename;
    private final long offset;
    private final PipedOutputStream output;

    private volatile Exception failure;

    public static FileTransferPipedInputStream streamFor(FileTransfer transfer, String filename, long offset) throws Exception {

        PipedOutputStream output = new PipedOutputStream();
        FileTransferPipedInputStream input = new FileTransferPipedInputStream(transfer, filename, offset, output);

        output.connect(input);

        return input;
    }

    private FileTransferPipedInputStream(FileTransfer transfer, String filename, long offset, PipedOutputStream output) {
        Checks.notNull(transfer);
        this.transfer = transfer;
        Checks.notNull((Object) filename);
        this.filename = filename;
        this.offset = offset;
        Checks.notNull(output);
        this.output = output;
    }

    @Override
    public void run() {
        try {

            transfer.resumeDownload(output, filename, offset);

        } catch (Exception e) {

            failure = e;

        } finally {

            StreamUtils.closeQuietly(output);

        }
    }

    @Override
    public synchronized int read() throws IOException {

        rethrowFailure();
        return super.read();
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {

        rethrowFailure();
        return super.read(b, off, len);
    }

    private void rethrowFailure() throws IOException {

        Message[] messages = FileTransferEvent.messages();
        if (messages != null || failure != null) {
            throw StreamUtils.toIOException(failure);
        }
    }

}
