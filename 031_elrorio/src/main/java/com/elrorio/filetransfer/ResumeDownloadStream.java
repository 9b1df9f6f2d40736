package com.elrorio.filetransfer;

import com.elrorio.Preconditions;
import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * An input stream fed through a pipe by a download of a remote file resumed at a given offset.
 * <p/>
 * {@link #run()} performs the download into the connected pipe; a failure of the download is
 * rethrown by the following reads.
 */
public class ResumeDownloadStream extends PipedInputStream implements Runnable {

    private final FileTransferClient transfer;
    private final String remoteFile;
    private final long offset;
    private final PipedOutputStream pipe;
    private volatile Exception failure;

    public static ResumeDownloadStream create(FileTransferClient transfer, String remoteFile, long offset) throws Exception {
        PipedOutputStream pipe = new PipedOutputStream();
        ResumeDownloadStream stream = new ResumeDownloadStream(transfer, remoteFile, offset, pipe);
        pipe.connect(stream);
        return stream;
    }

    private ResumeDownloadStream(FileTransferClient transfer, String remoteFile, long offset, PipedOutputStream pipe) {
        Preconditions.checkNotNull(transfer);
        this.transfer = transfer;
        Preconditions.checkNotNull((Object) remoteFile);
        this.remoteFile = remoteFile;
        this.offset = offset;
        Preconditions.checkNotNull(pipe);
        this.pipe = pipe;
    }

    public void run() {
        try {
            transfer.resumeDownload(pipe, remoteFile, offset);
        } catch (Exception e) {
            failure = e;
        } finally {
            StreamUtils.closeQuietly(pipe);
        }
    }

    public synchronized int read() throws IOException {
        rethrowFailure();
        return super.read();
    }

    public synchronized int read(byte[] bytes, int offset, int length) throws IOException {
        rethrowFailure();
        return super.read(bytes, offset, length);
    }

    private void rethrowFailure() throws IOException {
        if (failure != null) {
            throw StreamUtils.toIOException(failure);
        }
    }
}
